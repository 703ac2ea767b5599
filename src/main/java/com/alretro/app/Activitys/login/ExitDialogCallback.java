/*
 * Handles the dialog asking whether to skip the photo. Confirm opens MainActivity as a fresh task;
 * cancel leaves the photo sheet open.
 */
package com.alretro.app.Activitys.login;

import dialogs.NoticeDialog;

public class ExitDialogCallback implements NoticeDialog.DialogCallback {
    public final Activity_guest activity;

    public ExitDialogCallback(Activity_guest activity ) {
        this.activity = activity;
    }
    @Override
    public void onConfirm() {
        Activity_guest.goToMainFrom(activity);
    }

    @Override
    public void onCancel() {

    }
}
