/*
 * Handles the buttons of the permission-denied notice. Both handlers are empty, so either button
 * just closes the dialog and leaves the photo sheet as it was.
 */
package com.alretro.app.Activitys.login;

import dialogs.NoticeDialog;

public class PermissionDialogCallback implements NoticeDialog.DialogCallback {
    public final PermissionCallback permissionCallback;

    public PermissionDialogCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
