/*
 * Opens an interstitial screen that loads an ad and starts a 7-second countdown on the skip button
 * at the same time. When the ad loads it is shown at once through showAdOrSkip. Otherwise the user
 * taps skip once the countdown ends, and showAdOrSkip either shows a stored ad or moves straight
 * on. The static interstitialAdLoaded is shared between the load callback and showAdOrSkip, and it
 * is cleared once the ad is shown or the screen leaves. After an ad appears, the earliest time for
 * the next one is saved in the "FullADLastShow" preference.
 */
package com.alretro.app.Activitys.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.alretro.app.Activitys.app.Activity_wv;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import com.pixplicity.easyprefs.library.Prefs;

import app.util2.ConsentManager;
import app.util2.TimeUtils;
import app.util2.UiUtils;

/**
 * Shows an interstitial on open. It always ends by finishing, and opens mainUrl in Activity_wv
 * unless that value is the string "null" or the user left before the ad loaded.
 */
public class Activity_Interstitial extends AppCompatActivity {
    /**
     * Non-null only between a successful load and the ad showing. Because it is static, it is
     * cleared on every exit so a later opening of this screen cannot reuse an ad that was already
     * shown.
     */
    public static InterstitialAd interstitialAdLoaded;

    public String mainUrl;
    public ProgressBar progressBar;
    public TextView skipButton;
    public CountDownTimer skipTimer;

    /**
     * Set in bindViews and used as the context for the Activity_wv intent.
     */
    public AppCompatActivity activity;

    // Main entry point when Activity is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        // bindViews must run first, because both the timer ticks and the click listener use
        // skipButton.
        bindViews();               // Initialize views
        loadInterstitialAd();      // Load interstitial ad
        startSkipCountdown();      // Start the skip button timer

        mainUrl = Constants.MainUrl(); // Default main URL
        // Passing the string "null" as "mainurl" makes the screen close without opening
        // Activity_wv.
        if (getIntent().hasExtra("mainurl")) {
            mainUrl = getIntent().getExtras().getString("mainurl");
        }
    }

    // Start 7-second countdown
    private void startSkipCountdown() {
        // Runs for 7000 ms with a tick each second. Each tick shows whole seconds left, for
        // example 5980 ms shows 5. The button becomes clickable only in onFinish, so taps are
        // ignored until then.
        skipTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) millisUntilFinished / 1000;
                skipButton.setText(String.valueOf(secondsLeft));
            }

            @Override
            public void onFinish() {
                skipButton.setText("تخطي");
                skipButton.setClickable(true);
            }
        };
        skipTimer.start();
    }


    // Open main URL and finish activity
    public final void openMainUrlAndFinish() {
        if (!mainUrl.equals("null")) {
            Intent intent = new Intent(activity, Activity_wv.class);
            intent.putExtra("mainurl", mainUrl);
            startActivity(intent);
        }
        interstitialAdLoaded = null;
        finish();
    }

    // Initialize view references
    public final void bindViews() {
        activity = this;
        progressBar = findViewById(R.id.progress_bar);
        skipButton = findViewById(R.id.skip_button);
        // Tapping skip goes through the same path as a loaded ad: it shows the stored ad if there
        // is one, otherwise it moves on.
        skipButton.setOnClickListener(v -> showAdOrSkip());
        skipButton.setClickable(false);
    }


    // Load interstitial ad
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                Constants.Interstitial(),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A screen the user already left shows nothing and opens nothing.
                        if (isFinishing()) return;
                        // Stored before showing so that showAdOrSkip finds it.
                        interstitialAdLoaded = interstitialAd;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Whether the user closes the ad or it fails to appear, the screen
                                // moves on to mainUrl.
                                openMainUrlAndFinish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                openMainUrlAndFinish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAdLoaded = null;
                                // Schedule next ad show time
                                if (ConsentManager.fullAdDelay > 0) {
                                    Prefs.putLong("FullADLastShow", TimeUtils.now() +
                                            (ConsentManager.fullAdDelay * 60L * 1000L));
                                    UiUtils.logDebug("FullADLastShow now is" + TimeUtils.now());
                                    UiUtils.logDebug("FullADLastShow show next is" + (TimeUtils.now() +
                                            (ConsentManager.fullAdDelay * 60L * 1000L)));
                                }

                            }
                        });
                        // Shows the ad as soon as it loads, without waiting for the countdown;
                        // showAdOrSkip also cancels the timer.
                        showAdOrSkip();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (isFinishing()) return;
                        openMainUrlAndFinish();
                        interstitialAdLoaded = null;
                        UiUtils.logDebug("onAdFailedToLoad()   " + loadAdError);
                    }
                });
    }

    // Show ad or skip if not available
    public void showAdOrSkip() {
        // Cancelling stops onFinish from touching the button after the screen has moved on.
        if (skipTimer != null) {
            skipTimer.cancel(); // Cancel timer if still running
        }
        if (interstitialAdLoaded != null) {
            interstitialAdLoaded.show(this);
        } else {
            openMainUrlAndFinish();
        }
    }


    /**
     * A second back press within 2000 ms leaves without opening Activity_wv. A load callback that
     * arrives later sees isFinishing and does nothing.
     */
    public long lastBackPressTime;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "اضغط  مرة أخرى للخروج ", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from writing to skipButton after the activity is gone.
        skipTimer.cancel();
        super.onDestroy();
    }

}
