/*
 * Offers an update: one button opens the Play store page for this package, and a skip button,
 * visible only when Constants.appUpdateSkip is true, goes on to Activity_webview. Skipping
 * forwards the myBundle extra when the launching intent carried one and closes this screen.
 */
package com.alretro.app.Activitys.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

/**
 * Tells the user an update is needed and opens the app's store page. Skipping to the web shell is
 * offered only when the server allowed it (AppUpdateSkip, kept in Constants.appUpdateSkip).
 */
public class Activity_update extends AppCompatActivity {

    public Button updateButton;
    public Button skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        updateButton = findViewById(R.id.update_button);
        skipButton = findViewById(R.id.skip_button);

        updateButton.setOnClickListener(v -> openStorePage());
        // GONE rather than INVISIBLE, so a hidden skip button takes no space in the layout.
        skipButton.setVisibility(Constants.appUpdateSkip ? View.VISIBLE : View.GONE);
        skipButton.setOnClickListener(v -> skip());
    }

    public final void openStorePage() {
        // The store link is built from the running package name, so it always points at this app's
        // own listing.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    public final void skip() {
        Intent intent = new Intent(this, Activity_webview.class);
        if (getIntent().hasExtra("myBundle")) {
            // The bundle is forwarded only when present; otherwise the web shell starts with no
            // myBundle extra.
            intent.putExtra("myBundle", getIntent().getBundleExtra("myBundle"));
        }
        startActivity(intent);
        // Finishing keeps the back key from returning to the update screen.
        finish();
    }
}
