/*
 * Shows a prompt to enable notifications, with a skip link that asks for confirmation first. The
 * action button requests the notification permission. When it is granted and the app is not yet
 * exempt from battery optimizations, the exemption settings screen opens through the launcher
 * registered in onCreate, and any outcome there closes this screen. A denial, or a confirmed skip
 * handled by DialogCallback, stores a future time under "notifi" and closes the screen.
 */
package com.alretro.app.Activitys.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.util.PermissionUtils;
import com.pixplicity.easyprefs.library.Prefs;
import app.util2.TimeUtils;

import dialogs.NoticeDialog;

import com.alretro.app.R;

import java.util.List;


public class Activity_notification extends AppCompatActivity {

    public final int requestCode = 1;
    public final String settingsAction = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;

    public ActivityResultLauncher<Intent> resultLauncher;

    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        actionButton = findViewById(R.id.button2);

        TextView skipButton = findViewById(R.id.textView4);

        // The skip link does not close the screen itself; it opens the confirmation dialog, whose
        // DialogCallback either finishes or asks for the permission again.
        skipButton.setOnClickListener(v -> showConfirmDialog(v));
        actionButton.setOnClickListener(v -> requestPermissionOnClick(v));

        // تعريف ActivityResultLauncher لفتح إعدادات تحسين البطارية
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onSettingsResult(result)
        );
    }

    private void showConfirmDialog(View view) {
        String title = "تأكيد";
        String msg =" من خلال تمكين الإشعارات ، لن يفوتك أي تحديث أو حدث مهم في تطبيقنا. أختر موافق اذا كنت تريد التخطي ؟ ";

        // The callback keeps this activity so that confirm can finish it and cancel can start the
        // permission request.
        DialogCallback dialogCallback = new DialogCallback(this);

        NoticeDialog dialog = new NoticeDialog(
                this,
                title,
                msg,
                "notifications",

                true,
                0,
                1.5f,
                false,
                getColor(R.color.third_color), true, dialogCallback
        );
        dialog.show();
    }

    private void requestPermissionOnClick(View view) {
        requestNotificationPermission();
    }

    public final void requestNotificationPermission() {
        PermissionUtils.requestPermissions(this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            // The settings request is shown only while the package is not yet
                            // exempt; its outcome comes back to onSettingsResult.
                            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                                Intent openSettings = new Intent(settingsAction);
                                // The request action needs a package: URI naming this app to know
                                // which app to ask about.
                                openSettings.setData(Uri.parse("package:" + getPackageName()));
                                resultLauncher.launch(openSettings);
                            } else {
                                finishActivity();
                            }
                    }

                    @Override
                    public void onDenied(List permissions) {
                        // Stores TimeUtils.now() plus 86,400,000 (1000 × 86400) under "notifi",
                        // the same value DialogCallback writes when a skip is confirmed.
                        Prefs.putLong("notifi",TimeUtils.now() + 1000 * 86400);
                        finishActivity();
                    }
                });
    }

    public final void onSettingsResult(ActivityResult result) {
        {
            // Either result code closes the screen, so the choice made in settings does not change
            // what happens next here.
            if (result.getResultCode() == RESULT_OK) {
                finishActivity();
            } else {
                finishActivity();
            }
        }
    }

    public final void finishActivity() {
        finish();
    }
}
