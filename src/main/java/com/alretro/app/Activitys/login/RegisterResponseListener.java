/*
 * Handles the JSON reply to the registration request. On status "succ", msg holds the new user id
 * and log_key a login key. The user id is saved to Prefs, and both values are set as cookies for
 * the main URL through the WebView CookieManager. It then closes the progress dialog and the
 * registration sheet, sets loggedIn, switches the header to a success icon and the user's name,
 * hides the guest list and name area, and opens the photo sheet. Any other status, a JSONException
 * or a network error dismisses the progress dialog, unlocks the button and shows a toast.
 */
package com.alretro.app.Activitys.login;

import android.view.View;
import android.webkit.CookieManager;

import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.UiUtils;
import com.pixplicity.easyprefs.library.Prefs;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class RegisterResponseListener implements JSONObjectRequestListener {
    public final RegisterCallback registerCallback;

    public RegisterResponseListener(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onError(ANError anError) {
        Activity_guest.getProgressDialog(registerCallback.activity).dismiss();
        registerCallback.button.setClickable(true);
        registerCallback.button.setText("متابعة");
        UiUtils.showToast(Activity_guest.getActivity(registerCallback.activity), "null");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Extract the "status" field
            String status = response.getString("status");
            String msg = response.getString("msg");
            if (status.equals("succ")) {
                // Read before anything is stored. If status is "succ" but log_key is missing, the
                // JSONException branch runs, so no user id, cookie or loggedIn change is kept.
                String cooKey = response.getString("log_key");
                Prefs.putString("user_id", msg);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Each setCookie call takes a single name=value pair, so the two values are set in
                // separate calls.
                cookieManager.setCookie(Constants.MainUrl(), "user_id=" + msg);
                cookieManager.setCookie(Constants.MainUrl(), "log_key="+cooKey);
                Activity_guest.getProgressDialog(registerCallback.activity).dismiss();
                registerCallback.sheet.dismiss();
                // Set before the photo sheet opens, so from here on both back paths lead to
                // MainActivity.
                registerCallback.activity.loggedIn = true;
                // request icon and show hide its views
                registerCallback.activity.requestManager
                        .load(R.drawable.ic_succ)
                        .circleCrop()
                        .into(Activity_guest.getPhoneImageView(registerCallback.activity));

                Activity_guest.getPhoneTitleView(registerCallback.activity).setText(registerCallback.activity.userName);
                Activity_guest.getPhoneDescView(registerCallback.activity).setText(" مرحباً بك تم تسجيل حسابك معنا بنجاح ✅  ");
                Activity_guest.getGuestListView(registerCallback.activity).setText(" ");
                Activity_guest.getRecyclerView(registerCallback.activity).setVisibility(View.GONE);
                // hide parents
                Activity_guest.getNameArea(registerCallback.activity).setVisibility(View.GONE);
                // Opens the photo sheet with the gender-based default avatar.
                Activity_guest.showLoggedInState(registerCallback.activity);
            } else {
                Activity_guest.getProgressDialog(registerCallback.activity).dismiss();
                registerCallback.button.setClickable(true);
                registerCallback.button.setText("متابعة");
                UiUtils.showToast(Activity_guest.getActivity(registerCallback.activity), msg);
            }
        } catch (JSONException e) {
            Activity_guest.getProgressDialog(registerCallback.activity).dismiss();
            registerCallback.button.setClickable(true);
            registerCallback.button.setText("متابعة");
            UiUtils.showToast(Activity_guest.getActivity(registerCallback.activity), "null");
        }
    }
}
