/*
 * Handles the JSON reply to the photo upload. On status "succ", it dismisses the progress dialog,
 * shows the uploaded file in the header image, closes the photo sheet and reveals doneButton,
 * whose click goes to MainActivity. msg is shown only when the status is not "succ". A missing
 * field or a network error dismisses the dialog and shows a toast, leaving the photo sheet open
 * for another try.
 */
package com.alretro.app.Activitys.login;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.UiUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class UploadResponseListener implements JSONObjectRequestListener {
    public final UploadCallback uploadCallback;

    public UploadResponseListener(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }
    @Override
    public void onError(ANError anError) {

        Activity_guest.getProgressDialog(uploadCallback.activity).dismiss();
        UiUtils.showToast(Activity_guest.getActivity(uploadCallback.activity), "null");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Extract the "status" field
            String status = response.getString("status");
            String msg = response.getString("msg");
            if (status.equals("succ")) {
                Activity_guest.getProgressDialog(uploadCallback.activity).dismiss();
                uploadCallback.activity.requestManager
                        .load(uploadCallback.file)
                        .circleCrop()
                        .into(Activity_guest.getPhoneImageView(uploadCallback.activity));

                uploadCallback.activity.photoSheet.dismiss();

                Activity_guest.getDoneButton(uploadCallback.activity).setVisibility(View.VISIBLE);

            } else {
                Activity_guest.getProgressDialog(uploadCallback.activity).dismiss();
                UiUtils.showToast(Activity_guest.getActivity(uploadCallback.activity), msg);
            }
        } catch (JSONException e) {
            Activity_guest.getProgressDialog(uploadCallback.activity).dismiss();
            UiUtils.showToast(Activity_guest.getActivity(uploadCallback.activity), "null");
        }
    }
}
