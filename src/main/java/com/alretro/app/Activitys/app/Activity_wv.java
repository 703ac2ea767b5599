/*
 * Hosts one WebView screen whose page drives native features through a JavaScript bridge named
 * Android, and gets answers back when this class loads javascript: URLs that call page functions.
 * onCreate reads the start URL and its substring flags. The WebViewClient sends each navigation to
 * the browser, to another instance of this screen, to an interstitial screen or to the WebView
 * itself. JsBridge methods move their work to the UI thread. Shared fields carry state between
 * steps: upload settings feed the picker and crop launchers, channel and token fields feed the
 * voice-room joins, and the static productId links a purchase request to its update.
 */
package com.alretro.app.Activitys.app;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.GoogleSignInHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.VoiceRecorder;

import app.util2.ConsentManager;
import app.util2.FileNameFetcher;
import app.util2.RsaLicenseVerifier;
import app.util2.TimeUtils;
import app.util2.UiUtils;

import dialogs.LoadingDialog;
import dialogs.NoticeDialog;

import com.alretro.app.ui.record_view.OnRecordListener;
import com.alretro.app.ui.record_view.RecordPermissionHandler;

import sheets.SheetFactory;

import com.pixplicity.easyprefs.library.Prefs;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ads.Activity_Interstitial;
import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.AppClass.Constants;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.common.collect.ImmutableList;
import org.json.JSONObject;
import com.alretro.app.R;
import com.alretro.app.ui.record_view.RecordButton;
import com.alretro.app.ui.record_view.RecordView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import io.agora.media.RtcTokenBuilder2;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in onCreate reports its
 * results to onPurchasesUpdated. That client exists only when the start URL contains balance.
 */
public class Activity_wv extends AppCompatActivity implements com.android.billingclient.api.PurchasesUpdatedListener {

    /**
     * Created by setRoomID. Every join, mute and leave call goes through it, so those paths assume
     * setRoomID has already run, which agoraInitialized records.
     */
    public RtcEngine rtcEngine;

    public VoiceRecorder audioRecorder;

    /**
     * Agora user id used for joins and tokens. It stays 0 until joinMicChannel parses the page's
     * user id into it, and it is sent as userID with every mic server request.
     */
    public int uid;
    /**
     * Seat index parsed from joinMic. It is sent as micID on every server call and passed to
     * pushWave so that the page animates that seat.
     */
    public int micId;

    /**
     * True only between a successful setRoomID and KillAgora. Both join methods refuse to run
     * while it is false, and onDestroy destroys the engine only when it is true.
     */
    public Boolean agoraInitialized = false;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * True while the asset error page is shown, so onBackPressed offers to exit instead of going
     * back into the page that failed.
     */
    public Boolean errorPageShown;
    public Context context;
    /**
     * Pending answer for the page's file input. It is held from onShowFileChooser until
     * fileChooserLauncher or a permission denial answers it, and it must be answered once and then
     * cleared.
     */
    public ValueCallback filePathCallback;
    /**
     * file: URI of the temp photo that the camera intent writes to. It is returned to the page
     * when the chooser result carries no data string.
     */
    public String cameraPhotoPath;
    public Boolean micMuted = false;
    public Menu menu;
    /**
     * Set by both join methods. onBackPressed uses it to ask before leaving, and speaker() uses it
     * to choose between toggling volume and joining as a listener.
     */
    public Boolean inRoom = false;
    /**
     * True while joined as broadcaster. leaveRoom then asks the server to free the seat before it
     * finishes the screen.
     */
    public Boolean onMic = false;
    /**
     * Mirrors the speaker icon sent to the page: set to true after each join and flipped by
     * speaker().
     */
    public Boolean speakerOn = false;
    /**
     * True only after a listener join. joinMicChannel leaves that channel first when this is set,
     * then sets it back to false.
     */
    public Boolean inChannel = false;
    /**
     * Player for the voice-message dialog. It is null when none is prepared, and the dialog's
     * dismiss listener releases it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Main-thread handler and its repeating runnable that refresh the seek bar every 500 ms.
     * stopProgressUpdates removes the runnable, and each new play replaces both.
     */
    public Handler progressHandler;
    public Runnable progressRunnable;

    /**
     * The latest dialog made by showProgress. Only this one can be closed by dismissProgress.
     */
    public ProgressDialog progressDialog;
    public com.bumptech.glide.RequestManager glideRequests;
    /**
     * Room channel set by setRoomID and again by joinMic. It is used for joins, for token signing
     * and in server requests.
     */
    public String channelName;
    public String appId;
    /**
     * Used together with appId to sign tokens on the device in buildRtcToken.
     */
    public String appCertificate;
    /**
     * Each token is built only when empty and then reused for later joins of the same role.
     */
    public String subscriberToken;
    public String publisherToken;


    public FrameLayout adContainer;
    public AdView bannerAdView;

    /**
     * Replaced on each GoogleLogin call and used there to sign out and to build the sign-in
     * intent.
     */
    public GoogleSignInHelper googleSignInHelper;

    /**
     * Id of a dialog open in the page, set by setcanback. A back press closes that dialog through
     * closedialog and clears this field, so the next back press acts normally.
     */
    public String pendingDialogId = "";

    /**
     * Shown while Google sign-in runs and dismissed on every outcome: success, cancel, error and
     * failed sign-out.
     */
    public LoadingDialog loadingDialog;

    public Handler handler = new Handler();
    public AppOpenAd appOpenAd = null;
    public long loadTime = 0L;

    /**
     * Receives the image or camera chooser result and answers filePathCallback. A returned data
     * string wins, otherwise the camera photo path is used, otherwise the answer is null.
     */
    public androidx.activity.result.ActivityResultLauncher fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only an OK result can deliver a file; any other code falls through to the null
                // answer below.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null && data.getDataString() != null) {
                        String dataString = data.getDataString();
                        Uri[] results = dataString != null ? new Uri[]{Uri.parse(dataString)} : null;
                        filePathCallback.onReceiveValue(results);
                        filePathCallback = null;
                    } else if (cameraPhotoPath != null) {
                        // No data string means the camera app wrote to cameraPhotoPath through
                        // EXTRA_OUTPUT, so that file is handed to the page instead.
                        filePathCallback.onReceiveValue(new Uri[]{Uri.parse(cameraPhotoPath)});
                        filePathCallback = null;
                    }
                }
                // Cancelled or nothing chosen: the WebView offers the chooser again only once answered
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
    );

    /**
     * Set by upfile_base64 and echoed to img_base64 after cropping, so the page can tell which of
     * its upload slots the image belongs to.
     */
    public int uploadTag = 1;

    /**
     * Target width in pixels for the cropped image, set by upfile_base64. A value of 0 keeps only
     * the 1024-pixel long-side scaling.
     */
    public int maxImageSize = 300;

    /**
     * Receives the cropped image path from Activity_crop, scales the decoded bitmap, and sends it
     * to the page as base64. Every failure shows the same unknown-error dialog.
     */
    public final androidx.activity.result.ActivityResultLauncher cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // Activity_crop returns the path in the imagePath extra and uses the text
                        // null when cropping failed.
                        String path = data.getStringExtra("imagePath");
                        if (path.equals("null")) {
                            UiUtils.showErrorDialog(Activity_wv.this, getString(R.string.err_unkown));
                        } else {
                            File imageFile = new File(path);
                            if (imageFile.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

                                try {
                                    int width = maxImageSize;

                                    int longSide = 1024;

                                    int originalWidth = bitmap.getWidth();
                                    int originalHeight = bitmap.getHeight();

                                    int newWidth, newHeight;

                                    // Scales so that the longer side becomes 1024 and the ratio is
                                    // kept, using integer division. Example: 800x1200 gives
                                    // 800*1024/1200 = 682, so the result is 682x1024; 2000x1000
                                    // gives 1024x512.
                                    if (originalWidth > originalHeight) {
                                        newWidth = longSide;
                                        newHeight = (originalHeight * longSide) / originalWidth;
                                    } else {
                                        newWidth = (originalWidth * longSide) / originalHeight;
                                        newHeight = longSide;
                                    }
                                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

                                    // A non-zero maxImageSize replaces that result with a fresh
                                    // scale from the original bitmap to the requested width.
                                    // Example: 2000x1000 with width 300 has ratio 2.0, so the
                                    // height is 150 and the image is 300x150.
                                    if (width != 0) {
                                        float aspectRatio = (float) originalWidth / originalHeight;
                                        int height = Math.round(width / aspectRatio);
                                        resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                                    }
                                    String base = UiUtils.bitmapToBase64(resizedBitmap);

                                    // The page receives one string, the base64 text then a comma
                                    // then the tag, and splits it itself. The tag is whatever
                                    // upfile_base64 stored before the picker opened.
                                    webView.loadUrl("javascript:img_base64('" + base + "," + uploadTag + "')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    UiUtils.showErrorDialog(Activity_wv.this, getString(R.string.err_unkown));
                                }


                            } else {
                                UiUtils.showErrorDialog(Activity_wv.this, getString(R.string.err_unkown));
                            }
                        }
                    } else {
                        UiUtils.showErrorDialog(Activity_wv.this, getString(R.string.err_unkown));
                    }
                }

            }
    );

    /**
     * Passed to Activity_crop as CropShape. It stays profile until upfile_base64 sets a value.
     */
    public String cropShape = "profile";
    /**
     * Started by upfile_base64. Its result goes to handlePickedImage, which passes the image on to
     * the crop screen.
     */
    public final androidx.activity.result.ActivityResultLauncher pickImageLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> handlePickedImage(result));

    /**
     * Checks the purchase signature with RsaLicenseVerifier against Constants.base64(). An
     * IOException counts as a failed check, so the caller gets false rather than an exception.
     */
    private boolean verifyPurchase(String key, String signedData, String signature) {
        try {
            return RsaLicenseVerifier.verifyLicense(key, Constants.base64(), signedData, signature);
        } catch (IOException e) {
            // Ignore exception.
        }
        return false;
    }


    /**
     * Sends the picked image URI and cropShape to Activity_crop through cropLauncher. A cancelled
     * pick or a missing intent does nothing, and a missing URI shows a toast.
     */
    private void handlePickedImage(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {

                    Intent cropIntent = new Intent(Activity_wv.this, Activity_crop.class);

                    cropIntent.putExtra("imageUri",imageUri);

                    cropIntent.putExtra("CropShape", cropShape);

                    cropLauncher.launch(cropIntent);
                } else {
                    Toast.makeText(this, "حدث خطأ غير معروف اتصل بدعم التطبيق", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Result handler of signInLauncher. It reads the account task from the returned intent and
     * passes it on.
     */
    private void onSignInResult(ActivityResult result) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
        handleSignInResult(task);

    }

    /**
     * Sends the Google account to the page through Glogin as one comma-joined string: the literal
     * null, then id, name, email and photo URL. The photo part is the text null when the account
     * has none, so the page always gets five fields.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String gmail_id = account.getId();

            // Escape the name so that quotes in it cannot break the JavaScript call
            String gmail_username = String.valueOf(account.getDisplayName()).replace("\\", "\\\\").replace("'", "\\'");

            String gmail_email = account.getEmail();

            String photoUrl = "null";
            Uri profilePicUri = account.getPhotoUrl();
            if (profilePicUri != null) {
                photoUrl = profilePicUri.toString();
            }
            loadingDialog.dismiss();
            webView.loadUrl("javascript:Glogin('" + "null" +","+ gmail_id +"," + gmail_username + ","+ gmail_email +"," + photoUrl +  "')");

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            loadingDialog.dismiss();
            // A user cancel closes the loader silently. Any other status shows an error that
            // includes the status code.
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UiUtils.showErrorDialog(Activity_wv.this, " حدث خطأ في عملية تسجيل الدخول من فضلك اتصل بالدعم رمز الخطأ :  " + e.getStatusCode());
            }
        }
    }

    /**
     * Registered at the end of onCreate and launched by GoogleLogin once the previous session has
     * been signed out.
     */
    public androidx.activity.result.ActivityResultLauncher signInLauncher;

    /**
     * Builds the screen from the start URL, which is Constants.MainUrl() unless the intent carries
     * mainurl. Substrings in that URL switch features on: balance builds the billing client,
     * screenshot and no_screenshot set FLAG_SECURE, hide_admob hides the banner, and no_toolbar
     * hides the toolbar. Without a connected network the offline asset page loads instead, and
     * none of those flags, nor the stored screenshot preference, are applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wv);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        glideRequests = com.bumptech.glide.Glide.with(this);

        // Looked up here so that the bridge's show_rec_button and hide_rec_button can use these
        // views later.
        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);

        errorPageShown = false;
        loadingDialog = new LoadingDialog(Activity_wv.this);

        // A myBundle extra holding both img_link and callback opens a second instance of this
        // screen at the callback URL. This instance still goes on to load its own page underneath.
        Bundle bundle = getIntent().getBundleExtra("myBundle");

        if (bundle != null && !bundle.isEmpty()) {
            // Retrieve values from the Bundle
            String imgLink = bundle.getString("img_link");
            String linkActionValue = bundle.getString("callback");

            // Use the retrieved values as needed
            if (imgLink != null && !imgLink.isEmpty() && linkActionValue != null && !linkActionValue.isEmpty()) {

                Intent intent = new Intent(Activity_wv.this, Activity_wv.class);
                intent.putExtra("mainurl", linkActionValue);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        }


        String URL = Constants.MainUrl();

        Intent intent = getIntent();

        // mainurl also marks a child screen. It enables the Up arrow and lets a back press with no
        // history finish without asking.
        if (intent.hasExtra("mainurl")) {
            URL = getIntent().getExtras().getString("mainurl");
        }

        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        if (intent.hasExtra("mainurl") && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Calls finish when the package name differs from Constants.packageName(). finish only
        // schedules the close, so the rest of onCreate still runs.
        if (!getPackageName().equals(Constants.packageName())) {

            finish();

        }

        webView = findViewById(R.id.webView);

        progressBar = findViewById(R.id.progressBar);

        // Setup WebView
        setupWebView();

        // Connectivity is checked once here at start; later navigations check again through
        // NetworkUtils in shouldOverrideUrlLoading.
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {

            try {
                // billingClient exists only when the start URL contains balance. buyinapp hands it
                // to BillingConnectTask, so purchases need a screen opened with such a URL.
                if (URL.contains("balance")) {
                    billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
                }

                if (URL.contains("no_screenshot")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }

                // A stored screenshot preference other than the default text null blocks
                // screenshots on every screen that starts online.
                if (!Prefs.getString("screenshot", "null").equals("null")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }

                if (URL.contains("hide_admob")) {
                    UiUtils.logDebug("hide_admob");
                    findViewById(R.id.ad_container).setVisibility(View.GONE);
                } else {
                    // The banner needs all three ConsentManager flags to be set; otherwise the
                    // container is left as the layout defines it.
                    if (ConsentManager.bannerAdFlag && ConsentManager.canShowBannerAd() && ConsentManager.adLoadFlag) {
                        setupAdContainer();
                    }
                }

                if (URL.contains("no_toolbar")) {
                    toolbar.setVisibility(View.GONE);
                }

                // This also matches URLs holding no_screenshot. Both checks set the same flag, so
                // matching twice changes nothing.
                if (URL.contains("screenshot")) {
                    // Block screenshots for this page
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }

                // Load the page
                webView.loadUrl(URL);
            } catch (Exception e) {

            }
        } else {


            // Shown when there is no connected network at start, in place of the requested URL.
            webView.loadUrl("file:///android_asset/nointernet.html");

        }

        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe);

        // Pull-to-refresh reloads the current page and stops the spinner after a fixed 3 seconds,
        // whether or not the reload has finished.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Stop the refresh animation
                        refreshLayout.setRefreshing(false);

                    }
                }, 3000);

                webView.reload();

            }
        });

        refreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));

        // JavaScript must be on for both the bridge and the javascript: callbacks used throughout
        // this class.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        // white
        webView.setBackgroundColor(Color.WHITE);
        // Lets the page start audio without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Exposes JsBridge to page scripts as window.Android. Only its methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        // Registered during onCreate, before the activity starts, as registerForActivityResult
        // requires.
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSignInResult(result));

    }

    /**
     * Installs the download listener, the chrome client and the navigation client. onCreate calls
     * it before the first URL loads, and applies the settings and the bridge after it.
     */
    private void setupWebView() {
        // Set download listener
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                // Every download the page triggers goes through the storage permission request and
                // DownloadManager, not through the WebView.
                startDownload(getBaseContext(), url);
            }

            private void startDownload(Context context, String url) {
                PermissionUtils.requestPermissions(Activity_wv.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {

                    public void onGranted() {

                        DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                        Uri uri = Uri.parse(url);

                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        // FileNameFetcher supplies the name of the saved file. A null result falls
                        // back to a name guessed from the URL and its extension.
                        new FileNameFetcher() {
                            @Override
                            public void onPostExecute(String fileName) {

                                if (fileName == null) {

                                    String Fileextension = MimeTypeMap.getFileExtensionFromUrl(url);
                                    fileName = URLUtil.guessFileName(url, null, Fileextension);

                                }

                                request.setTitle(fileName);
                                request.setDescription(url);

                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // Saves into the public Downloads folder under that name and shows
                                // a notification while the download runs and when it is done.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                                // finally start the file downloading with the help of
                                // DownloadManager class
                                downloadmanager.enqueue(request);

                                Snackbar.make(getWindow().getDecorView().getRootView(), getString(R.string.start_file_downlodaer), Snackbar.LENGTH_LONG).show();
                            }
                        }.execute(url);
                    }


                    @Override
                    public void onDenied(List deniedPermissions) {


                        new NoticeDialog(
                                Activity_wv.this,
                                "خطأ",
                                "تم رفض منح الأذونات , الرجاء اعادة المحاولة واذا أستمرت المشكلة يجب منح الأذونات بشكل يدوي من خلال اعداد الهاتف ثم التطبيقات ثم الأذونات أو اعد تثبيت التطبيق مجدداً",
                                "alert",
                                true,
                                0,
                                1.5f,
                                false,
                                getColor(R.color.third_color),
                                true,
                                new NoticeDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm() {}

                                    @Override
                                    public void onCancel() {}

                                }
                        ).show();


                    }
                });
            }

        });

        // TitleChromeClient receives this activity as both of its arguments. FileChooserClient
        // below holds the file-chooser logic for a chrome client.
        webView.setWebChromeClient(new TitleChromeClient(this, this));

        // Set WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

                // Set from the URL that just finished, so any page other than the asset error page
                // clears the flag.
                errorPageShown = "file:///android_asset/Erorr.html".equals(url);

                Constants.currentUrl = url;
                try {
                    // A finished URL containing clearHistory wipes the back history, so Back
                    // cannot return to earlier pages from there.
                    if (url.contains("clearHistory")) {
                        webView.clearHistory();
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            // Replaces any failed load with the asset error page. That page's own finish keeps
            // errorPageShown true.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    view.stopLoading();
                } catch (Exception e) {

                }
                errorPageShown = true;
                progressBar.setVisibility(View.GONE);
                String errorUrl = "file:///android_asset/Erorr.html";
                view.loadUrl(errorUrl);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Routes each navigation and always returns true, so the WebView never loads a URL by
            // itself; same-site pages reach the last branch, which loads them after a network
            // check. Branches are tried in order and the first match wins: off-site http or https,
            // new screens without or with an ad, app links and schemes, custom tabs, then in-page
            // loading.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri link = Uri.parse(url);
                // Compares this host with the host of Constants.MainUrl(). TextUtils.equals treats
                // two null hosts as equal and a single null as different.
                if (("http".equals(link.getScheme()) || "https".equals(link.getScheme())) && !TextUtils.equals(link.getHost(), Uri.parse(Constants.MainUrl()).getHost())) {
                    // another site's page opens in the browser, away from the Android bridge
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                    } catch (ActivityNotFoundException e) {
                        UiUtils.showToast(Activity_wv.this, getString(R.string.err));
                    }

                } else if (url.contains("new_no_ad") || url.contains("newActivity")) {
                    // Opens the URL in a fresh instance of this screen, which then treats it as a
                    // child page with an Up arrow.
                    Intent intent = new Intent(Activity_wv.this, Activity_wv.class);
                    intent.putExtra("mainurl", url);
                    startActivity(intent);

                } else if (url.contains("showad") || url.contains("new_with_ad") || url.contains("newActivity+ad") || url.contains("copywithfullad")) {

                    Intent intent;

                    // The interstitial screen is used only when ConsentManager allows a full ad;
                    // otherwise the URL opens in a plain new screen, so the link is never dropped.
                    if (ConsentManager.adShowFlag && ConsentManager.canShowFullAd() && ConsentManager.adLoadFlag) {
                        intent = new Intent(Activity_wv.this, Activity_Interstitial.class);
                    } else {
                        intent = new Intent(Activity_wv.this, Activity_wv.class);
                    }

                    intent.putExtra("mainurl", url);
                    startActivity(intent);

                } else if (url.contains("market://") || url.contains("play.google.com") || url.contains("mailto:") || url.contains("swa33") || url.contains("tel:") || url.contains("vid:") || url.contains("geo:") || url.contains("intent://send/") || url.contains("whatsapp://send")) {

                    try {
                        // Hands schemes such as market, mailto, tel, geo and whatsapp to any app
                        // that handles them. When no app does, a toast shows.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        UiUtils.showToast(Activity_wv.this, getString(R.string.err));
                    }

                } else if (url.contains("openchrome")) {

                    // URLs containing openchrome open in a custom tab rather than in this WebView.
                    new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));

                } else {

                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    // Network state is checked for each navigation. When offline, the offline
                    // asset page loads in place of the link.
                    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(Activity_wv.this);
                    if (isNetworkAvailable) {
                        webView.loadUrl(url);
                    } else {

                        webView.loadUrl("file:///android_asset/nointernet.html");

                    }

                }
                return true;
            }

        });


    }

    /**
     * Resolves Back in priority order: the error page asks to exit, an open page dialog is closed,
     * WebView history goes back, a voice room asks before leaving, a child screen finishes, and
     * the root screen asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (errorPageShown) {
            showExitDialog();

        } else if (!TextUtils.isEmpty(pendingDialogId)) {
            webView.loadUrl("javascript:closedialog('" + pendingDialogId + "')");
            pendingDialogId = "";
        } else {
            if (webView.canGoBack()) {
                // If there's a back history in the WebView, navigate back
                webView.goBack();
            } else {

                if (inRoom == true) {

                    showExitRoomDialog();

                } else {

                    if (getIntent().hasExtra("mainurl")) {
                        finish();
                    } else {
                        showExitDialog();

                    }
                }
            }
        }
    }

    /**
     * Bottom sheet that confirms leaving the room. Its confirm button closes the sheet and calls
     * leaveRoom; the skip button only closes the sheet.
     */
    public final void showExitRoomDialog() {

        com.google.android.material.bottomsheet.BottomSheetDialog exit = new SheetFactory().create(this, R.layout.exit_room);

        exit.setCanceledOnTouchOutside(true);

        TextView cancel = exit.findViewById(R.id.btn_skip);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit.dismiss();

            }
        });

        AppCompatButton okay = exit.findViewById(R.id.cloase_dialog);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit.dismiss();
                leaveRoom();

            }
        });
        exit.show();
    }

    /** Leaves the room: frees the mic seat first when on it, then closes the screen. */
    public final void leaveRoom() {

        // A listener needs no server call and finishes at once. A mic holder first asks the server
        // to free the seat, and the screen finishes whether that request succeeds or fails.
        if (onMic) {

            showProgress();

            AndroidNetworking.post("https://voicechat.example/app/ajax/mic/leavmic").addBodyParameter("userID", String.valueOf(uid)).addBodyParameter("roomID", channelName).addBodyParameter("micID", String.valueOf(micId)).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

                @Override
                public void onError(ANError anError) {

                    UiUtils.logDebug(" close_room erorr " + anError.getMessage());

                    dismissProgress();
                    finish();

                }

                @Override
                public void onResponse(JSONObject response) {

                    UiUtils.logDebug(" close_room " + response);

                    // The RTC channel is left only on a successful response. onDestroy destroys
                    // the engine in either case.
                    rtcEngine.leaveChannel();

                    dismissProgress();
                    finish();
                }
            });

        } else {

            finish();

        }

    }

    private void showExitDialog() {

        com.google.android.material.bottomsheet.BottomSheetDialog exit = new SheetFactory().create(this, R.layout.exit);

        exit.setCanceledOnTouchOutside(true);

        TextView cancel = exit.findViewById(R.id.btn_skip);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit.dismiss();

            }
        });

        AppCompatButton okay = exit.findViewById(R.id.cloase_dialog);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit.dismiss();

                finish();

            }
        });
        exit.show();

    }


    /**
     * Replaces the container's contents with a new AdView on each call, so repeated calls never
     * stack banners.
     */
    public void setupAdContainer() {

        adContainer = findViewById(R.id.advertContainer);
        adContainer.removeAllViews(); // Remove any existing views
        bannerAdView = new AdView(this); // Create a new AdView
        bannerAdView.setAdUnitId(Constants.bannerAdmobnew());
        // Add the AdView to the FrameLayout
        adContainer.addView(bannerAdView);

        // Wait for layout to complete before loading the banner ad
        adContainer.post(
                new Runnable() {
                    @Override
                    public void run() {

                        try {

                            loadBannerAd();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                    }
                });

    }

    /**
     * Sizes the banner for the current screen width and loads it. The container becomes visible
     * only when loading succeeds and is hidden when it fails.
     */
    public final void loadBannerAd() {

        // Create an ad request
        AdRequest request = new AdRequest.Builder().build();
        AdSize adSize = getAdaptiveBannerSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(request);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                UiUtils.logDebug("banner loaded ");
                if (ConsentManager.bannerAdDelay > 0) {
                    // Records when the next banner may show. bannerAdDelay is in minutes; example:
                    // 5 stores now plus 300000 ms under banADLastShow. A delay of 0 stores
                    // nothing.
                    Prefs.putLong("banADLastShow", TimeUtils.now() + (ConsentManager.bannerAdDelay * 60 * 1000));
                }
                adContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                // Hide the ad container if failed to load
                adContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Turns the display width in pixels into dp for the adaptive size. Example: 1080 pixels at
     * density 2.75 gives 392.7, which is cut to 392 dp.
     */
    public final AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Opens this app's system settings page, where the user can grant permissions refused earlier.
     * open_setting calls it.
     */
    private void openAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getPackageName(), null);

        intent.setData(uri);

        startActivityForResult(intent, SETTINGS_REQUEST_CODE);

    }

    private static final int SETTINGS_REQUEST_CODE = 101;

    /**
     * Asks for confirmation, then expires the log_key and user_id cookies for the main site by
     * giving them a past expiry. It removes the stored user_id and restarts MainActivity in a new,
     * cleared task, so no screen of the old session remains.
     */
    private void showLogoutDialog() {

        NoticeDialog.DialogCallback callback = new NoticeDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                CookieManager cookieManager = CookieManager.getInstance();
                String mainUrl = Constants.MainUrl();
                cookieManager.setCookie(mainUrl, "log_key=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                cookieManager.setCookie(mainUrl, "user_id=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                Prefs.remove("user_id");
                UiUtils.showToast(Activity_wv.this, "تم تسجيل الخروج بنجاح");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {}
        };

        new NoticeDialog(
                this,
                "تأكيد",
                "هل أنت متأكد من تسجيل الخروج؟",
                "alert",
                true,
                0,
                1.5f,
                false,
                getColor(R.color.third_color),
                true,
                callback
        ).show();

    }

    public int unusedCounter = 0;
    public double unusedRatioA = 0.0;
    public double unusedRatioB = 0.0;

    /**
     * Removes the pending seek-bar update, which ends the 500 ms loop. It does nothing when no
     * loop was started, because both fields are checked first.
     */
    private void stopProgressUpdates() {

        try {
            if (progressHandler != null && progressRunnable != null) {
                // Stop further updates
                progressHandler.removeCallbacks(progressRunnable);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Queries the in-app product for sku, then opens the billing sheet for the first match; the
     * outcome arrives later in onPurchasesUpdated. An empty result shows error 202 and launches
     * nothing.
     */
    private void launchPurchaseFlow(String sku) {

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build())).build();

        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List productDetailsList) {

                if (productDetailsList != null && !productDetailsList.isEmpty()) {

                    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) productDetailsList.get(0);

                    ImmutableList detailsParamsList = ImmutableList.of(com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                    com.android.billingclient.api.BillingFlowParams flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder().setProductDetailsParamsList(detailsParamsList).build();

                    com.android.billingclient.api.BillingResult launchResult = billingClient.launchBillingFlow(Activity_wv.this, flowParams);

                    if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("Billing", "Successful launch");
                    } else {
                        Log.e("Billing", "Error code: " + launchResult.getResponseCode());
                    }

                } else {

                    UiUtils.showToast(Activity_wv.this, "حدث خطأ في عملة الشراء اتصل بالمشرف رقم الخطأ : 202");

                }
            }
        });

    }

    /**
     * Object the page calls as Android. WebView runs these methods on a background thread, so most
     * of them post their work with runOnUiThread before touching views or the WebView. Results
     * return to the page as javascript: URLs that call page functions with single-quoted
     * arguments.
     */
    public class JsBridge {
        public Context hostContext;

        public JsBridge(Context currentContext) {
            hostContext = currentContext;
        }

        /**
         * Opens Activity_alis at the page's request.
         */
        @JavascriptInterface
        public void Alis() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        startActivity(new Intent(Activity_wv.this, Activity_alis.class));

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Sends the page every installed package that is neither a system app nor an updated
         * system app, each followed by a semicolon and a newline. Example: packages p1 and p2 give
         * p1; and p2; on separate lines. With no installed packages at all, the string stays apps.
         */
        @JavascriptInterface
        public void All_Apps_In_Phone() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        StringBuilder builder = new StringBuilder();
                        Iterator<ApplicationInfo> iterator = getPackageManager()
                                .getInstalledApplications(PackageManager.GET_META_DATA).iterator();
                        String apps = "apps";
                        while (iterator.hasNext()) {
                            ApplicationInfo info = iterator.next();
                            int flags = info.flags;
                            // Only apps that are neither system apps nor updated system apps
                            if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                builder.append(info.packageName + ";");
                                builder.append('\n');
                            }
                            apps = builder.toString();
                        }
                        Log.d("apps", apps);
                        webView.loadUrl("javascript:Get_All_Apps_In_Phone('" + apps + "')");

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Shows the loader, signs out any previous Google session, and starts the sign-in intent
         * only after that sign-out completes, so the result reaches handleSignInResult through
         * signInLauncher. A failed sign-out closes the loader and shows error 102.
         */
        @JavascriptInterface
        public void GoogleLogin() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Show the popup loader
                        loadingDialog.show();

                        googleSignInHelper = new GoogleSignInHelper(Activity_wv.this);

                        googleSignInHelper.signOut();

                        // Perform sign-out before starting the sign-in intent
                        googleSignInHelper.getClient().signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {

                                    Intent signInIntent = googleSignInHelper.createSignInIntent();

                                    signInLauncher.launch(signInIntent);
                                } else {

                                    loadingDialog.dismiss();

                                    UiUtils.showErrorDialog(Activity_wv.this, " حدث خطأ في عملية تسجيل الدخول من فضلك اتصل بالدعم رمز الخطأ : 102 ");

                                }
                            }
                        });
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        /**
         * Tells the server the seat is free without waiting for an answer, then destroys the RTC
         * engine and clears agoraInitialized. Later joins show an error until setRoomID runs
         * again.
         */
        @JavascriptInterface
        public void KillAgora() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        AndroidNetworking.post("https://voicechat.example/app/ajax/mic/leavmic").addBodyParameter("userID", String.valueOf(uid)).addBodyParameter("roomID", channelName).addBodyParameter("micID", String.valueOf(micId)).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError anError) {

                            }

                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        });

                        RtcEngine.destroy();
                        agoraInitialized = false;

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Stores the seat and room before the permission request, because the later join and
         * pushJoinMic read micId and channelName from these fields. A micID that is not a number
         * makes parseInt throw NumberFormatException.
         */
        @JavascriptInterface
        public void joinMic(String myUserID, String RoomID, String micID) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        UiUtils.logDebug("Micid > " + String.valueOf(micID));
                        micId = Integer.parseInt(micID);
                        channelName = RoomID;
                        requestMicAndJoin(myUserID, RoomID, Integer.parseInt(micID));

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }

        /**
         * Asks for the record-audio permission. MicJoinRequest receives the outcome together with
         * the user, room and seat.
         */
        public final void requestMicAndJoin(String myUserID, String RoomID, int micID) {
            UiUtils.logDebug("Micid 1 > " + String.valueOf(micID));
            PermissionUtils.requestPermissions(Activity_wv.this, PermissionUtils.getRecordAudioPermissions(), new MicJoinRequest(this, myUserID, RoomID, micID));

        }

        /**
         * Toggles the local audio stream and mirrors the new state to the page icon and to the
         * server: 1 means the mic is live, 0 means muted. It needs an engine created by setRoomID.
         */
        @JavascriptInterface
        public void micMute() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (micMuted) {
                            rtcEngine.muteLocalAudioStream(false);
                            micMuted = false;
                            webView.loadUrl("javascript:micIcon(1)");
                            pushMicMute(String.valueOf(uid), channelName, 1);

                        } else {
                            rtcEngine.muteLocalAudioStream(true);
                            micMuted = true;
                            webView.loadUrl("javascript:micIcon(0)");
                            pushMicMute(String.valueOf(uid), channelName, 0);

                        }

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Inside a room it toggles playback volume between 0 and 75 along with the page's speaker
         * icon. Outside a room the call joins as a listener instead of toggling.
         */
        @JavascriptInterface
        public void speaker() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (inRoom) {

                            if (speakerOn) {
                                // silence playback
                                rtcEngine.adjustPlaybackSignalVolume(0);
                                webView.loadUrl("javascript:speakerIcon(0)");

                                speakerOn = false;

                            } else {
                                // restore playback
                                rtcEngine.adjustPlaybackSignalVolume(75);
                                webView.loadUrl("javascript:speakerIcon(1)");
                                speakerOn = true;
                            }

                        } else {
                            joinAudioChannel();
                        }

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Gives up the seat; removeMic then rejoins the same room as a listener.
         */
        @JavascriptInterface
        public void jsRemoveMic() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        removeMic(String.valueOf(uid), channelName);

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Shows a player dialog for a voice message. It downloads audioUrl into the cache, then
         * prepares and starts it, tracking progress with a 500 ms loop. Every message uses the
         * same cache file name, so each download replaces the previous file.
         */
        @JavascriptInterface
        public void js_audio_dialog(String audioUrl, String title, String imageUrl) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        Dialog dialog = new Dialog(Activity_wv.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.audio_msg);
                        dialog.show();

                        // Dismissing the dialog stops the update loop and releases the player, so
                        // nothing keeps playing after the dialog closes.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                stopProgressUpdates();
                                stopAudioPlayer();
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });

                        ((TextView) dialog.findViewById(R.id.play_name)).setText(title);

                        ImageView avatarView = dialog.findViewById(R.id.voice_circle_img);
                        glideRequests.load(imageUrl).circleCrop().into(avatarView);

                        String cachePath = getCacheDir().getPath();
                        Log.d("onProgress", cachePath);

                        // Playback starts only once the download completes. Download errors are
                        // ignored, which leaves the dialog on its progress button.
                        PRDownloader.download(audioUrl, cachePath, "audio_message.mp3").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                Log.d("onProgress", "onStartOrResume");
                            }
                        }).setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        }).setOnCancelListener(new OnCancelListener() {
                        }).setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                Log.d("onProgress", "p");
                            }
                        }).start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                Log.d("onProgress", "c");

                                try {

                                    SeekBar seekBar = dialog.findViewById(R.id.voice_seekbar);

                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(cachePath + "/audio_message.mp3");
                                    mediaPlayer.prepare();
                                    mediaPlayer.setLooping(false);

                                    int duration = mediaPlayer.getDuration();
                                    seekBar.setMax(duration);

                                    long durationMs = duration;
                                    // Formats milliseconds as mm:ss. Example: 75000 ms is 1
                                    // minute, and 75 seconds minus 60 leaves 15, giving 01:15.
                                    String durationText = String.format(Locale.ENGLISH, "%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(durationMs),
                                            TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));

                                    String.valueOf(mediaPlayer.getDuration());

                                    mediaPlayer.start();

                                    dialog.findViewById(R.id.progress_button).setVisibility(View.GONE);

                                    ImageView playButton = dialog.findViewById(R.id.voice_play_btn);
                                    playButton.setVisibility(View.VISIBLE);
                                    playButton.setImageResource(R.drawable.ic_baseline_pause_24);

                                    ((TextView) dialog.findViewById(R.id.duration_time)).setText(durationText);

                                    TextView currentTimeView = dialog.findViewById(R.id.play_duration_now);

                                    progressHandler = new Handler(Looper.getMainLooper());
                                    // Reposts itself every 500 ms while the player is playing.
                                    // Once playback stops, it resets the bar and label and ends
                                    // the loop.
                                    progressRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                                int currentPosition = mediaPlayer.getCurrentPosition();
                                                seekBar.setProgress(currentPosition);
                                                long positionMs = currentPosition;
                                                String positionText = String.format(Locale.ENGLISH, "%02d:%02d",
                                                        TimeUnit.MILLISECONDS.toMinutes(positionMs),
                                                        TimeUnit.MILLISECONDS.toSeconds(positionMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(positionMs)));
                                                currentTimeView.setText(positionText);
                                                progressHandler.postDelayed(this, 500);
                                            } else {
                                                seekBar.setProgress(0);
                                                stopProgressUpdates();
                                                currentTimeView.setText("00:00");
                                                stopAudioPlayer();
                                                playButton.setImageResource(R.drawable.ic_play_arrow);
                                            }
                                        }
                                    };
                                    progressHandler.postDelayed(progressRunnable, 500);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                SeekBar seekBar = dialog.findViewById(R.id.voice_seekbar);

                                // Only drags made by the user seek. Playback pauses, the update
                                // loop stops, and the label shows the new position until play is
                                // pressed again.
                                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                                        if (mediaPlayer != null && fromUser) {
                                            if (mediaPlayer.isPlaying()) {
                                                mediaPlayer.pause();
                                                ((ImageView) dialog.findViewById(R.id.voice_play_btn)).setImageResource(R.drawable.ic_play_arrow);
                                                stopProgressUpdates();
                                            }
                                            mediaPlayer.seekTo(progress);
                                            TextView nowView = dialog.findViewById(R.id.play_duration_now);
                                            // Rounds up to whole seconds. Example: progress 9400
                                            // gives 10, shown as 00:10; 8200 gives 9, shown as
                                            // 00:09; 75000 gives 75, shown as 01:15.
                                            int seconds = (int) Math.ceil(progress / 1000.0F);
                                            if (seconds < 10) {
                                                nowView.setText("00:0" + seconds);
                                            } else {
                                                nowView.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar bar) {
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar bar) {
                                    }
                                });

                                // Pauses when the player is playing; otherwise it starts playback
                                // and builds a new update loop, since the previous loop was
                                // removed on pause.
                                dialog.findViewById(R.id.voice_play_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                            mediaPlayer.pause();
                                            ((ImageView) dialog.findViewById(R.id.voice_play_btn)).setImageResource(R.drawable.ic_play_arrow);
                                            stopProgressUpdates();
                                        } else {
                                            mediaPlayer.start();
                                            ImageView playBtn = dialog.findViewById(R.id.voice_play_btn);
                                            playBtn.setImageResource(R.drawable.ic_baseline_pause_24);
                                            progressHandler = new Handler(Looper.getMainLooper());
                                            progressRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                                        int currentPosition = mediaPlayer.getCurrentPosition();
                                                        seekBar.setProgress(currentPosition);
                                                        long positionMs = currentPosition;
                                                        String positionText = String.format(Locale.ENGLISH, "%02d:%02d",
                                                                TimeUnit.MILLISECONDS.toMinutes(positionMs),
                                                                TimeUnit.MILLISECONDS.toSeconds(positionMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(positionMs)));
                                                        ((TextView) dialog.findViewById(R.id.play_duration_now)).setText(positionText);
                                                        progressHandler.postDelayed(this, 500);
                                                    } else {
                                                        seekBar.setProgress(0);
                                                        stopProgressUpdates();
                                                        ((TextView) dialog.findViewById(R.id.play_duration_now)).setText("00:00");
                                                        stopAudioPlayer();
                                                        playBtn.setImageResource(R.drawable.ic_play_arrow);
                                                    }
                                                }
                                            };
                                            progressHandler.postDelayed(progressRunnable, 500);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Error error) {
                            }
                        });

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Lets the page force the user out of the room. It goes through leaveRoom, so a held seat
         * is freed first.
         */
        @JavascriptInterface
        public void kickMe() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leaveRoom();
                }
            });

        }

        /**
         * Runs directly on the bridge thread. It opens the page in the Facebook app through the fb
         * scheme, and any failure to start the app shows a toast.
         */
        @JavascriptInterface
        public void facebook(String facebookId) {
            try {
                // Create an intent targeting the Facebook app with the provided Facebook ID
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse("fb://page/" + facebookId));

                startActivity(facebookIntent);
            } catch (Exception e) {
                // If Facebook app is not installed, show a toast
                UiUtils.showToast(Activity_wv.this, "Facebook app not installed");
            }
        }

        /**
         * Looks up the Twitter app package first. When it is missing, the toast shows and no
         * intent is started.
         */
        @JavascriptInterface
        public void opentwt(String twitterId) {

            try {
                // Check if the Twitter app is installed
                getPackageManager().getPackageInfo("com.twitter.android", 0);

                // Create an intent to open the profile in the Twitter app
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
                intent.putExtra("user_id", twitterId); // Set the Twitter user ID
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {

                UiUtils.showToast(Activity_wv.this, "twitter app not installed");

            }

        }

        /**
         * Limits the view intent to the Instagram app package, so no browser opens as a fallback;
         * a missing app shows a toast.
         */
        @JavascriptInterface
        public void insta(String profileUrl) {

            runOnUiThread(() -> {

                Uri uri = Uri.parse(profileUrl);
                // Create intent object with action view
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Set package of instagram
                i.setPackage("com.instagram.android");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    UiUtils.showToast(Activity_wv.this, "instagram app not installed");
                }

            });
        }

        /**
         * Limits the intent to the YouTube app package and runs on the bridge thread. Any failure
         * to start it shows a toast.
         */
        @JavascriptInterface
        public void openyoutube(String videoUrl) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(videoUrl));
                intent.setPackage("com.google.android.youtube");
                startActivity(intent);
            } catch (Exception e) {

                UiUtils.showToast(Activity_wv.this, "Youtube app not installed");

            }

        }

        /**
         * Loads Constants.MainUrl() rather than reloading the current page, or the offline page
         * when no network is connected.
         */
        @JavascriptInterface
        public void reloadpage() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {

                            webView.loadUrl(Constants.MainUrl());
                        } else {

                            webView.loadUrl("file:///android_asset/nointernet.html");

                        }
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }

        @JavascriptInterface
        public void clearhistory() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        webView.clearHistory();

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }

        /**
         * Both colors go through Color.parseColor, so they must be in a form it accepts, such as
         * #RRGGBB.
         */
        @JavascriptInterface
        public void change_toolbar_color(String backgroundColor, String titleColor) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        ActionBar actionBar = getSupportActionBar();
                        Objects.requireNonNull(actionBar);
                        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
                        ((Toolbar) findViewById(R.id.toolbar)).setTitleTextColor(Color.parseColor(titleColor));

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void copyy(String text) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
                        Toast.makeText(Activity_wv.this, getString(R.string.copyed), Toast.LENGTH_LONG).show();

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Uses the same download path as the WebView download listener, started by the page for a
         * URL it chooses.
         */
        @JavascriptInterface
        public void dw(String url) {

            PermissionUtils.requestPermissions(Activity_wv.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {

                @Override
                public void onGranted() {

                    DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    Uri uri = Uri.parse(url);

                    DownloadManager.Request request = new DownloadManager.Request(uri);

                    new FileNameFetcher() {
                        @Override
                        public void onPostExecute(String fileName) {

                            if (fileName == null) {

                                String Fileextension = MimeTypeMap.getFileExtensionFromUrl(url);
                                fileName = URLUtil.guessFileName(url, null, Fileextension);

                            }

                            request.setTitle(fileName);
                            request.setDescription(url);

                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                            downloadmanager.enqueue(request);

                            Snackbar.make(getWindow().getDecorView().getRootView(), getString(R.string.start_file_downlodaer), Snackbar.LENGTH_LONG).show();
                        }
                    }.execute(url);
                }

                @Override
                public void onDenied(List deniedPermissions) {

                    new NoticeDialog(
                            Activity_wv.this,
                            "خطأ",
                            "تم رفض منح الأذونات , الرجاء اعادة المحاولة واذا أستمرت المشكلة يجب منح الأذونات بشكل يدوي من خلال اعداد الهاتف ثم التطبيقات ثم الأذونات أو اعد تثبيت التطبيق مجدداً",
                            "alert",
                            true,
                            0,
                            1.5f,
                            false,
                            getColor(R.color.third_color),
                            true,
                            new NoticeDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {}

                                @Override
                                public void onCancel() {}

                            }
                    ).show();

                }
            });

        }

        /**
         * Fetches the Firebase messaging token and passes it to fcm_token. When the fetch fails,
         * the page gets no call at all.
         */
        @JavascriptInterface
        public void get_fcm_token() {

            Log.d("get_fcm_token", "call");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.d("get_fcm_token", "err");
                                    return;
                                }
                                String token = task.getResult();
                                webView.loadUrl("javascript:fcm_token('" + token + "')");
                            }
                        });

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void closex() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        finish();

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }

        /**
         * Must run before any join. It stores the channel and the credentials that buildRtcToken
         * signs with, creates the RTC engine with rtcEventHandler, and sets agoraInitialized. A
         * failure shows a toast and leaves the flag unchanged.
         */
        @JavascriptInterface
        public void setRoomID(String ChannelName, String AppID, String AppCertificate) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        channelName = ChannelName;
                        appId = AppID;
                        appCertificate = AppCertificate;

                        // Initialize the RtcEngineConfig
                        RtcEngineConfig config = new RtcEngineConfig();
                        config.mContext = getBaseContext();
                        config.mAppId = appId;
                        config.mEventHandler = rtcEventHandler;
                        // Initialize Agora RtcEngine
                        rtcEngine = RtcEngine.create(config);

                        agoraInitialized = true;

                        UiUtils.logDebug("setRoomID >> " + channelName);

                    } catch (Exception e) {
                        UiUtils.showToast(Activity_wv.this, "محرك البث الصوتي لايعمل");
                    }

                }
            });


        }

        /**
         * Writes a session cookie name=value for url, then calls set_c_callback so that the page
         * knows the cookie is in place.
         */
        @JavascriptInterface
        public void set_c(String url, String name, String value) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookie = name + "=" + value + ";";
                    cookieManager.setCookie(url, cookie);
                    webView.loadUrl("javascript:set_c_callback()");

                }
            });

        }

        /**
         * Removes a cookie by overwriting it with an expiry in the past, then calls
         * set_c_r_callback.
         */
        @JavascriptInterface
        public void set_c_r(String url, String name) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookie = name + "='null';expires=Sun, 31 Dec 2015 00:00:00 UTC;";
                    cookieManager.setCookie(url, cookie);
                    webView.loadUrl("javascript:set_c_r_callback()");

                }
            });

        }

        /**
         * Records the page's open dialog so that the next back press closes it instead of
         * navigating.
         */
        @JavascriptInterface
        public void setcanback(String dialogId) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        pendingDialogId = dialogId;

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * A value of 0 turns pull-to-refresh off; any other value turns it on.
         */
        @JavascriptInterface
        public void setpull(int enabled) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        SwipeRefreshLayout layout = findViewById(R.id.swipe);
                        if (enabled == 0) {
                            layout.setEnabled(false);
                        } else {
                            layout.setEnabled(true);
                        }

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        //Share Section
        @JavascriptInterface
        public void sharetext(String msg) {

            // Shares plain text through the system chooser.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(Intent.createChooser(shareIntent, "Share This ! "));
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }

        /**
         * Installs an empty VM policy, which removes the VM checks, then loads the image into
         * shareImageTarget, which saves and shares it when the bitmap arrives.
         */
        @JavascriptInterface
        public void shareimg(String url) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

                    StrictMode.setVmPolicy(builder.build());

                    Picasso.get().load(url).into(shareImageTarget);
                }
            });


        }

        /**
         * Stores the requested product in the static productId so that onPurchasesUpdated can
         * match the purchase. It then connects the billing client and launches the flow for that
         * product, using the billingClient built in onCreate.
         */
        @JavascriptInterface
        public void buyinapp(String productId) {

            UiUtils.logDebug("buyinapp  " + productId);

            Activity_wv.productId = productId;

            runOnUiThread(new BillingConnectTask(billingClient, Activity_wv.this, () -> launchPurchaseFlow(productId)));

        }

        /**
         * Starts a new screen with the mainurl extra set to the text null, but only while
         * Constants.adShowing is false.
         */
        @JavascriptInterface
        public void showad(String value) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!Constants.adShowing) {
                        Intent intent = new Intent(Activity_wv.this, Activity_wv.class);
                        intent.putExtra("mainurl", "null");
                        startActivity(intent);
                    }

                }
            });

        }

        @JavascriptInterface
        public void showalert(String msg) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Toast.makeText(Activity_wv.this, msg, Toast.LENGTH_LONG).show();

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Hides the soft keyboard from whichever view has focus; it does nothing when no view is
         * focused.
         */
        @JavascriptInterface
        public void hideKeyboarde() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        View currentFocusedView = getCurrentFocus();
                        if (currentFocusedView != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                        }

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Both logout entry points lead to the same confirmation dialog.
         */
        @JavascriptInterface
        public void new_logout() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showLogoutDialog();

                }
            });


        }

        @JavascriptInterface
        public void logout() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {


                        showLogoutDialog();


                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Reports the name of the package that installed this app. A null name reaches the page as
         * the text null, through string joining.
         */
        @JavascriptInterface
        public void installer() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        String installerPackageName = null;

                        installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

                        webView.loadUrl("javascript:Get_installer('" + installerPackageName + "')");


                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Opens the app's system settings page so the user can grant permissions by hand.
         */
        @JavascriptInterface
        public void open_setting() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    openAppSettings();

                }
            });

        }

        @JavascriptInterface
        public void setLockscreen() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });


        }

        /**
         * Reports the absolute path of the app's private files folder to Get_data_dir.
         */
        @JavascriptInterface
        public void data_dir() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        File filesDir = getFilesDir();

                        String filesDirPath = String.valueOf(filesDir);

                        webView.loadUrl("javascript:Get_data_dir('" + filesDirPath + "')");

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Stores the pair and echoes key and value, joined by a comma into one string, to
         * PrefsputString_callback.
         */
        @JavascriptInterface
        public void PrefsputString(String key, String value) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {


                        Prefs.putString(key, value);

                        webView.loadUrl("javascript:PrefsputString_callback('" + key + "," + value + "')");

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Returns the stored value to PrefsgetString_callback, or the text null when the key is
         * absent.
         */
        @JavascriptInterface
        public void PrefsgetString(String key) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String value = Prefs.getString(key, "null");

                    webView.loadUrl("javascript:PrefsgetString_callback('" + value + "')");

                }
            });

        }

        /**
         * Starts the image upload chain. The tag, target width and crop shape are stored first
         * because the picker, crop and cropLauncher steps read them from fields after the chooser
         * returns. The storage permission is then requested, and a picker limited to JPEG and PNG
         * opens.
         */
        @JavascriptInterface
        public void upfile_base64(int tag, int size, String shape) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        uploadTag = tag;
                        maxImageSize = size;
                        cropShape = shape;

                        PermissionUtils.requestPermissions(Activity_wv.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {

                            @Override
                            public void onGranted() {

                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                                pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));

                            }

                            @Override
                            public void onDenied(List deniedPermissions) {

                                new NoticeDialog(
                                        Activity_wv.this,
                                        "خطأ",
                                        "تم رفض منح الأذونات , الرجاء اعادة المحاولة واذا أستمرت المشكلة يجب منح الأذونات بشكل يدوي من خلال اعداد الهاتف ثم التطبيقات ثم الأذونات أو اعد تثبيت التطبيق مجدداً",
                                        "alert",
                                        true,
                                        0,
                                        1.5f,
                                        false,
                                        getColor(R.color.third_color),
                                        true,
                                        new NoticeDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {}

                                            @Override
                                            public void onCancel() {}

                                        }
                                ).show();

                            }
                        });

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Builds an id from device data: the digit string starts with 35, then adds one digit per
         * build property, that property's length modulo 10. Example: a BRAND of 7 characters adds
         * 7, one of 12 adds 2. The hashes of this string and of the radio version form the two
         * halves of the UUID, so the same device and build give the same id each time.
         */
        @JavascriptInterface
        public void uuid() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Pseudo device id built from the lengths of build properties
                        String deviceShortId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                                + Build.USER.length() % 10;
                        String radioVersion = String.valueOf(Build.getRadioVersion());
                        String deviceUuid = new UUID(deviceShortId.hashCode(), radioVersion.hashCode()).toString();
                        webView.loadUrl("javascript:Get_uuid('" + deviceUuid + "')");

                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        /**
         * Adds a placeholder message to the page first, then uploads the recording with its
         * duration and a random id. That same id ties the progress, success and error callbacks to
         * the placeholder.
         */
        public final void uploadAudioFile(String filePath, String recordingDuration) {

            // nextInt(15) returns 0 to 14, so the id ranges from 65 to 79.
            int randomId = new Random().nextInt(15) + 65;
            String randId = String.valueOf(randomId);

            webView.loadUrl("javascript:audio_msg('" + randomId + "','" + recordingDuration + "')");

            File audioFile = new File(filePath);

            AndroidNetworking.upload(Constants.upaudio()).addMultipartFile("file", audioFile).addMultipartParameter("current_time", recordingDuration).addMultipartParameter("rand_id", randId).setTag("upload_udio").setPriority(Priority.HIGH).build().setUploadProgressListener(new UploadProgressListener() {
                @Override
                public void onProgress(long bytesUploaded, long totalBytes) {
                    // Sends progress in whole percent. Example: 512 of 2048 bytes gives 25.
                    int progress = (int) (bytesUploaded * 100L / totalBytes);
                    Log.d("audio", String.valueOf(progress));
                    webView.loadUrl("javascript:audio_msg_callback_progress('" + randId + "','" + progress + "')");
                }
            }).getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    webView.loadUrl("javascript:audio_msg_callback_err('" + randId + "','hide','" + recordingDuration + "')");
                    UiUtils.showToast(Activity_wv.this, " حدث خطأ غير معروف  ");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The server reports success as responseCode 1 in string form. Any other
                        // code shows the response message, and unreadable JSON triggers the error
                        // callback.
                        int responseCode = Integer.parseInt(json.getString("responseCode"));
                        String message = json.getString("response");
                        if (responseCode == 1) {
                            webView.loadUrl("javascript:audio_msg_callback('" + randId + "','" + message + "','" + recordingDuration + "')");
                        } else {
                            UiUtils.showToast(Activity_wv.this, "" + message);
                        }
                    } catch (Exception e) {
                        webView.loadUrl("javascript:audio_msg_callback_err('" + randId + "','hide','" + recordingDuration + "')");
                        UiUtils.showToast(Activity_wv.this, " حدث خطأ غير معروف1 ");
                    }
                }
            });

        }

        @JavascriptInterface
        public void hide_rec_button() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    recordButton.setVisibility(View.GONE);
                    recordView.setVisibility(View.GONE);

                    webView.loadUrl("javascript:show_send_btn()");

                }
            });

        }

        /**
         * Shows and sets up the recorder on each call: a 59-second cap, lock support, and a
         * permission check that runs before every recording.
         */
        @JavascriptInterface
        public void show_rec_button() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl("javascript:hide_send_btn()");

                    recordButton.setVisibility(View.VISIBLE);
                    recordView.setTimeLimit(59000); // 59 seconds = 59000 milliseconds

                    recordView.setVisibility(View.VISIBLE);
                    recordButton.setRecordView(recordView);

                    recordView.setSmallMicColor(Color.parseColor("#c2185b"));
                    // prevent recording under one second
                    recordView.setLessThanSecondAllowed(false);
                    recordView.setSlideToCancelText("أسحب للالغاء");

                    recordView.setSoundEnabled(false);

                    recordView.setLockEnabled(true);
                    recordView.setRecordLockImageView(findViewById(R.id.record_lock));

                    // When the permission is missing it starts the request and returns false, so
                    // that press records nothing; the user presses again once the permission is
                    // granted.
                    recordView.setRecordPermissionHandler(new RecordPermissionHandler() {
                        @Override
                        public boolean isPermissionGranted() {

                            boolean recordPermissionAvailable = androidx.core.content.ContextCompat.checkSelfPermission(Activity_wv.this,
                                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                            if (recordPermissionAvailable) {
                                return true;
                            }
                            PermissionUtils.requestPermissions(Activity_wv.this, PermissionUtils.getRecordAudioPermissions(), new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {

                                }

                                @Override
                                public void onDenied(List deniedPermissions) {

                                }

                            });

                            return false;
                        }
                    });

                    recordView.setOnRecordListener(new OnRecordListener() {
                        @Override
                        public void onStart() {

                            // Each recording gets a new VoiceRecorder and a uniquely named .3gp
                            // cache file. Its path is kept under audio_up for onFinish and
                            // onCancel.
                            audioRecorder = new VoiceRecorder();
                            // Generate a random filename
                            String audioFileName = UUID.randomUUID().toString() + ".3gp";
                            // Save the recording file in the cache directory
                            File cacheDir = getCacheDir();
                            String audioFilePath = new File(cacheDir, audioFileName).getAbsolutePath();
                            try {
                                audioRecorder.startRecording(audioFilePath);
                                Prefs.putString("audio_up", audioFilePath);
                                webView.loadUrl("javascript:recordView('onStart')");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Not recording: nothing is sent at the finish
                                audioRecorder.releaseRecorder();
                                audioRecorder = null;
                                UiUtils.showToast(Activity_wv.this, getString(R.string.err));
                            }

                        }

                        @Override
                        public void onCancel() {
                            // Stop the audio recording and discard the file
                            if (audioRecorder != null) {
                                audioRecorder.stopRecording();
                            }
                            // Deletes the file whose path is stored under audio_up, so a cancelled
                            // recording leaves no cache file.
                            new File(Prefs.getString("audio_up", "")).delete();

                            webView.loadUrl("javascript:recordView('onStop')");

                        }

                        // Uploads only when a recorder exists. The duration text comes from
                        // TimeUtils.formatDuration of the elapsed milliseconds.
                        @Override
                        public void onFinish(long recordTime, boolean limitReached) {
                            // Stop the audio recording
                            if (audioRecorder != null) {
                                audioRecorder.stopRecording();

                                String recordingDuration = TimeUtils.formatDuration(recordTime);

                                String audioFilePath = Prefs.getString("audio_up", "");


                                uploadAudioFile(audioFilePath, recordingDuration);
                            }


                            webView.loadUrl("javascript:recordView('onStop')");
                        }

                        // Stops the recorder but neither uploads nor deletes the short file.
                        @Override
                        public void onLessThanSecond() {
                            if (audioRecorder != null) {
                                audioRecorder.stopRecording();
                            }
                            webView.loadUrl("javascript:recordView('onStop')");
                        }

                        @Override
                        public void onLock() {
                        }
                    });
                }
            });

        }

    }

    /**
     * Acts only while the player is playing. A paused or finished player stays allocated until the
     * dialog's dismiss listener releases it.
     */
    private void stopAudioPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Frees the seat on the server. On success it leaves the broadcaster channel, tells the page
     * through setisJoinMic(0), and rejoins the same room as a muted listener through
     * joinAudioChannel. On failure only the progress dialog closes, and the user stays on the mic.
     */
    public final void removeMic(String UserID, String RoomID) {

        showProgress();
        String serverUrl = "https://voicechat.example/app/ajax/mic/leavmic";

        AndroidNetworking.post(serverUrl).addBodyParameter("userID", UserID).addBodyParameter("roomID", RoomID).addBodyParameter("micID", String.valueOf(micId)).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError anError) {

                dismissProgress();

            }

            @Override
            public void onResponse(JSONObject response) {

                dismissProgress();

                UiUtils.logDebug("RemoveMic > " + response);

                if (inRoom) {
                    rtcEngine.leaveChannel();
                }

                webView.loadUrl("javascript:setisJoinMic(0)");

                onMic = false;
                joinAudioChannel();

            }
        });
    }

    /**
     * Tells the server that the user took seat micId. Both outcomes close the progress dialog that
     * joinMicChannel opened.
     */
    public final void pushJoinMic(String UserID, String RoomID) {

        String serverUrl = "https://voicechat.example/app/ajax/mic/pushJoin";

        AndroidNetworking.post(serverUrl).addBodyParameter("userID", UserID).addBodyParameter("roomID", RoomID).addBodyParameter("micID", String.valueOf(micId)).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError anError) {

                dismissProgress();

            }

            @Override
            public void onResponse(JSONObject response) {

                UiUtils.logDebug(String.valueOf(response));

                dismissProgress();

            }
        });
    }

    /**
     * Reports the mute state without waiting on the outcome; the response is only logged and
     * errors are ignored.
     */
    public final void pushMicMute(String UserID, String RoomID, int mute) {

        String serverUrl = "https://voicechat.example/app/ajax/mic/pushMicMute";

        AndroidNetworking.post(serverUrl).addBodyParameter("userID", UserID).addBodyParameter("roomID", RoomID).addBodyParameter("micID", String.valueOf(micId)).addBodyParameter("mute", String.valueOf(mute)).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError anError) {

            }

            @Override
            public void onResponse(JSONObject response) {

                UiUtils.logDebug(String.valueOf(response));

            }
        });
    }

    /**
     * Joins the room as a listener, with local audio muted and remote audio on, using a subscriber
     * token for channelName and uid. The state flags are set right after joinChannel is called,
     * not on a success callback, and the page is told to show the speaker as on and to hide the
     * mic.
     */
    public final void joinAudioChannel() {

        if (agoraInitialized) {

            // إذا لاتوجد توكنات أنشاء توكنات
            if (TextUtils.isEmpty(subscriberToken)) {

                subscriberToken = buildRtcToken(0);

            }

            ChannelMediaOptions options = new ChannelMediaOptions();

            // Joining muted keeps a listener silent, matching the subscriber role of its token.
            rtcEngine.muteLocalAudioStream(true);

            rtcEngine.muteAllRemoteAudioStreams(false);

            rtcEngine.joinChannel(subscriberToken, channelName, uid, options);

            onMic = false;
            inChannel = true;
            inRoom = true;

            webView.loadUrl("javascript:speakerIcon(1)");
            webView.loadUrl("javascript:showMicIcon(0)");

            speakerOn = true;

        } else {

            UiUtils.showToast(this, " 111 حدث خطأ غير معروف ");

        }

    }

    /**
     * Joins as broadcaster. It leaves a listener channel first, sets uid, builds a publisher token
     * when none exists, and enables audio unmuted. It then turns on volume reports, reports the
     * seat to the server and updates four page icons. The dialog from showProgress is closed by
     * pushJoinMic.
     */
    public final void joinMicChannel(String userId, String roomId, int micIndex) {

        if (agoraInitialized) {

            if (inChannel) {
                rtcEngine.leaveChannel();
            }

            uid = Integer.parseInt(userId);

            showProgress();

            // إذا لاتوجد توكنات أنشاء توكنات
            if (TextUtils.isEmpty(publisherToken)) {
                publisherToken = buildRtcToken(1);
            }

            ChannelMediaOptions options = new ChannelMediaOptions();
            options.autoSubscribeAudio = true;
            rtcEngine.enableAudio();
            rtcEngine.muteLocalAudioStream(false);

            // for mic channel
            options.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER;
            options.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;

            // Reports volumes every 200 ms with smoothing 3. These reports feed
            // onAudioVolumeIndication, which drives the talking wave.
            rtcEngine.enableAudioVolumeIndication(200, 3, false);

            rtcEngine.joinChannel(publisherToken, roomId, uid, options);

            onMic = true;
            inChannel = false;
            inRoom = true;

            pushJoinMic(String.valueOf(uid), channelName);

            webView.loadUrl("javascript:setisJoinMic(1)");
            webView.loadUrl("javascript:speakerIcon(1)");
            webView.loadUrl("javascript:showMicIcon(1)");
            webView.loadUrl("javascript:micIcon(1)");

            speakerOn = true;
            micMuted = false;

        } else {

            UiUtils.showToast(this, " المحرك الصوتي لايعمل");

        }
    }

    /**
     * Signs a token on the device from appId and appCertificate for channelName and uid. Role 0
     * gives a subscriber token and any other value a publisher token.
     */
    public final String buildRtcToken(int role) {

        RtcTokenBuilder2 token = new RtcTokenBuilder2();

        // Unix seconds one hour ahead, used as the expiry of both the token and its privileges.
        // Example: a current time of T seconds gives T + 3600 for both.
        int timestamp = (int) (System.currentTimeMillis() / 1000 + 3600);

        if (role == 0) {

            return token.buildTokenWithUid(appId, appCertificate, channelName, uid, RtcTokenBuilder2.Role.ROLE_SUBSCRIBER, timestamp, timestamp);

        } else {

            return token.buildTokenWithUid(appId, appCertificate, channelName, uid, RtcTokenBuilder2.Role.ROLE_PUBLISHER, timestamp, timestamp);

        }

    }

    /**
     * Abstract chrome client that handles the page's file input. onShowFileChooser prepares an
     * optional camera capture, and launchImageChooser asks for storage permission and opens a
     * chooser whose result lands in fileChooserLauncher.
     */
    public abstract class FileChooserClient extends WebChromeClient {

        public Context hostContext;

        public FileChooserClient(Context hContext) {

            hostContext = hContext;

        }

        public final void launchImageChooser(Intent sourceIntent) {

            PermissionUtils.requestPermissions(Activity_wv.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {

                @Override
                public void onGranted() {

                    Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);

                    pickPhotoIntent.setType("image/*");

                    // The camera intent, when present, appears as an extra choice next to the
                    // gallery picker.
                    Intent[] initialIntents = sourceIntent != null ? new Intent[]{sourceIntent} : new Intent[0];

                    Intent intentBestChooser = new Intent(Intent.ACTION_CHOOSER);
                    intentBestChooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.selectpic));
                    intentBestChooser.putExtra(Intent.EXTRA_INTENT, pickPhotoIntent);
                    intentBestChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);

                    fileChooserLauncher.launch(intentBestChooser);


                }


                @Override
                public void onDenied(List deniedPermissions) {
                    // Answers the page with no file before showing the notice, so the next file
                    // input works.
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;

                    new NoticeDialog(
                            Activity_wv.this,
                            "خطأ",
                            "تم رفض منح الأذونات , الرجاء اعادة المحاولة واذا أستمرت المشكلة يجب منح الأذونات بشكل يدوي من خلال اعداد الهاتف ثم التطبيقات ثم الأذونات أو اعد تثبيت التطبيق مجدداً",
                            "alert",
                            true,
                            0,
                            1.5f,
                            false,
                            getColor(R.color.third_color),
                            true,
                            new NoticeDialog.DialogCallback() {

                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }

                            }
                    ).show();
                }


            });

        }

        /**
         * Always returns true, taking ownership of filePath. It is answered later by
         * fileChooserLauncher or by the denial path.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePath, WebChromeClient.FileChooserParams fileChooserParams) {

            // Double check that we don't have any existing callbacks
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }

            // The new callback is kept until a launcher result or a permission denial answers it.
            filePathCallback = filePath;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera option is offered only when some app can take a picture and the temp file
            // was created; otherwise the chooser shows the picker alone.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                // Create the File where the photo should go
                File photoFile = null;

                try {

                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);

                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created

                if (photoFile != null) {

                    // This file: URI is what fileChooserLauncher returns when the camera result
                    // has no data string.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));

                } else {

                    takePictureIntent = null;

                }


            }

            launchImageChooser(takePictureIntent == null ? null : takePictureIntent);

            return true;

        }

    }

    /**
     * Creates an empty temp file in the public Pictures folder. Its name is JPEG_, a
     * yyyyMMdd_HHmmss timestamp and an underscore, then the random digits createTempFile adds,
     * then .jpg.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, /* prefix */ ".jpg", /* suffix */ storageDir      /* directory */);

    }

    /**
     * Handles every billing result. For response 0, each purchase is consumed so that the product
     * can be bought again, and the one matching productId is reported to OnPurchasesUpdated as a
     * comma-joined string. Codes 7 and 1, and all other codes, each show their own toast.
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, @Nullable List<Purchase> purchases) {
        dismissProgress();

        if (billingResult.getResponseCode() == 0
                && purchases != null) {

            for (Purchase purchase : purchases) {

                com.android.billingclient.api.ConsumeParams consumeParams =
                        com.android.billingclient.api.ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = (billingResult12, purchaseToken) -> {

                    // تنفيذ ما يحدث بعد استهلاك العنصر بشكل ناجح
                    handleConsumeResponse(billingResult12, purchaseToken);
                };

                // Consumption starts before the state check, for every purchase in the list.
                billingClient.consumeAsync(consumeParams, listener);

                // Getting the product ID from the purchase list.
                String sku = "null";
                // Keeps the last product id of the purchase. With no products, the text null stays
                // and no match is reported.
                for (String s : purchase.getProducts()) {
                    sku = s;
                    Log.d("purchasedSku", sku);
                }

                String purchaseToken = purchase.getPurchaseToken();

                String orderId = purchase.getOrderId();
                String accountIdentifiers = purchase.getDeveloperPayload();
                long purchaseTime = purchase.getPurchaseTime();

                if (productId.equals(sku)) {

                    // State 1 reports sku, token, order id, the signature check as true or false,
                    // purchase time and payload. State 2 sends PENDING in place of the check
                    // result.
                    if (purchase.getPurchaseState() == 1) {

                        String v = "false";

                        if (verifyPurchase(Activity_wv.productId, purchase.getOriginalJson(), purchase.getSignature())) {
                            v = "true";
                        }

                        webView.loadUrl("javascript:OnPurchasesUpdated('" + sku + "," + purchaseToken + "," + orderId + "," + v + "," + purchaseTime + "," + accountIdentifiers + "')");

                    } else if (purchase.getPurchaseState() == 2) {

                        webView.loadUrl("javascript:OnPurchasesUpdated('" + sku + "," + purchaseToken + "," + orderId + "," + "PENDING" + ","+ purchaseTime + "," + accountIdentifiers + "')");

                    } else if (purchase.getPurchaseState() == 0) {

                        UiUtils.showToast(Activity_wv.this, getString(R.string.billing_err5));

                    }

                }
            }
        } else if (billingResult.getResponseCode() == 7) {

            UiUtils.showToast(Activity_wv.this, getString(R.string.billing_err6));

        } else if (billingResult.getResponseCode() == 1) {

            UiUtils.showToast(Activity_wv.this, getString(R.string.billing_err8));

        } else {

            // Handle any other error codes.

            UiUtils.showToast(Activity_wv.this, getString(R.string.billing_err7));

        }

    }


    public BillingClient billingClient;
    /**
     * Static so that buyinapp on the bridge thread and onPurchasesUpdated share it; it holds the
     * last requested product.
     */
    public static String productId = "PRODUCT_ID";

    /**
     * Only logs a successful consume; failures are not reported to the page.
     */
    public static void handleConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            UiUtils.logDebug("successful onConsumeResponse");
        }
    }


    /**
     * Creates a new cancelable dialog on each call and keeps only the latest one in
     * progressDialog, so each call should be matched by one dismissProgress before the next.
     */
    public void showProgress() {

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getString(R.string.please_wait));


        progressDialog.setCancelable(true);

        progressDialog.show();


    }

    /**
     * Does nothing when no dialog exists or it is already closed, so callbacks may call it on both
     * success and failure.
     */
    public void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Receives RTC engine callbacks. Only volume reports do work here, and they post to the UI
     * thread before touching the WebView.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {

            super.onAudioVolumeIndication(speakers, totalVolume);

            for (final AudioVolumeInfo audioInfo : speakers) {

                final int speakerUid = audioInfo.uid;

                // uid 0 is the local user: show the talking wave when loud enough and not muted
                if (speakerUid == 0 && totalVolume > 50 && !micMuted) {

                    runOnUiThread(new Runnable() {

                        @Override

                        public void run() {

                            UiUtils.logDebug("pushWave > " + String.valueOf(totalVolume) + " user " + speakerUid);

                            webView.loadUrl("javascript:pushWave('" + micId + "')");

                        }
                    });

                }

            }

        }

        // Logs how long the connection lasted once the channel is left.
        @Override
        public void onLeaveChannel(RtcStats stats) {

            super.onLeaveChannel(stats);

            UiUtils.logDebug("connectTimeMs > " + String.valueOf(stats.connectTimeMs));

        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }

    };

    /**
     * The Up arrow, enabled only on child screens, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Keeps the menu in a field and adds no items to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Resumes the WebView and its timers, then calls liveupdate() so that the page can refresh
     * when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        webView.loadUrl("javascript:liveupdate()");
    }

    /**
     * Pauses this WebView only; timers are not paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Destroys the WebView and, when setRoomID created one and KillAgora has not run, the RTC
     * engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();

        if (agoraInitialized) {
            RtcEngine.destroy();
        }

    }

    @Override
    public void onStart() {
        UiUtils.logDebug("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    /**
     * Held in a field so that the target stays strongly referenced while Picasso loads. On success
     * the bitmap is saved to the cache and shared along with the store link text; on failure a
     * toast shows.
     */
    public Target shareImageTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable placeholder) {

            // handle loading error
            UiUtils.showToast(Activity_wv.this, getString(R.string.err));

        }

        @Override
        public void onPrepareLoad(@Nullable Drawable placeholder) {
            // handle loading placeholder
        }

        @Override
        public void onBitmapLoaded(@NonNull Bitmap resource, @Nullable Picasso.LoadedFrom from) {

            Uri imageUri = saveBitmapToCache(resource);
            if (imageUri != null) {
                // Create share intent
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String packageName = getPackageName();
                // The share text is the app name followed directly by this package's store page
                // address.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "https://play.google.com/store/apps/details?id=" + packageName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                // Lets the receiving app read the FileProvider URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Launch the share intent
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {

                UiUtils.showToast(Activity_wv.this, getString(R.string.err));

            }
        }
    };

    /**
     * Writes the bitmap as a PNG with a timestamped name in the cache and returns a FileProvider
     * URI for it. The authority packageName.fileprovider must match a provider declared in the
     * manifest. An IOException returns null, which the share target turns into a toast.
     */
    public Uri saveBitmapToCache(Bitmap bitmap) {
        Uri uri = null;
        try {
            File cacheDir = getCacheDir();
            File imageFile = new File(cacheDir, "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Found in onCreate and configured by show_rec_button. The button drives the view's record,
     * cancel and lock gestures.
     */
    public RecordView recordView;
    public RecordButton recordButton;

}
