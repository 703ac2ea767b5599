/*
 * Connects the skip-confirmation dialog to Activity_notification: confirming stores a future time
 * under "notifi" and closes the screen, and cancelling starts the notification permission request
 * again.
 */
package com.alretro.app.Activitys.ui;

import com.pixplicity.easyprefs.library.Prefs;
import app.util2.TimeUtils;

import dialogs.NoticeDialog;

public class DialogCallback implements NoticeDialog.DialogCallback {
    public final Activity_notification activity;

    public DialogCallback(Activity_notification activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Prefs.putLong("notifi",TimeUtils.now() + 1000 * 86400);
        activity.finishActivity();
    }

    @Override
    public void onCancel() {
        activity.requestNotificationPermission();
    }
}
