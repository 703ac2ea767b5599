/*
 * Acts as the launch screen: it optionally swaps in a calculator icon and name, then asks the
 * server for an ad and update settings before moving on. fetchAdConfig gets an API key and posts
 * to app/get_ad. The reply updates static flags in Constants and may pass the ad to handleAdType,
 * which fills launchBundle and records show times as AdLog rows in the shared App.realm. Every
 * outcome, including a key failure, network error or malformed JSON, ends in checkLoginAndRoute.
 * That method opens the login, update, webview or ad screen and finishes this one.
 */
package com.alretro.app.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.ApiKeyCallback;
import com.pixplicity.easyprefs.library.Prefs;

import com.bumptech.glide.Glide;
import com.alretro.app.Activitys.app.Activity_ad;
import com.alretro.app.Activitys.app.Activity_update;
import com.alretro.app.Activitys.app.Activity_webview;
import com.alretro.app.Activitys.login.Activity_login;
import com.alretro.app.App;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import androidx.core.app.NotificationManagerCompat;

import app.util2.ApiKeyManager;
import app.util2.TimeUtils;
import app.util2.UiUtils;
import app.util2.UserSession;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import models.AdLog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Stays empty unless an ad was queued, in which case it holds "img_link" and "callback".
     * handleAdType and createAdLog fill it, and setCookiesAndRoute reads it to choose the next
     * screen, so it must be filled before routing runs.
     */
    public Bundle launchBundle = new Bundle();
    public ImageView appIcon; // Reference to the app icon ImageView

    public TextView appName; // Reference to the app name TextView


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the status bar for the whole launch screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialize the app icon ImageView
        appIcon = findViewById(R.id.app_icon);

        appName = findViewById(R.id.app_name);
        // Show the calculator icon and name when calculator mode is enabled
        if (Prefs.getBoolean("useCalculator", false)) {
            Glide.with(this)
                    .load(R.drawable.calculator)
                    .into(appIcon);
            appName.setText("ألة حاسبة");
        }
        // The activity stays on screen until the ad request, or its failure, calls
        // checkLoginAndRoute.
        fetchAdConfig();

    }

    /**
     * Fetches ad configuration
     */
    public final void fetchAdConfig() {
        // The ad request is sent only after a key arrives; if the key cannot be fetched, routing
        // goes ahead with no ad.
        ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
            @Override
            public void onSuccess(String apiKey) {
                // Each call builds its own client with 5-second connect, read and write timeouts,
                // so a slow server delays launch by a bounded time before onError routes on. The
                // fixed "v" value 10 matches the version cookies set in setCookiesAndRoute.
                AndroidNetworking.post(Constants.ApiUrl() + "app/get_ad")
                        .addBodyParameter("key", apiKey)
                        .addBodyParameter("pk", Constants.packageName())
                        .addBodyParameter("v", String.valueOf(10))
                        .addHeaders("Cookie", UiUtils.getMainCookie())
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(new OkHttpClient().newBuilder()
                                .connectTimeout(5, TimeUnit.SECONDS)
                                .readTimeout(5, TimeUnit.SECONDS)
                                .writeTimeout(5, TimeUnit.SECONDS).build())
                        .build().getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // If any of these reads throws JSONException, the flag updates below are
                                    // skipped, existing flags stay as they were, and routing still
                                    // happens from the catch block.
                                    String status = response.getString("status");
                                    String imgLink = response.getString("img_link");
                                    String callback = response.getString("callback");
                                    String id = response.getString("id");
                                    String imgType = response.getString("type");


                                    // These flags only ever move one way here. "ads" false clears
                                    // Constants.enabled, and true "AppUpdate" or "AppUpdateSkip"
                                    // values set their flags; the opposite values leave the
                                    // current static state unchanged.
                                    boolean ads = response.getBoolean("ads");

                                    if (!ads)
                                        Constants.enabled = false;

                                    boolean appUpdate = response.getBoolean("AppUpdate");

                                    if (appUpdate)
                                        Constants.appUpdate = true;

                                    boolean appUpdateSkip = response.getBoolean("AppUpdateSkip");

                                    if (appUpdateSkip)
                                        Constants.appUpdateSkip = true;

                                    // An ad is considered only when status is "succ" and img_link
                                    // is not the literal string "null".
                                    if (status.equals("succ") && !imgLink.equals("null")) {
                                        handleAdType(id, imgType, imgLink, callback);
                                    }

                                    checkLoginAndRoute();
                                } catch (JSONException e) {
                                    UiUtils.logDebug("onError  json > " + e.getMessage());
                                    checkLoginAndRoute();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                UiUtils.logDebug("onError  2 > " + anError);
                                checkLoginAndRoute();
                            }
                        });
            }

            @Override
            public void onError(String error) {
                UiUtils.logDebug("onError > " + error);
                checkLoginAndRoute();
            }


        });

    }

    /**
     * Handles ad type specific operations and sets up launch bundle
     */
    public final void handleAdType(String id, String imgType, String imgLink, String callback) {
        // "1" and "2" are limited by hours since the last show, "3" shows once per id and "4"
        // shows every launch. Any other type queues nothing, and routing then falls back to the
        // update screen or the webview.
        switch (imgType) {
            case "1":
            case "2":
                // For example, a type "2" ad last shown 13 hours ago passes because 13 > 12. At
                // exactly 12 hours it is skipped, because the test is strictly greater.
                long interval = imgType.equals("2") ? 12L : 4L;
                AdLog existingLog = App.realm.where(AdLog.class).equalTo("imageId", id).findFirst();

                // A due ad gets its lastShown reset inside a write transaction before it is
                // queued, so the next interval counts from this launch. A log still inside its
                // interval queues nothing.
                if (existingLog != null && TimeUtils.hoursSince(0, existingLog.getLastShown()) > interval) {
                    App.realm.beginTransaction();
                    existingLog.setLastShown(System.currentTimeMillis());
                    App.realm.commitTransaction();
                    launchBundle.putString("img_link", imgLink);
                    launchBundle.putString("callback", callback);
                } else if (existingLog == null) {
                    createAdLog(id, imgType, imgLink, callback);

                }
                break;

            case "3":
                // Only the first sighting of a type "3" id queues the ad; the stored log then
                // blocks it forever.
                if (App.realm.where(AdLog.class).equalTo("imageId", id).findFirst() == null) {
                    createAdLog(id, imgType, imgLink, callback);
                }
                break;

            case "4":
                launchBundle.putString("img_link", imgLink);
                launchBundle.putString("callback", callback);
                break;
        }
    }

    /**
     * Creates a new ad log and sets up launch bundle
     */
    private void createAdLog(String id, String imgType, String imgLink, String callback) {
        // Queues the ad and stores a log stamped now. imgType only arrives here as "1", "2" or
        // "3", so parseInt succeeds.
        launchBundle.putString("img_link", imgLink);
        launchBundle.putString("callback", callback);

        App.realm.beginTransaction();
        AdLog ad = App.realm.createObject(AdLog.class);
        ad.setType(Integer.parseInt(imgType));
        ad.setImageId(id);
        ad.setLastShown(System.currentTimeMillis());
        App.realm.commitTransaction();
    }


    /**
     * Checks login state and proceeds accordingly
     */
    public final void checkLoginAndRoute() {
        // A logged-in user's notifications are cleared, and any exception from that is ignored so
        // routing still happens.
        if (UserSession.isLoggedIn()) {

            try {
                NotificationManagerCompat.from(this).cancelAll();
            } catch (Exception ignored) {
            }
            // When the running package name differs from Constants.packageName(), the activity
            // just finishes without opening any screen.
            if (getPackageName().equals(Constants.packageName()))
                setCookiesAndRoute();
            else
                finish();
        } else {
            startActivity(new Intent(MainActivity.this, Activity_login.class));
            finish();
        }
    }


    /**
     * Sets app version cookies and routes to appropriate activity
     */
    public final void setCookiesAndRoute() {
        // The same fixed version 10 used in the ad request is written into three cookies on
        // MainUrl, so webview pages receive it.
        String version = String.valueOf(10);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constants.MainUrl(), "app_ver=" + version);
        cookieManager.setCookie(Constants.MainUrl(), "audio3=" + version);
        cookieManager.setCookie(Constants.MainUrl(), "clac=" + version);

        // An empty bundle means no ad was queued. appUpdate takes priority over both the webview
        // and the ad screen.
        if (launchBundle.isEmpty()) {
            if (Constants.appUpdate) {
                startActivity(new Intent(this, Activity_update.class));
                finish();
            } else {
                startActivity(new Intent(this, Activity_webview.class));
                finish();
            }
        } else {
            Intent intent;
            if (Constants.appUpdate) {
                intent = new Intent(this, Activity_update.class);
            } else {
                intent = new Intent(this, Activity_ad.class);
            }
            // The update or ad screen receives the queued ad under "myBundle". Update takes
            // priority here too, so a queued ad is handed to the update screen instead of the ad
            // screen.
            intent.putExtra("myBundle", launchBundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The first press, or one more than 2000 ms after the last recorded press, only shows a toast
     * and records the time. For example, presses at 10000 and 11500 differ by 1500, so the second
     * one performs the normal back.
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
    public void onDestroy() {
        super.onDestroy();
    }
}
