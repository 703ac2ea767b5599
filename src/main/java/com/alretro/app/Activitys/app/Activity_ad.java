/*
 * Shows an ad picture from the passed bundle and, on a tap of the picture or the continue button,
 * opens Activity_webview with the same bundle and closes itself. The bundle travels unchanged, so
 * the web shell gets whatever keys the sender put in it.
 */
package com.alretro.app.Activitys.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.alretro.app.R;

/**
 * Shows the ad MainActivity queued (myBundle's img_link), then goes on to the web shell with the
 * same bundle, which opens the ad's callback page.
 */
public class Activity_ad extends AppCompatActivity {

    public Bundle myBundle;
    public ImageView adImage;
    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        myBundle = getIntent().getBundleExtra("myBundle");
        // A missing extra becomes an empty bundle, so the reads and the forwarding below still
        // work; Glide then gets a null link and loads nothing.
        if (myBundle == null) myBundle = new Bundle();

        adImage = findViewById(R.id.ad_image);
        continueButton = findViewById(R.id.ad_continue);

        Glide.with(this).load(myBundle.getString("img_link")).into(adImage);

        adImage.setOnClickListener(v -> goOn());
        continueButton.setOnClickListener(v -> goOn());
    }

    public final void goOn() {
        Intent intent = new Intent(this, Activity_webview.class);
        intent.putExtra("myBundle", myBundle);
        startActivity(intent);
        // Finishing means the back key from the web shell does not return to the ad.
        finish();
    }
}
