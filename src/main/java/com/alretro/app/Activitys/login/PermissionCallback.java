/*
 * Receives the outcome of the storage permission request made in onChangePhotoClick. When granted,
 * it opens the system content chooser through pickImageLauncher, whose result flows to
 * onPickImageResult and then to cropping. When denied, it shows a notice dialog explaining how to
 * grant the permissions by hand.
 */
package com.alretro.app.Activitys.login;

import android.content.Intent;

import com.alretro.app.R;

import java.util.List;

import dialogs.NoticeDialog;
import app.util.PermissionUtils;

public class PermissionCallback implements PermissionUtils.PermissionCallback {
    public final Activity_guest activity;

    public PermissionCallback(Activity_guest activity) {
        this.activity = activity;
    }
    @Override
    public void onGranted() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // setType alone would accept any image; EXTRA_MIME_TYPES narrows the choice to JPEG and
        // PNG for pickers that honour it.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        Activity_guest.getPickImageLauncher(activity).launch(Intent.createChooser(intent, "Select Picture"));
    }

    @Override
    public void onDenied(List deniedPermissions) {
        new NoticeDialog(Activity_guest.getActivity(activity),"خطأ","تم رفض منح الأذونات , الرجاء اعادة المحاولة واذا أستمرت المشكلة يجب منح الأذونات بشكل يدوي من خلال اعداد الهاتف ثم التطبيقات ثم الأذونات أو اعد تثبيت التطبيق مجدداً",
                "alert",true,0,1.5f,false,activity.getColor(R.color.third_color),true,new PermissionDialogCallback(this)).show();
    }
}
