/*
 * Continues the photo upload once uploadProfilePhoto's API key fetch finishes, keeping the
 * activity and the cropped file for UploadResponseListener. If the fetch fails, it dismisses the
 * progress dialog and shows a generic error. If it succeeds, it sends a multipart request with the
 * key and the file under "image", including the main cookie.
 */
package com.alretro.app.Activitys.login;

import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import java.io.File;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import callbacks.ApiKeyCallback;
import app.util2.UiUtils;

public class UploadCallback implements ApiKeyCallback{
    public final Activity_guest activity;
    public final File file;

    public UploadCallback(Activity_guest activity, File file) {
        this.activity = activity;
        this.file = file;
    }
    @Override
    public void onError(String errorMessage) {

        Activity_guest.getProgressDialog(activity).dismiss();
        UiUtils.showToast(Activity_guest.getActivity(activity), Activity_guest.getActivity(activity).getString(R.string.err_unkown));
    }

    @Override
    public void onSuccess(String apiKey) {


        AndroidNetworking.upload(Constants.ApiUrl()+"user/profile/img")

                .addMultipartParameter("key", apiKey)

                .addMultipartFile( "image",file)
                .addHeaders("Cookie", UiUtils.getMainCookie())
                .setPriority(Priority.HIGH)

                .build()

                .getAsJSONObject(new UploadResponseListener(this));
    }
}
