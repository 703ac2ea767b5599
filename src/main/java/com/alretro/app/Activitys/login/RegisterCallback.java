/*
 * Continues registration once submitRegistration's API key fetch finishes. It keeps the activity,
 * the registration sheet and its locked button so RegisterResponseListener can close the sheet on
 * success or unlock the button on failure. If the key fetch fails, it dismisses the progress
 * dialog, restores the button's clickability and text, and shows a generic error. If it succeeds,
 * it posts the name, birthday parts, gender as "sex", the stored phone id and the main cookie to
 * the registration endpoint, and passes the JSON reply to RegisterResponseListener.
 */
package com.alretro.app.Activitys.login;

import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import callbacks.ApiKeyCallback;
import app.util2.UiUtils;
import com.pixplicity.easyprefs.library.Prefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class RegisterCallback implements ApiKeyCallback {
    public final Activity_guest activity;
    public final BottomSheetDialog sheet;
    public final Button button;

    public RegisterCallback(Activity_guest activity, BottomSheetDialog sheet,Button button) {
        this.activity = activity;
        this.sheet = sheet;
        this.button = button;
    }
    @Override
    public void onError(String errorMessage) {
        Activity_guest.getProgressDialog(activity).dismiss();
        button.setClickable(true);
        button.setText("متابعة");
        UiUtils.showToast(Activity_guest.getActivity(activity), Activity_guest.getActivity(activity).getString(R.string.err_unkown));

    }

    @Override
    public void onSuccess(String apiKey) {
        AndroidNetworking.post(Constants.ApiUrl()+"login/reg")
                .addBodyParameter("key",apiKey)
                .addBodyParameter("name",this.activity.userName)
                .addBodyParameter("day", String.valueOf(Activity_guest.getDay(activity)))
                .addBodyParameter("month", String.valueOf(Activity_guest.getMonth(activity)))
                .addBodyParameter("year", String.valueOf(Activity_guest.getYear(activity)))
                .addBodyParameter("sex", String.valueOf(Activity_guest.getGender(activity)))
                .addBodyParameter("p", Prefs.getString("phone_id","null"))
                .addHeaders("Cookie",UiUtils.getMainCookie())
                .setPriority(Priority.HIGH)

                .build().getAsJSONObject(new RegisterResponseListener(this));
    }
}
