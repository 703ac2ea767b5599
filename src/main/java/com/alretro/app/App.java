/*
 * Sets up the process once at startup: preferences, one shared Realm instance, Firebase,
 * Crashlytics collection, AndroidNetworking and PRDownloader. It also observes the process
 * lifecycle so that isForeground tracks whether the app is resumed. If a user is logged in at
 * startup, a task repeats every 30 seconds and posts an online ping while the app is in the
 * foreground, connected and holding a user id. initAds starts Mobile Ads only when a ready
 * listener has been set, and it calls that listener once for the first adapter that reports READY.
 */
package com.alretro.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import callbacks.ApiKeyCallback;
import com.pixplicity.easyprefs.library.Prefs;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ApiKeyManager;
import app.util2.ConsentManager;
import app.util2.UiUtils;
import app.util2.UserSession;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Map;

import models.DbMigration;

import app.util.NetworkUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.downloader.PRDownloader;

public class App extends Application implements DefaultLifecycleObserver {

    public static Handler getHandler(App app) {
        return app.handler;
    }

    public static AdsReadyListener getReadyListener(App app) {
        return app.readyListener;
    }

    /**
     * One Realm instance opened on the main thread in onCreate and closed in onTerminate.
     * Activities such as MainActivity read and write it directly, which the UI-thread settings in
     * the configuration permit.
     */
    public static Realm realm;
    /**
     * Written to preferences and used as the Realm schemaVersion. Raising it along with a model
     * change relies on DbMigration to convert the existing file.
     */
    public final int databaseVersion = 7;
    public static Context appContext;
    public static boolean isForeground;

    public Handler handler;
    public Runnable onlineStatusTask;

    public AdsReadyListener readyListener;


    public static Context getAppContext() {
        return appContext;
    }


    public interface AdsReadyListener {
        void onReady();
    }

    public void setReadyListener(AdsReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be built before any Prefs call below.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(this.getPackageName())
                .setUseDefaultSharedPreference(true).build();

        // After this check the stored version always equals databaseVersion, so the schemaVersion
        // read below is 7.
        if (Prefs.getInt("database_version", 0) != databaseVersion)
            Prefs.putInt("database_version", databaseVersion);

        // Realm must be initialised before the configuration is built and the default instance is
        // opened.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("mydb.realm")
                .allowWritesOnUiThread(true)
                .schemaVersion(Prefs.getInt("database_version", databaseVersion))
                .migration(new DbMigration())
                .allowQueriesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getDefaultInstance();


        appContext = this;
        // From here on, process-wide resume and pause events set isForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        FirebaseApp.initializeApp(this);

        AndroidNetworking.initialize(this);

        PRDownloader.initialize(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        // The ping task is created only when a session exists at startup. A login later in the
        // same process does not start it, and handler stays null.
        if (UserSession.isLoggedIn()) {
            handler = new Handler();
            onlineStatusTask = new Runnable() {
                @Override
                public void run() {
                    String id = Prefs.getString("user_id", "null");
                    // Pings are skipped when the stored id is missing (the "null" default), empty,
                    // or the app is in the background. The task still reschedules itself below.
                    if (!id.equals("null") && !id.isEmpty() && isForeground) {
                        if (NetworkUtils.isNetworkAvailable(App.getAppContext()))
                            ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
                                @Override
                                public void onSuccess(String key) {
                                    // Both the response and any error are ignored; the next
                                    // attempt comes 30 seconds later.
                                    AndroidNetworking.post("https://service.example/app/ajax/account/online").
                                            addBodyParameter("key", key)
                                            .addBodyParameter("user_id", Prefs.getString("user_id", "null"))
                                            .addBodyParameter("Cookie", UiUtils.getMainCookie())
                                            .setPriority(Priority.HIGH)
                                            .build().getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                }
                                            });
                                }

                                @Override
                                public void onError(String message) {
                                }
                            });
                    }
                    // Reposts itself every 30000 ms whether or not a ping was sent. Only
                    // removeCallbacks in onTerminate stops the loop.
                    getHandler(App.this).postDelayed(this, 30000); // Repeat every 30 seconds
                }
            };
            handler.post(onlineStatusTask);
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        isForeground = true;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        isForeground = false;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Does nothing unless setReadyListener was called first, because Mobile Ads is initialised
     * only inside this check.
     */
    public void initAds() {
        if (readyListener != null) {
            UiUtils.logDebug("notifyEvent APP");
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    // onReady runs once, for the first adapter that reports READY.
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        // NOT_READY adapters are only logged. If no adapter reaches READY, onReady
                        // is never called and ConsentManager.adLoadFlag keeps its previous value.
                        if (status.getInitializationState()
                                == AdapterStatus.State.NOT_READY) {
                            UiUtils.logDebug("onInitializationComplete is not ready.");
                        } else if (status.getInitializationState()
                                == AdapterStatus.State.READY) {
                            getReadyListener(App.this).onReady();
                            ConsentManager.adLoadFlag = true;
                            UiUtils.logDebug("onInitializationComplete is ready.");
                            // The adapter was successfully initialized.
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // handler is null when no user was logged in at startup, so there is nothing to remove.
        if (handler != null) {
            handler.removeCallbacks(onlineStatusTask);
        }
        realm.close();
    }
}
