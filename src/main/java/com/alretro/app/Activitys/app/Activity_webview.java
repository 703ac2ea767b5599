/*
 * Hosts the app's web content in one WebView and lets its pages drive native features through a
 * JavaScript bridge registered as Android. Page calls arrive on JavascriptBridge, which usually
 * hops to the UI thread, does the native work (recording, uploads, downloads, sharing, cookies,
 * sign-in, purchases, image picking and cropping) and answers by loading a javascript: URL that
 * calls a named page function with escapeJs-quoted arguments. Several flows are chained through
 * activity-result launchers and shared fields: upfile_base64 sets imageTag, maxImageSize and
 * cropShape before pickImageLauncher and cropLauncher read them, and buyinapp sets the static
 * productId that onPurchasesUpdated later matches. The WebViewClient routes every navigation,
 * opening other hosts and app schemes elsewhere and loading the rest in place, while loadError,
 * dialogCloseId and the WebView history decide what the back button does.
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
import android.content.IntentSender;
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
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.google.common.collect.ImmutableList;
import com.pixplicity.easyprefs.library.Prefs;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.abdularis.buttonprogress.DownloadButtonProgress;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ads.Activity_Interstitial;
import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.Activitys.ui.Activity_notification;
import com.alretro.app.App;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;
import com.alretro.app.ui.record_view.RecordButton;
import com.alretro.app.ui.record_view.RecordView;

import dialogs.NoticeDialog;
import dialogs.LoadingDialog;

import androidx.core.app.NotificationManagerCompat;


import com.alretro.app.ui.record_view.OnRecordListener;
import com.alretro.app.ui.record_view.RecordPermissionHandler;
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

import sheets.SheetFactory;

import util.CountryHelper;
import app.util.GoogleSignInHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.VoiceRecorder;

import app.util2.ConsentManager;
import app.util2.FileNameFetcher;
import app.util2.RsaLicenseVerifier;
import app.util2.TimeUtils;
import app.util2.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements PurchasesUpdatedListener so the BillingClient built in onCreate reports purchases to
 * onPurchasesUpdated, and App.AdsReadyListener so App can call onReady after onCreate registers
 * this activity with setReadyListener.
 */
public class Activity_webview extends AppCompatActivity implements
        PurchasesUpdatedListener, App.AdsReadyListener {

    /**
     * Static, so it is shared by every instance of this activity; buyinapp overwrites it with the
     * requested id, and onPurchasesUpdated reports to the page only purchases whose last product
     * id equals it.
     */
    public static String productId = "PRODUCT_ID";

    /**
     * Player for the audio dialog; stopAudio and the dialog's dismiss listener release it and set
     * it to null, so code that touches it checks for null first.
     */
    public MediaPlayer mediaPlayer;

    public WebView webView;
    public RequestManager glideRequestManager;
    /**
     * Registered in onCreate rather than as a field initializer; either works because registration
     * only has to happen before the activity is started. GoogleLogin launches it and its result
     * goes to handleGoogleSignInResult.
     */
    public ActivityResultLauncher googleSignInLauncher;
    public RecordButton recordButton;
    public RecordView recordView;
    public ProgressBar progressBar;
    /**
     * Id set by the page through setcanback; while it is non-empty, a back press asks the page to
     * close that dialog through closedialog instead of navigating, and the id is then cleared.
     */
    public String dialogCloseId;
    /**
     * Replaced by each showProgressDialog call; dismissProgressDialog works on whichever dialog
     * this field holds at that moment.
     */
    public ProgressDialog progressDialog;
    public VoiceRecorder audioRecorder;
    /**
     * True while the bundled error page is shown; onPageFinished recomputes it for every finished
     * page, onReceivedError sets it, and onBackPressed shows the exit sheet while it holds. It is
     * assigned false in onCreate before any back press can unbox it.
     */
    public Boolean loadError;
    /**
     * Built in onCreate only when the start URL contains balance, so buyinapp and launchPurchase
     * depend on being reached from such a page.
     */
    public BillingClient billingClient;
    public AppUpdateManager appUpdateManager;
    public Task<AppUpdateInfo> updateTask;
    public LoadingDialog signInDialog;
    public GoogleSignInHelper googleSignInClient;
    public Menu optionsMenu;
    public Context appContext;

    /**
     * Pending answer for the page's file input; it must receive exactly one onReceiveValue call,
     * after which it is set to null so a later chooser does not answer the same request twice.
     */
    public ValueCallback fileUploadCallback;
    /**
     * file: URI string of the temp image prepared for the camera option; it becomes the result
     * when the chooser returns OK without data, which is how a capture written to EXTRA_OUTPUT
     * comes back.
     */
    public String cameraPhotoPath;
    /**
     * Receives the chooser started by launchFilePicker. A returned data string wins over the
     * camera path, and whichever branch runs, the final block answers any still-pending callback
     * with null.
     */
    public ActivityResultLauncher fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only an OK result delivers a file; any other result code falls through to
                    // the null answer below.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null && intent.getDataString() != null) {
                            String dataString = intent.getDataString();
                            Uri[] results = dataString != null ? new Uri[]{Uri.parse(dataString)} : null;
                            fileUploadCallback.onReceiveValue(results);
                            fileUploadCallback = null;
                        } else if (cameraPhotoPath != null) {
                            // No data string means the camera option was used, so the photo is in
                            // the file behind cameraPhotoPath.
                            Uri results = Uri.parse(cameraPhotoPath);
                            if (fileUploadCallback != null) {
                                fileUploadCallback.onReceiveValue(new Uri[]{results});
                                fileUploadCallback = null;
                            }
                        }
                    }
                    // Cancelled or nothing chosen: the WebView offers the chooser again only once answered
                    if (fileUploadCallback != null) {
                        fileUploadCallback.onReceiveValue(null);
                        fileUploadCallback = null;
                    }
                }
            }
    );

    /**
     * Passed to Activity_crop as the CropShape extra; upfile_base64 replaces it with the page's
     * value before each pick.
     */
    public String cropShape = "profile";

    /**
     * Returns RsaLicenseVerifier's answer for the purchase JSON and its signature against the key
     * from Constants.base64(); an IOException counts as a failed check, so the page is told false
     * rather than the purchase handling being cut short.
     */
    public final boolean verifySignature(String sku, String signedData, String signature) {
        try {
            return RsaLicenseVerifier.verifyLicense(sku, Constants.base64(), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    public int retryCount = 0;

    public double latitude = 0.0;
    public double longitude = 0.0;
    public Handler handler = new Handler();
    public AppOpenAd appOpenAd = null;
    public long appOpenLoadTime = 0L;

    /**
     * Callback for the consumeAsync calls in onPurchasesUpdated; it only logs an OK response and
     * ignores every other response code.
     */
    public static void onPurchaseConsumed(BillingResult result, String purchaseToken) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            UiUtils.logDebug("successful onConsumeResponse");
        }
    }


    /**
     * Kept in a field because Picasso holds targets weakly, so a target created inline in shareimg
     * could be collected before the image arrives. On load the bitmap is written to the cache and
     * sent through an ACTION_SEND chooser together with the store link text.
     */
    public Target shareImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // A null URI means the cache write failed, so the error toast is shown instead of an
            // empty share.
            Uri uri = saveBitmapToCache(bitmap);
            if (uri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String packageName = getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "https://play.google.com/store/apps/details?id=" + packageName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                // The receiving app can read the content URI only through this grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                UiUtils.showToast(Activity_webview.this, getString(R.string.err));
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A Picasso load failure ends the share with the generic error toast.
            UiUtils.showToast(Activity_webview.this, getString(R.string.err));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Writes the bitmap as PNG under the cache directory with a millisecond timestamp in the name,
     * so shares made in different milliseconds get different files, and returns a content URI from
     * the FileProvider whose authority is the package name plus .fileprovider. Returns null when
     * the write throws IOException.
     */
    public Uri saveBitmapToCache(Bitmap bitmap) {
        Uri uri = null;
        try {
            File file = new File(getCacheDir(), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            // getUriForFile only succeeds when a FileProvider with this authority covers the cache
            // path.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    // Queries the product details, then starts the purchase flow for the first result
    public final void launchPurchase(String skuId) {
        // One INAPP product with the given id is queried; the response listener runs
        // asynchronously, so the purchase screen appears only after the store answers.
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
                // A null or empty list means the id is unknown to the store or the query failed; a
                // fixed message is shown and no purchase flow starts.
                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    UiUtils.showToast(Activity_webview.this, "\u062d\u062f\u062b \u062e\u0637\u0623 \u0641\u064a \u0639\u0645\u0644\u0629 \u0627\u0644\u0634\u0631\u0627\u0621 \u0627\u062a\u0635\u0644 \u0628\u0627\u0644\u0645\u0634\u0631\u0641 \u0631\u0642\u0645 \u0627\u0644\u062e\u0637\u0623 : 202");
                    return;
                }

                // Only the first entry is used; the query asked for a single id.
                ProductDetails productDetails = (ProductDetails) productDetailsList.get(0);

                ImmutableList productDetailsParams = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParams)
                        .build();

                // launchBillingFlow only opens the purchase UI; the outcome arrives later in
                // onPurchasesUpdated, which also dismisses the progress dialog shown by buyinapp.
                BillingResult responseCode = billingClient.launchBillingFlow(Activity_webview.this, billingFlowParams);
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Billing", "Successful launch");
                } else {
                    Log.e("Billing", "Error code: " + responseCode.getResponseCode());
                }
            }
        });
    }



    /**
     * Second step of the image chain started by upfile_base64; the picker's result goes to
     * handlePickedImage.
     */
    public final ActivityResultLauncher pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handlePickedImage(result)
    );

    /**
     * Forwards the picked image URI and the current cropShape to Activity_crop through
     * cropLauncher. A cancelled pick or missing data ends silently, while an OK result without a
     * URI shows a fixed toast.
     */
    public final void handlePickedImage(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                Uri imageUri = result.getData().getData();
                if (imageUri != null) {
                    Intent grid = new Intent(Activity_webview.this, Activity_crop.class);
                    grid.putExtra("imageUri", imageUri);
                    grid.putExtra("CropShape", cropShape);
                    cropLauncher.launch(grid);
                } else {
                    Toast.makeText(this, "\u062d\u062f\u062b \u062e\u0637\u0623 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641 \u0627\u062a\u0635\u0644 \u0628\u062f\u0639\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Stops, releases and clears the player only while it is playing; a paused player is left
     * untouched, which is why the audio dialog's dismiss listener releases it again afterwards.
     */
    public final void stopAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Echoed back to the page with the base64 image so it can tell which request the result
     * belongs to; upfile_base64 sets it from its first argument.
     */
    public int imageTag = 1;
    /**
     * Target width in pixels for the encoded image; upfile_base64 sets it from its second
     * argument, and zero keeps the 1024-pixel version instead.
     */
    public int maxImageSize = 300;
    /**
     * Final step of the image chain: reads the cropped file path from the imagePath extra, scales
     * the image, base64-encodes it and passes it to the page's img_base64 function.
     */
    public final ActivityResultLauncher cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        if (result.getData() != null) {
                            String imagePathUri = result.getData().getStringExtra("imagePath");
                            // The crop screen reports failure as the text null rather than as a
                            // missing extra.
                            if (imagePathUri.equals("null")) {

                                UiUtils.showErrorDialog(Activity_webview.this, getString(R.string.err_unkown));
                            } else {
                                File file = new File(imagePathUri);
                                // A path that no longer exists ends in the same error dialog as a
                                // failed crop.
                                if (file.exists()) {
                                    // decodeFile returns null for an unreadable image; the
                                    // exception that getWidth then throws is caught below and
                                    // shown as the generic error.
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    try {
                                        // Scale the longer side to 1024 while keeping the aspect ratio
                                        int targetImageWidth = 1024;
                                        int targetImageHeight;
                                        int newImageWidth = bitmap.getWidth();
                                        int newImageHeight = bitmap.getHeight();
                                        // Kept as a float so the later width-based height is not
                                        // truncated; 1200 by 800 gives 1.5.
                                        float aspectRatio = (float) newImageWidth / newImageHeight;
                                        // Example: 2000 by 1000 is landscape and becomes 1024 by
                                        // 512; 800 by 1600 is portrait and becomes 512 by 1024. A
                                        // square image takes the portrait branch and becomes 1024
                                        // by 1024.
                                        if (newImageWidth > newImageHeight) {
                                            // Image is a landscape orientation
                                            targetImageHeight = newImageHeight * 1024 / newImageWidth;
                                        } else {
                                            // Image is a portrait orientation
                                            targetImageWidth = newImageWidth * 1024 / newImageHeight;
                                            targetImageHeight = 1024;
                                        }
                                        // Filtering is off, so this scaling uses nearest-neighbour
                                        // sampling.
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetImageWidth, targetImageHeight, false);


                                        // A requested width overrides the default size
                                        if (maxImageSize != 0) {
                                            // Scales from the original bitmap, not the 1024
                                            // version, and replaces it; with width 300 and aspect
                                            // 2.0 the height is round(300 / 2.0) = 150, giving 300
                                            // by 150.
                                            newImageWidth = maxImageSize;
                                            newImageHeight = Math.round(newImageWidth / aspectRatio);
                                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newImageWidth, newImageHeight, false);
                                        }
                                        String encodedImage = UiUtils.bitmapToBase64(scaledBitmap);
                                        // The page receives one quoted argument holding the base64
                                        // text, a comma and then imageTag, so it has to split the
                                        // tag off itself.
                                        webView.loadUrl("javascript:img_base64('" + encodedImage + "," + imageTag + "')");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        UiUtils.showErrorDialog(Activity_webview.this, getString(R.string.err_unkown));
                                    }
                                } else {

                                    UiUtils.showErrorDialog(Activity_webview.this, getString(R.string.err_unkown));
                                }

                            }
                        } else {

                            UiUtils.showErrorDialog(Activity_webview.this, getString(R.string.err_unkown));

                        }
                    }
                }


            }
    );

    /**
     * Shared by the audio dialog's playback ticker; every play start replaces both, and
     * removeProgressCallbacks cancels whichever runnable is current.
     */
    public Handler progressHandler;
    public Runnable progressRunnable;



    public class JavascriptBridge {
        public Context context;

        public JavascriptBridge(Context activity) {
            context = activity;
        }

        /**
         * Not annotated, so pages cannot call it; the record view's onFinish uses it. It shows a
         * placeholder message in the page, uploads the recording as multipart to
         * Constants.upaudio() and reports progress, success or failure to page functions keyed by
         * one random id.
         */
        public final void uploadAudio(String path, String duration) {
            // nextInt(15) + 65 yields an id from 65 to 79; the same value is sent as rand_id and
            // used in every page callback for this upload.
            int randNumber = new Random().nextInt(15) + 65;
            final String randId = String.valueOf(randNumber);

            // Called before the upload starts, so the page shows the message at once.
            webView.loadUrl("javascript:audio_msg('" + randNumber + "','" + escapeJs(duration) + "')");

            File file = new File(path);

            AndroidNetworking.upload(Constants.upaudio())
                .addMultipartFile("file", file)
                .addMultipartParameter("current_time", duration)
                .addMultipartParameter("rand_id", randId)
                .setTag("upload_udio")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Percent of bytes sent: 512 of 2048 bytes gives 25. Each progress event
                        // triggers its own page call.
                        int percent = (int) ((bytesUploaded * 100L) / totalBytes);
                        Log.d("audio", String.valueOf(percent));
                        webView.loadUrl("javascript:audio_msg_callback_progress('" + randId + "','" + percent + "')");
                    }
                })
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {

                        try {

                            JSONObject jsonObject = new JSONObject(result);

                            // The server's responseCode arrives as a string; only 1 counts as
                            // success, and then the response text goes to audio_msg_callback with
                            // the id and duration.
                            int code = Integer.parseInt(jsonObject.getString("responseCode"));
                            String message = jsonObject.getString("response");

                            if (code == 1) {
                                webView.loadUrl("javascript:audio_msg_callback('" + randId + "','" + escapeJs(message) + "','" + escapeJs(duration) + "')");
                            } else {
                                UiUtils.showToast(Activity_webview.this, "" + message);
                            }

                        } catch (Exception e) {
                            // Unparsable JSON or missing keys: the page is told to hide the
                            // placeholder for this id.
                            webView.loadUrl("javascript:audio_msg_callback_err('" + randId + "','hide','" + escapeJs(duration) + "')");
                            UiUtils.showToast(Activity_webview.this, " \u062d\u062f\u062b \u062e\u0637\u0623 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u06411 ");
                        }
                    }


                    @Override
                    public void onError(ANError anError) {
                        // Network or server errors take the same hide path as a bad response.
                        webView.loadUrl("javascript:audio_msg_callback_err('" + randId + "','hide','" + escapeJs(duration) + "')");
                        UiUtils.showToast(Activity_webview.this, " \u062d\u062f\u062b \u062e\u0637\u0623 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641  ");
                    }
                });
        }

        @JavascriptInterface
        public void PrefsputString(String key, String Data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Prefs.putString(key, Data);
                        webView.loadUrl("javascript:PrefsputString_callback('" + escapeJs(key) + "," + escapeJs(Data) + "')");
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void PrefsgetString(String key) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String Data = Prefs.getString(key, "null");
                    webView.loadUrl("javascript:PrefsgetString_callback('" + escapeJs(Data) + "')");
                }
            });
        }

        @JavascriptInterface
        public void setpull(final int setPull) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        SwipeRefreshLayout swipe = findViewById(R.id.swipe);
                        if (setPull == 0) {
                            swipe.setEnabled(false);
                        } else {
                            swipe.setEnabled(true);
                        }

                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void dw(final String url) {

            PermissionUtils.requestPermissions(Activity_webview.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);

                    // FileNameFetcher resolves the name asynchronously and hands it to
                    // onPostExecute; only then is the request completed and enqueued, so nothing
                    // downloads before that call.
                    new FileNameFetcher() {
                        @Override
                        public void onPostExecute(String filename) {
                            // With no name from the fetcher, one is guessed from the URL.
                            if (filename == null) {
                                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                                filename = URLUtil.guessFileName(url, null, fileExtension);
                            }


                            request.setTitle(filename);
                            request.setDescription(url);

                            request.allowScanningByMediaScanner();
                            // The system notification is shown while downloading and stays after
                            // completion.
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                            downloadManager.enqueue(request);
                            Snackbar.make(getWindow().getDecorView().getRootView(), getString(R.string.start_file_downlodaer), Snackbar.LENGTH_LONG).show();
                        }
                    }.execute(url);
                }

                @Override
                public void onDenied(List deniedPermissions) {
                    new NoticeDialog(Activity_webview.this, "\u062e\u0637\u0623", "\u062a\u0645 \u0631\u0641\u0636 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a , \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0639\u0627\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0648\u0627\u0630\u0627 \u0623\u0633\u062a\u0645\u0631\u062a \u0627\u0644\u0645\u0634\u0643\u0644\u0629 \u064a\u062c\u0628 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0628\u0634\u0643\u0644 \u064a\u062f\u0648\u064a \u0645\u0646 \u062e\u0644\u0627\u0644 \u0627\u0639\u062f\u0627\u062f \u0627\u0644\u0647\u0627\u062a\u0641 \u062b\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u062b\u0645 \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0623\u0648 \u0627\u0639\u062f \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u062c\u062f\u062f\u0627\u064b", "alert", true, 0, 1.5f, false, getColor(R.color.third_color), true, new NoticeDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();

                }
            });

        }

        @JavascriptInterface
        public void js_audio_dialog(final String mainurl, final String video, final String imgurl) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        // Create dialog
                        Dialog audioDialog = new Dialog(Activity_webview.this);
                        audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        audioDialog.setCancelable(true);
                        audioDialog.setContentView(R.layout.audio_msg);
                        audioDialog.show();
                        // Dismissing cancels the ticker first so it cannot touch a released
                        // player, then stops the player; the extra release covers a paused player,
                        // which stopAudio leaves alone.
                        audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                removeProgressCallbacks();
                                stopAudio();
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });

                        // Create UI elements
                        TextView videoname = audioDialog.findViewById(R.id.play_name);
                        videoname.setText(video);
                        ImageView voice_circle_img = audioDialog.findViewById(R.id.voice_circle_img);
                        // Glide loads imgurl asynchronously and crops it to a circle.
                        glideRequestManager.load(imgurl).circleCrop().into(voice_circle_img);
                        String destinationDir = getCacheDir().getPath();
                        Log.d("onProgress", destinationDir);

                        // The player, seek bar and play button are set up only in
                        // onDownloadComplete; until then the dialog shows only the loading state.
                        PRDownloader.download(mainurl, destinationDir, "chat33" + ".mp3").build()
                                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    @Override
                                    public void onStartOrResume() {
                                        Log.d("onProgress", "onStartOrResume");
                                    }
                                })
                                .setOnPauseListener(new OnPauseListener() {
                                    @Override
                                    public void onPause() {

                                    }
                                })
                                .setOnCancelListener(new OnCancelListener() {
                                })
                                .setOnProgressListener(new OnProgressListener() {
                                    @Override
                                    public void onProgress(Progress progress) {
                                        Log.d("onProgress", "p");
                                    }
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        Log.d("onProgress", "c");
                                        try {

                                            SeekBar seekBar = audioDialog.findViewById(R.id.voice_seekbar);
                                            mediaPlayer = new MediaPlayer();
                                            // Must match the directory and file name given to
                                            // PRDownloader above.
                                            mediaPlayer.setDataSource(destinationDir + "/chat33.mp3");
                                            // prepare is synchronous on the local file; a failure
                                            // lands in the IOException catch and the dialog gets
                                            // no playback.
                                            mediaPlayer.prepare();
                                            mediaPlayer.setLooping(false);

                                            int duration = mediaPlayer.getDuration();
                                            // The seek bar works in milliseconds, the same unit as
                                            // getDuration and getCurrentPosition.
                                            seekBar.setMax(duration);

                                            String remaining_time_Text = "00:00";
                                            // Minutes, then the seconds left over: 125000 ms gives
                                            // 2 minutes and 125 - 120 = 5 seconds, shown as 02:05.
                                            remaining_time_Text = String.format(Locale.ENGLISH, "%02d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes((long) duration),
                                                    TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                                            );

                                            String.valueOf(mediaPlayer.getDuration());
                                            mediaPlayer.start();

                                            DownloadButtonProgress loadBtn = audioDialog.findViewById(R.id.progress_button);
                                            loadBtn.setVisibility(View.GONE);

                                            ImageView voice_play_btn = audioDialog.findViewById(R.id.voice_play_btn);
                                            voice_play_btn.setVisibility(View.VISIBLE);
                                            // Playback has already started, so the button shows
                                            // the pause icon.
                                            voice_play_btn.setImageResource(R.drawable.ic_baseline_pause_24);

                                            TextView remainingTimeTextView = audioDialog.findViewById(R.id.duration_time);
                                            remainingTimeTextView.setText(remaining_time_Text);
                                            TextView play_duration_now = audioDialog.findViewById(R.id.play_duration_now);
                                            // Update the seek bar and the elapsed time every half second
                                            progressHandler = new Handler(Looper.getMainLooper());
                                            // Reposts itself every 500 ms while playing. When
                                            // playback ends, the else branch resets the bar and
                                            // label, releases the player through stopAudio and
                                            // shows the play icon; pausing by the button removes
                                            // the callback first, so a pause does not reach this
                                            // branch.
                                            progressRunnable = new Runnable() {
                                                public void run() {
                                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                                                        // The value is in milliseconds, matching the seek
                                                        // bar's range.
                                                        int seconds = (int) (mediaPlayer.getCurrentPosition());
                                                        seekBar.setProgress(seconds);
                                                        String current_time = "00:00";
                                                        current_time = String.format(Locale.ENGLISH, "%02d:%02d",
                                                                TimeUnit.MILLISECONDS.toMinutes((long) seconds),
                                                                TimeUnit.MILLISECONDS.toSeconds((long) seconds) -
                                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) seconds))
                                                        );
                                                        String finalCurrent_time = current_time;
                                                        play_duration_now.setText(finalCurrent_time);
                                                        progressHandler.postDelayed(this, 500);
                                                    } else {
                                                        seekBar.setProgress(0);
                                                        removeProgressCallbacks();
                                                        play_duration_now.setText("00:00");
                                                        //stop media player
                                                        stopAudio();
                                                        voice_play_btn.setImageResource(R.drawable.ic_play_arrow);
                                                    }
                                                }
                                            };
                                            // The first tick comes after half a second; later
                                            // ticks are scheduled by the runnable itself.
                                            progressHandler.postDelayed(progressRunnable, 500);


                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }


                                        // declare the onSeekBarChangeListener
                                        SeekBar seekBar = audioDialog.findViewById(R.id.voice_seekbar);
                                        // Only user drags act; the ticker's own setProgress calls
                                        // arrive with fromUser false and are ignored.
                                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                if (mediaPlayer != null && fromUser) {
                                                    // A drag while playing pauses playback and stops the
                                                    // ticker; the user restarts with the play button.
                                                    if (mediaPlayer.isPlaying()) {
                                                        mediaPlayer.pause();
                                                        ImageView voice_play_btn = audioDialog.findViewById(R.id.voice_play_btn);
                                                        voice_play_btn.setImageResource(R.drawable.ic_play_arrow);
                                                        removeProgressCallbacks();
                                                    }
                                                    mediaPlayer.seekTo(progress);
                                                    //update the textview to the right of seekbar
                                                    TextView play_duration_now = audioDialog.findViewById(R.id.play_duration_now);
                                                    // Rounds up to whole seconds: 4200 ms gives 5, shown
                                                    // as 00:05, and 75000 ms gives 75, shown as 01:15.
                                                    int second = (int) Math.ceil(progress / 1000f);
                                                    if (second < 10) {
                                                        play_duration_now.setText("00:" + "0" + second);
                                                    } else {
                                                        play_duration_now.setText(String.format(Locale.ENGLISH, "%02d:%02d", second / 60, second % 60));
                                                    }

                                                }
                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {
                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {
                                            }

                                        });

                                        ImageView voice_play_btn = audioDialog.findViewById(R.id.voice_play_btn);
                                        // Toggles playback. Starting again builds a fresh handler
                                        // and runnable, so removeProgressCallbacks targets the new
                                        // ticker.
                                        voice_play_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                                    mediaPlayer.pause();
                                                    voice_play_btn.setImageResource(R.drawable.ic_play_arrow);
                                                    removeProgressCallbacks();
                                                } else {
                                                    mediaPlayer.start();
                                                    voice_play_btn.setImageResource(R.drawable.ic_baseline_pause_24);

                                                    // Update the seek bar and the elapsed time every half second
                                                    progressHandler = new Handler(Looper.getMainLooper());
                                                    progressRunnable = new Runnable() {
                                                        public void run() {
                                                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                                                int seconds = (int) (mediaPlayer.getCurrentPosition());
                                                                seekBar.setProgress(seconds);
                                                                String current_time = "00:00";
                                                                current_time = String.format(Locale.ENGLISH, "%02d:%02d",
                                                                        TimeUnit.MILLISECONDS.toMinutes((long) seconds),
                                                                        TimeUnit.MILLISECONDS.toSeconds((long) seconds) -
                                                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) seconds))
                                                                );
                                                                String finalCurrent_time = current_time;
                                                                TextView play_duration_now = audioDialog.findViewById(R.id.play_duration_now);
                                                                play_duration_now.setText(finalCurrent_time);
                                                                progressHandler.postDelayed(this, 500);

                                                            } else {
                                                                seekBar.setProgress(0);
                                                                removeProgressCallbacks();
                                                                TextView play_duration_now = audioDialog.findViewById(R.id.play_duration_now);
                                                                play_duration_now.setText("00:00");
                                                                //stop media player
                                                                stopAudio();
                                                                voice_play_btn.setImageResource(R.drawable.ic_play_arrow);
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

                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void closex() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        finish();
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void reloadpage() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isConnected() && activeNetwork.isAvailable();

                        if (isConnected) {
                            webView.loadUrl(Constants.MainUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/nointernet.html");
                        }
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void open_setting() {
            runOnUiThread(new Runnable() {
                public void run() {
                    openAppSettings();
                }
            });
        }

        @JavascriptInterface
        public void show_rec_button() {
            runOnUiThread(new Runnable() {
                public void run() {

                    webView.loadUrl("javascript:hide_send_btn()");
                    recordButton.setVisibility(View.VISIBLE);
                    recordView.setTimeLimit(59000L);
                    recordView.setVisibility(View.VISIBLE);
                    recordButton.setRecordView(recordView);
                    recordView.setSmallMicColor(Color.parseColor("#c2185b"));
                    recordView.setLessThanSecondAllowed(false);
                    recordView.setSlideToCancelText("\u0623\u0633\u062d\u0628 \u0644\u0644\u0627\u0644\u063a\u0627\u0621");
                    recordView.setSoundEnabled(false);
                    recordView.setLockEnabled(true);
                    recordView.setRecordLockImageView(findViewById(R.id.record_lock));
                    // Returns true only when audio permission is already held; otherwise it starts
                    // the request and returns false, so this press records nothing and the user
                    // must press again after granting.
                    recordView.setRecordPermissionHandler(new RecordPermissionHandler() {
                        @Override
                        public boolean isPermissionGranted() {
                            if (ContextCompat.checkSelfPermission(Activity_webview.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                return true;
                            }
                            PermissionUtils.requestPermissions(Activity_webview.this, PermissionUtils.getRecordAudioPermissions(), new PermissionUtils.PermissionCallback() {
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
                        public void onCancel() {
                            if (audioRecorder != null) {
                                audioRecorder.stopRecording();
                            }
                            File audioFile = new File(Prefs.getString("audio_up", ""));
                            audioFile.delete();
                            webView.loadUrl("javascript:recordView('onStop')");
                        }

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

                        @Override
                        public void onFinish(long recordTime, boolean time) {
                            //Stop Recording..
                            if (audioRecorder != null) {
                                audioRecorder.stopRecording();

                                String duration = TimeUtils.formatDuration(recordTime);
                                uploadAudio(Prefs.getString("audio_up", ""), duration);
                            }
                            webView.loadUrl("javascript:recordView('onStop')");
                        }

                        @Override
                        public void onStart() {
                            // Initialize the audio recorder
                            audioRecorder = new VoiceRecorder();

                            // Generate a filename for the audio file
                            String fileName = UUID.randomUUID().toString() + ".3gp";

                            // Get the app's cache directory
                            File cacheDir = getCacheDir();

                            // Create a file path with the filename
                            String filePath = new File(cacheDir, fileName).getAbsolutePath();

                            // Start recording
                            try {
                                audioRecorder.startRecording(filePath);
                                Prefs.putString("audio_up", filePath);
                                webView.loadUrl("javascript:recordView('onStart')");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Not recording: nothing is sent at the finish
                                audioRecorder.releaseRecorder();
                                audioRecorder = null;
                                UiUtils.showToast(Activity_webview.this, getString(R.string.err));
                            }
                        }
                    });
                }
            });
        }


        @JavascriptInterface
        public void hide_rec_button() {
            runOnUiThread(new Runnable() {
                public void run() {
                    recordButton.setVisibility(View.GONE);
                    recordView.setVisibility(View.GONE);
                    webView.loadUrl("javascript:show_send_btn()");
                }
            });
        }


        @JavascriptInterface
        public void setLockscreen() {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void uuid() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        // Two fixed digits plus the last digit of twelve property lengths: a BOARD
                        // of length 13 contributes 3, so the string always has 14 characters.
                        String deviceDigits = "35" +
                                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                                Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 +
                                Build.HOST.length() % 10 + Build.ID.length() % 10 +
                                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                                Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 +
                                Build.TYPE.length() % 10 + Build.USER.length() % 10;
                        String radioVersion = Build.getRadioVersion();
                        // The string's hashCode fills the high 64 bits and the radio version's
                        // hashCode the low bits, or 0 when the radio version is unknown.
                        String deviceUuid = new UUID(deviceDigits.hashCode(), radioVersion != null ? radioVersion.hashCode() : 0).toString();

                        webView.loadUrl("javascript:Get_uuid('" + deviceUuid + "')");
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void sharetext(final String Data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, Data);
                        startActivity(Intent.createChooser(share, "Share This ! "));
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void shareimg(final String Data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Picasso.get().load(Data).into(shareImageTarget);


                }
            });
        }

        @JavascriptInterface
        public void showalert(final String Data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        String text = Data;
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(Activity_webview.this, text, duration);
                        toast.show();
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void data_dir() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String host1 = getFilesDir().toString();

                        webView.loadUrl("javascript:Get_data_dir('" + escapeJs(host1) + "')");
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void installer() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        final String installer = getPackageManager().getInstallerPackageName(getPackageName());
                        //String is the package name where your app installed.
                        webView.loadUrl("javascript:Get_installer('" + escapeJs(installer) + "')");
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void All_Apps_In_Phone() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        StringBuilder getData = new StringBuilder();
                        List<ApplicationInfo> packages;
                        String data = "apps";
                        PackageManager pm;
                        pm = getPackageManager();
                        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                        for (ApplicationInfo packageInfo : packages) {

                            // Both flags are tested, so preinstalled apps stay out even after they
                            // receive updates.
                            if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != ApplicationInfo.FLAG_UPDATED_SYSTEM_APP

                                    && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                                // Non-system app
                                getData.append(packageInfo.packageName + ";");
                                getData.append('\n');

                            }
                            // Reassigned on every pass, so whenever any package is listed, data
                            // becomes the builder's text, possibly empty; it keeps the text apps
                            // only when the list is empty. Two user apps a.b and c.d give a.b;
                            // newline c.d; newline, and escapeJs turns each newline into backslash
                            // n.
                            data = getData.toString();

                        }
                        Log.d("apps", data);
                        webView.loadUrl("javascript:Get_All_Apps_In_Phone('" + escapeJs(data) + "')");
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void opentwt(String Data) {

            try {

                getPackageManager().getPackageInfo("com.twitter.android", 0);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
                intent.putExtra("user_id", Data);
                startActivity(intent);

            } catch (PackageManager.NameNotFoundException e) {
                UiUtils.showToast(Activity_webview.this, "twitter app not installed");
            }
        }

        @JavascriptInterface
        public void facebook(String Data) {

            try {
                Intent fb = new Intent(Intent.ACTION_VIEW);
                fb.setData(Uri.parse("fb://page/" + Data));
                startActivity(fb);
            } catch (Exception e) {
                UiUtils.showToast(Activity_webview.this, "Facebook app not installed");
            }
        }

        @JavascriptInterface
        public void insta(final String Data) {

            runOnUiThread(new Runnable() {
                public void run() {
                    Uri uri = Uri.parse(Data);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.instagram.android");
                    try {
                        startActivity(intent);

                    } catch (ActivityNotFoundException ignored) {
                        UiUtils.showToast(Activity_webview.this, "instagram app not installed");
                    }
                }
            });

        }

        @JavascriptInterface
        public void openyoutube(String Data) {

            try {
                Intent videoClient = new Intent(Intent.ACTION_VIEW);
                videoClient.setData(Uri.parse(Data));
                videoClient.setPackage("com.google.android.youtube");
                startActivity(videoClient);
            } catch (Exception ignored) {

                UiUtils.showToast(Activity_webview.this, "Youtube app not installed");

            }
        }

        @JavascriptInterface
        public void clearhistory() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        webView.clearHistory();
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void setcanback(final String Data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        dialogCloseId = Data;
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void GoogleLogin() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        signInDialog.show();
                        googleSignInClient = new GoogleSignInHelper(Activity_webview.this);
                        // Signing out first keeps a previously chosen account from being reused
                        // silently, so the account picker is offered each time.
                        googleSignInClient.getClient().signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Intent signInIntent = googleSignInClient.createSignInIntent();
                                    googleSignInLauncher.launch(signInIntent);
                                } else {

                                    signInDialog.dismiss();
                                    UiUtils.showErrorDialog(Activity_webview.this, " \u062d\u062f\u062b \u062e\u0637\u0623 \u0641\u064a \u0639\u0645\u0644\u064a\u0629 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0645\u0646 \u0641\u0636\u0644\u0643 \u0627\u062a\u0635\u0644 \u0628\u0627\u0644\u062f\u0639\u0645 \u0631\u0645\u0632 \u0627\u0644\u062e\u0637\u0623 : 102 ");
                                }
                            }
                        });

                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void copyy(final String Data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", Data);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(Activity_webview.this, getString(R.string.copyed), Toast.LENGTH_LONG).show();
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void hideKeyboarde() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }


        @JavascriptInterface
        public void set_c(final String website, final String firstname, final String firstvalue) {

            runOnUiThread(new Runnable() {
                public void run() {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String webPageAddress = website;
                    String cookieString = firstname + "=" + firstvalue + ";";
                    cookieManager.setCookie(webPageAddress, cookieString);
                    webView.loadUrl("javascript:set_c_callback()");
                }
            });
        }

        @JavascriptInterface
        public void set_c_r(final String website, final String firstname) {
            runOnUiThread(new Runnable() {
                public void run() {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String webPageAddress = website;
                    String cookieString = firstname + "=" + "'null'" + ";" + "expires=Sun, 31 Dec 2015 00:00:00 UTC;";
                    cookieManager.setCookie(webPageAddress, cookieString);
                    webView.loadUrl("javascript:set_c_r_callback()");
                }
            });
        }


        @JavascriptInterface
        public void change_toolbar_color(final String toolbar_color, final String toolbar_text_color) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ActionBar actionBar = getSupportActionBar();
                        Objects.requireNonNull(actionBar).setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbar_color)));

                        Toolbar toolbarPage_main = findViewById(R.id.toolbar);
                        toolbarPage_main.setTitleTextColor(Color.parseColor(toolbar_text_color));
                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void showad(String ad_string) {

            runOnUiThread(new Runnable() {
                public void run() {
                    if (!Constants.adShowing) {

                        Intent main = new Intent(Activity_webview.this, Activity_webview.class);
                        main.putExtra("mainurl", "null");
                        startActivity(main);

                    }

                }
            });
        }

        @JavascriptInterface
        public void upfile_base64(final int ma_twidth, final int ma_theight, String sahpe) {

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        imageTag = ma_twidth;
                        maxImageSize = ma_theight;
                        cropShape = sahpe;

                        PermissionUtils.requestPermissions(Activity_webview.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                String[] mimeTypes = {"image/jpeg", "image/png"};
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
                            }

                            @Override
                            public void onDenied(List deniedPermissions) {
                                new NoticeDialog(Activity_webview.this, "\u062e\u0637\u0623", "\u062a\u0645 \u0631\u0641\u0636 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a , \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0639\u0627\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0648\u0627\u0630\u0627 \u0623\u0633\u062a\u0645\u0631\u062a \u0627\u0644\u0645\u0634\u0643\u0644\u0629 \u064a\u062c\u0628 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0628\u0634\u0643\u0644 \u064a\u062f\u0648\u064a \u0645\u0646 \u062e\u0644\u0627\u0644 \u0627\u0639\u062f\u0627\u062f \u0627\u0644\u0647\u0627\u062a\u0641 \u062b\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u062b\u0645 \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0623\u0648 \u0627\u0639\u062f \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u062c\u062f\u062f\u0627\u064b", "alert", true, 0, 1.5f, false, getColor(R.color.third_color), true, new NoticeDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();

                            }
                        });


                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }

            });
        }


        @JavascriptInterface
        public void buyinapp(String skuId) {
            UiUtils.logDebug("buyinapp  " + skuId);
            productId = skuId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                    new BillingConnectTask(billingClient, Activity_webview.this, () -> launchPurchase(skuId)).run();
                }
            });

        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        showLogoutDialog();

                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }

        @JavascriptInterface
        public void new_logout() {
            runOnUiThread(new Runnable() {
                public void run() {
                    showLogoutDialog();
                }
            });
        }

        @JavascriptInterface
        public void get_fcm_token() {
            Log.d("get_fcm_token", "call");
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (!task.isSuccessful()) {

                                            Log.d("get_fcm_token", "err");
                                            return;
                                        }
                                        // Get new FCM registration token
                                        String token = task.getResult();
                                        Log.d("get_fcm_token", token);
                                        webView.loadUrl("javascript:fcm_token('" + escapeJs(token) + "')");
                                    }
                                });


                    } catch (ActivityNotFoundException ignored) {
                        ignored.printStackTrace();

                    }
                }
            });
        }


    }

    /**
     * Bottom sheet that either dismisses itself or closes this activity; onBackPressed shows it on
     * the error page and on the root page.
     */
    public final void showExitDialog() {

        BottomSheetDialog exit_dialog = new SheetFactory()
                .create(this, R.layout.exit);
        exit_dialog.setCanceledOnTouchOutside(true);
        TextView _not_now = exit_dialog.findViewById(R.id.btn_skip);
        _not_now.setOnClickListener(v -> exit_dialog.dismiss());

        AppCompatButton close_dialog = exit_dialog.findViewById(R.id.cloase_dialog);
        close_dialog.setOnClickListener(v -> {
            exit_dialog.dismiss();
            finish();
        });

        exit_dialog.show();

    }

    /**
     * Cancelable, so the user can close it with back while waiting for billing; onPurchasesUpdated
     * dismisses it.
     */
    public void showProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates an empty temp file in the public Pictures directory named JPEG_, a yyyyMMdd_HHmmss
     * timestamp, an underscore, random digits added by createTempFile and .jpg; the camera writes
     * its photo there. Throws IOException when the directory cannot be written.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }



    @Override
    public void onPurchasesUpdated(BillingResult result, List list) {

        // The dialog from buyinapp closes on every outcome, including a user cancel.
        dismissProgressDialog();

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            for (Purchase purchase : (List<Purchase>) list) {
                ConsumeResponseListener consumeResponseListener = (billingResult, purchaseToken1) -> onPurchaseConsumed(billingResult, purchaseToken1);
                final ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // Consumption is requested for each listed purchase; onPurchaseConsumed only logs
                // the outcome.
                billingClient.consumeAsync(consumeParams, consumeResponseListener);

                String purchasedSku = "null";
                // A purchase may hold several products; the loop keeps the last, or the text null
                // when there are none.
                for (String sku : purchase.getProducts()) {

                    purchasedSku = sku;
                    Log.d("purchasedSku", purchasedSku);

                }

                String purchaseToken = purchase.getPurchaseToken();
                String transactionId = purchase.getOrderId();
                String orderData = purchase.getDeveloperPayload();
                long date_in_second = purchase.getPurchaseTime();


                // Only purchases of the id set by buyinapp are reported; a completed one carries
                // true or false from verifySignature.
                if (productId.equals(purchasedSku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    boolean se_BillingProductDetails = verifySignature(productId, purchase.getOriginalJson(), purchase.getSignature());
                    String result_Boolean;
                    if (se_BillingProductDetails) {
                        result_Boolean = "true";
                    } else {
                        result_Boolean = "false";
                    }
                    // The page receives one quoted argument: sku, token, order id, verification
                    // result, purchase time in milliseconds and developer payload, joined by
                    // commas. A missing order id or payload arrives as the text null.
                    webView.loadUrl("javascript:OnPurchasesUpdated('" + escapeJs(purchasedSku) + "," + escapeJs(purchaseToken) + "," + escapeJs(transactionId) + "," + result_Boolean + "," + date_in_second + "," + escapeJs(orderData) + "')");

                } else if (productId.equals(purchasedSku) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // A pending purchase sends PENDING in the verification slot instead of true or
                    // false.
                    webView.loadUrl("javascript:OnPurchasesUpdated('" + escapeJs(purchasedSku) + "," + escapeJs(purchaseToken) + "," + escapeJs(transactionId) + ",PENDING," + date_in_second + "," + escapeJs(orderData) + "')");

                } else if (productId.equals(purchasedSku) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                    UiUtils.showToast(this, getString(R.string.billing_err5));
                }


            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            UiUtils.showToast(this, getString(R.string.billing_err6));

        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            UiUtils.showToast(this, getString(R.string.billing_err8));
        } else {

            UiUtils.showToast(this, getString(R.string.billing_err7));
        }

    }

    @Override
    public void onReady() {
        // Only logs; this activity was registered as the listener in onCreate.
        UiUtils.logDebug("onEvent get ");

    }

    /**
     * Request code for the immediate update flow; onActivityResult only forwards to super, so the
     * code is not checked here.
     */
    private static final int UPDATE_REQUEST_CODE = 9001;
    /**
     * Set false in onCreate when the start URL contains hide_admob, together with hiding
     * ad_container.
     */
    public boolean showAdmob = true;

    /**
     * Posts the package name, a fixed v of 10 and the main cookie to the get_admob endpoint. When
     * the reply's ads is true, consent info is requested, App.initAds runs, and the full-ad and
     * banner flags and delays in ConsentManager are set from the reply; request errors are only
     * logged.
     */
    public final void loadAdConfig() {
        UiUtils.logDebug("get_Maincountry() webview " + CountryHelper.getCountry());

        AndroidNetworking.post(Constants.ApiUrl() + "app/get_admob")
                .addBodyParameter("pk", Constants.packageName())
                .addBodyParameter("v", String.valueOf(10))
                .addHeaders("Cookie", UiUtils.getMainCookie())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        UiUtils.logDebug("onError  2 > " + anError);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            UiUtils.logDebug("ad respons " + response);

                            // A missing key throws JSONException, swallowed below; fields assigned
                            // before the missing key keep their new values, so a reply without
                            // banner still sets adShowFlag.
                            boolean enabled = response.getBoolean("ads");


                            if (enabled) {

                                ConsentManager.requestConsentInfo(Activity_webview.this);
                                // refreshAds runs before the flags and delays are stored, so they
                                // still hold their earlier values when initAds starts.
                                refreshAds();
                                ConsentManager.adShowFlag = response.getBoolean("fullad");
                                ConsentManager.bannerAdFlag = response.getBoolean("banner");
                                ConsentManager.fullAdDelay = response.getLong("fulladTime");
                                ConsentManager.bannerAdDelay = response.getLong("bannerTime");

                            }
                        } catch (JSONException e1) {
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);

        ((App) getApplication()).setReadyListener(this);
        glideRequestManager = Glide.with(this);

        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        loadError = false;
        signInDialog = new LoadingDialog(this);

        appUpdateManager = AppUpdateManagerFactory.create(this);


        // A myBundle extra holding both img_link and callback opens another instance of this
        // activity with callback as its start URL; this instance keeps running underneath.
        final Bundle bundleExtra = getIntent().getBundleExtra("myBundle");

        if (bundleExtra != null) {
            if (!bundleExtra.isEmpty()) {
                String img_link_ = bundleExtra.getString("img_link");
                String call_linl_ = bundleExtra.getString("callback");
                if (img_link_ != null && !img_link_.isEmpty() && call_linl_ != null && !call_linl_.isEmpty()) {
                    Intent instert_Activity = new Intent(this, Activity_webview.class);
                    instert_Activity.putExtra("mainurl", call_linl_);
                    startActivity(instert_Activity);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            }
        }


        String main_url = Constants.MainUrl();
        Intent call_details = getIntent();

        // An explicit mainurl extra replaces the default start URL; its presence also makes this a
        // child page for the up arrow and the back button.
        if (call_details.hasExtra("mainurl")) {

            BaseBundle extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            main_url = extras.getString("mainurl");

        }


        loadAdConfig();

        appContext = this;

        // Launch counter read by showNotificationPrompt; a fresh install reads the default 1 and
        // stores 2 on its first run.
        int usaged = Prefs.getInt("count_run", 1);
        usaged += 1;
        Prefs.putInt("count_run", usaged);


        showNotificationPrompt();


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);


        // Pages opened with mainurl show an up arrow, which onOptionsItemSelected handles with
        // finish.
        if (call_details.hasExtra("mainurl")) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        // finish() does not return, so the rest of onCreate still runs before the activity closes.
        if (!getPackageName().equals(Constants.packageName())) {

            finish();
        }

        webView = findViewById(R.id.webView);


        progressBar = findViewById(R.id.progressBar);
        // The clients are installed before loadUrl, so progress and errors of the first load are
        // already handled.
        setupWebViewClients();

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();
        if (isConnected) {
            try {

                //----------In App Billing Staff-------------------------//

                if (main_url.contains("balance")) {
                    // enablePendingPurchases is required for the billing library to build the
                    // client; pending purchases then reach onPurchasesUpdated with state PENDING.
                    billingClient = BillingClient.newBuilder(this)
                            .enablePendingPurchases()
                            .setListener(this)
                            .build();
                }

                // These switches are plain substring tests on the start URL, so a URL containing
                // no_screenshot also matches the later screenshot test; either way FLAG_SECURE
                // blocks screenshots and screen recording of this window.
                if (main_url.contains("no_screenshot")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }

                // Any stored screenshot preference other than the text null also sets the flag,
                // whatever the URL.
                if (!Prefs.getString("screenshot", "null").equals("null")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }

                if (main_url.contains("hide_admob")) {
                    UiUtils.logDebug("hide_admob");
                    showAdmob = false;
                    LinearLayout adLayout = findViewById(R.id.ad_container);
                    adLayout.setVisibility(View.GONE);
                }

                if (main_url.contains("no_toolbar")) {
                    toolbar.setVisibility(View.GONE);
                }

                if (main_url.contains("screenshot")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }


                // The load sits inside the try, so an exception in any switch above skips it and
                // the WebView stays empty.
                webView.loadUrl(main_url);

            } catch (Exception ignored) {
            }
        } else {

            // Offline at start: the bundled page is loaded and none of the URL switches, including
            // the billing client, apply.
            webView.loadUrl("file:///android_asset/nointernet.html");
        }

        SwipeRefreshLayout swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after three seconds whenever the reload actually
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 3000);


                webView.reload();
            }
        });

        // Configure the refreshing colors
        swipe.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright), getResources().getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_orange_light), getResources().getColor(android.R.color.holo_red_light));


        // JavaScript must stay enabled for the Android bridge and every javascript: callback used
        // in this activity.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setBackgroundColor(Color.WHITE);
        // Lets pages start audio or video without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);


        // Pages reach JavascriptBridge's annotated methods as window.Android.
        webView.addJavascriptInterface(new JavascriptBridge(this), "Android");


        googleSignInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleGoogleSignInResult(result)
        );

        // Only a successful update query is handled; startUpdateFlow decides whether to start an
        // immediate update.
        updateTask = appUpdateManager.getAppUpdateInfo();
        updateTask.addOnSuccessListener(result -> startUpdateFlow(result));

    }

    /**
     * Handles the page's file inputs by offering the gallery and, when a camera app exists, a
     * capture into a temp file; setupWebViewClients installs an empty subclass of it.
     */
    public abstract class FileChooserChromeClient extends WebChromeClient {
        public Context context;

        public FileChooserChromeClient(Context context) {
            this.context = context;
        }

        /**
         * After storage permission, opens a chooser over an image pick intent with the camera
         * intent as an extra option when one is given; the result arrives in fileChooserLauncher.
         * On denial the pending callback is answered with null first, so the page's input can be
         * used again, then a notice dialog is shown.
         */
        public final void launchFilePicker(Intent cameraIntent) {

            PermissionUtils.requestPermissions(Activity_webview.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, null);
                    contentSelectionIntent.setType("image/*");

                    Intent[] intentArray;
                    if (cameraIntent != null) {
                        intentArray = new Intent[]{cameraIntent};
                    } else {
                        intentArray = new Intent[0];
                    }
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.selectpic));
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    fileChooserLauncher.launch(chooserIntent);
                }

                @Override
                public void onDenied(List deniedPermissions) {
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                    new NoticeDialog(Activity_webview.this, "\u062e\u0637\u0623", "\u062a\u0645 \u0631\u0641\u0636 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a , \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0639\u0627\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0648\u0627\u0630\u0627 \u0623\u0633\u062a\u0645\u0631\u062a \u0627\u0644\u0645\u0634\u0643\u0644\u0629 \u064a\u062c\u0628 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0628\u0634\u0643\u0644 \u064a\u062f\u0648\u064a \u0645\u0646 \u062e\u0644\u0627\u0644 \u0627\u0639\u062f\u0627\u062f \u0627\u0644\u0647\u0627\u062a\u0641 \u062b\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u062b\u0645 \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0623\u0648 \u0627\u0639\u062f \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u062c\u062f\u062f\u0627\u064b", "alert", true, 0, 1.5f, false, getColor(R.color.third_color), true, new NoticeDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();

                }
            });


        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            fileUploadCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when some activity can take pictures and the temp
            // file could be created; otherwise null is passed and only the gallery is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }

                if (photoFile != null) {
                    // Stored as a file: URI string so fileChooserLauncher can parse it directly
                    // when the camera returns without data.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            launchFilePicker(takePictureIntent);

            return true;
        }
    }

    /**
     * getResult throws ApiException for a failed or cancelled sign-in. Success passes id, name,
     * email and photo URL to Glogin in one argument, led by the text null and joined by commas; a
     * missing photo is sent as the text null.
     */
    public final void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String googleId = account.getId();
            String googleName = account.getDisplayName();
            String googleEmail = account.getEmail();
            Uri googleProfilePicURL = account.getPhotoUrl();


            String photoUrl = "null";
            if (googleProfilePicURL != null) {
                photoUrl = googleProfilePicURL.toString();
            }

            signInDialog.dismiss();
            webView.loadUrl("javascript:Glogin('null," + escapeJs(googleId) + "," + escapeJs(googleName) + "," + escapeJs(googleEmail) + "," + escapeJs(photoUrl) + "')");

        } catch (ApiException e) {
            signInDialog.dismiss();

            // A user cancel closes the dialog silently; other failures are shown with the status
            // code appended.
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UiUtils.showErrorDialog(Activity_webview.this, " \u062d\u062f\u062b \u062e\u0637\u0623 \u0641\u064a \u0639\u0645\u0644\u064a\u0629 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0645\u0646 \u0641\u0636\u0644\u0643 \u0627\u062a\u0635\u0644 \u0628\u0627\u0644\u062f\u0639\u0645 \u0631\u0645\u0632 \u0627\u0644\u062e\u0637\u0623 :  " + String.valueOf(e.getStatusCode()));

            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    public static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Installs the download handler, the file-chooser client and the navigation client; onCreate
     * calls it before the first load.
     */
    public final void setupWebViewClients() {

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // WebView-started downloads take the same permission, name-resolution and
                // DownloadManager path as the bridge's dw.
                startDownload(getBaseContext(), url);
            }

            public void startDownload(Context context, String url) {
                PermissionUtils.requestPermissions(Activity_webview.this, PermissionUtils.getStoragePermissions(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        new FileNameFetcher() {
                            @Override
                            public void onPostExecute(String filename) {
                                if (filename == null) {
                                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                                    filename = URLUtil.guessFileName(url, null, fileExtension);
                                }


                                request.setTitle(filename);
                                request.setDescription(url);

                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                                downloadManager.enqueue(request);
                                Snackbar.make(getWindow().getDecorView().getRootView(), getString(R.string.start_file_downlodaer), Snackbar.LENGTH_LONG).show();
                            }
                        }.execute(url);
                    }

                    @Override
                    public void onDenied(List deniedPermissions) {
                        new NoticeDialog(Activity_webview.this, "\u062e\u0637\u0623", "\u062a\u0645 \u0631\u0641\u0636 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a , \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0639\u0627\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0648\u0627\u0630\u0627 \u0623\u0633\u062a\u0645\u0631\u062a \u0627\u0644\u0645\u0634\u0643\u0644\u0629 \u064a\u062c\u0628 \u0645\u0646\u062d \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0628\u0634\u0643\u0644 \u064a\u062f\u0648\u064a \u0645\u0646 \u062e\u0644\u0627\u0644 \u0627\u0639\u062f\u0627\u062f \u0627\u0644\u0647\u0627\u062a\u0641 \u062b\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u062b\u0645 \u0627\u0644\u0623\u0630\u0648\u0646\u0627\u062a \u0623\u0648 \u0627\u0639\u062f \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u062c\u062f\u062f\u0627\u064b", "alert", true, 0, 1.5f, false, getColor(R.color.third_color), true, new NoticeDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();

                    }
                });


            }


        });

        // The empty braces create an anonymous subclass, needed because FileChooserChromeClient is
        // abstract.
        webView.setWebChromeClient(new FileChooserChromeClient(this) {
        });
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                loadError = "file:///android_asset/Erorr.html".equals(url);
                Constants.currentUrl = url;

                try {

                    if (url.contains("clearHistory")) {

                        webView.clearHistory();
                    }
                } catch (Exception ignored) {
                }


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favico) {

                super.onPageStarted(view, url, favico);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webview,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {

                try {
                    webview.stopLoading();
                } catch (Exception ignored) {
                }
                loadError = true;
                progressBar.setVisibility(View.GONE);

                webview.loadUrl("file:///android_asset/Erorr.html");
                super.onReceivedError(webview, errorCode, description, failingUrl);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {

                Uri link = Uri.parse(url);
                if (("http".equals(link.getScheme()) || "https".equals(link.getScheme())) && !TextUtils.equals(link.getHost(), Uri.parse(Constants.MainUrl()).getHost())) {
                    // another site's page opens in the browser, away from the Android bridge
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                    } catch (ActivityNotFoundException e) {
                        UiUtils.showToast(Activity_webview.this, getString(R.string.err));
                    }

                } else if (url.contains("voiceroom")) {

                    // URLs containing voiceroom open in Activity_wv.
                    Intent call_New_activity = new Intent(Activity_webview.this, Activity_wv.class);
                    call_New_activity.putExtra("mainurl", url);
                    startActivity(call_New_activity);

                } else if (url.contains("new_no_ad") || url.contains("newActivity")) {

                    Intent call_ADmob_activity = new Intent(Activity_webview.this, Activity_wv.class);
                    call_ADmob_activity.putExtra("mainurl", url);
                    startActivity(call_ADmob_activity);

                } else if (url.contains("showad") || url.contains("new_with_ad") || url.contains("newActivity+ad") || url.contains("copywithfullad")) {


                    Intent call_ADmob_activity;
                    // The interstitial activity is used only when ConsentManager allows full ads,
                    // one can be shown now and one is loaded; otherwise the page opens in
                    // Activity_wv without an ad.
                    if (ConsentManager.adShowFlag && ConsentManager.canShowFullAd() && ConsentManager.adLoadFlag) {
                        call_ADmob_activity = new Intent(Activity_webview.this, Activity_Interstitial.class);
                    } else {
                        call_ADmob_activity = new Intent(Activity_webview.this, Activity_wv.class);
                    }
                    call_ADmob_activity.putExtra("mainurl", url);
                    startActivity(call_ADmob_activity);

                } else if (url.contains("market://") || url.contains("play.google.com") || url.contains("mailto:") || url.contains("swa33") || url.contains("tel:") || url.contains("vid:") || url.contains("geo:") || url.contains("intent://send/") || url.contains("whatsapp://send")) {
                    // Store, mail, phone, map and messaging links go to whatever app handles them;
                    // no handler gives the error toast.
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        UiUtils.showToast(Activity_webview.this, getString(R.string.err));
                    }

                } else if (url.contains("openchrome")) {

                    // Opens the URL in a Custom Tab.
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(appContext, Uri.parse(url));

                } else {
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    cm.getActiveNetworkInfo();

                    // The network check decides between loading the link here and showing the
                    // offline page.
                    if (NetworkUtils.isNetworkAvailable(Activity_webview.this)) {

                        webView.loadUrl(url);
                    } else {
                        webView.loadUrl("file:///android_asset/nointernet.html");

                    }

                }

                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shown for child pages closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        if (loadError) {
            showExitDialog();
        } else {
            if (!TextUtils.isEmpty(dialogCloseId)) {
                // dialogCloseId is cleared right after, so the next back press navigates again.
                webView.loadUrl("javascript:closedialog('" + escapeJs(dialogCloseId) + "')");
                dialogCloseId = "";

            } else if (webView.canGoBack()) {

                webView.goBack();
            } else {


                if (getIntent().hasExtra("mainurl")) {
                    finish();
                } else {
                    showExitDialog();
                }

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers resumes JavaScript timers for all WebViews in the process; the page's
        // liveupdate then runs on every return to this screen.
        webView.onResume();
        webView.resumeTimers();
        webView.loadUrl("javascript:liveupdate()");


    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        webView.destroy();
    }


    /**
     * Opens Activity_notification on later launches: with no saved notifi time only when
     * notifications are off, and with a saved time once that time has passed. Any exception is
     * swallowed.
     */
    public void showNotificationPrompt() {
        // Only show after 5+ runs and on supported Android
        int runCount = Prefs.getInt("count_run", 1);
        // count_run is incremented before this runs, so the check passes once the stored value
        // reaches 5, which a fresh install hits on its fourth launch; versions below N always
        // return here.
        if (runCount <= 4 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        try {
            long prefs_notifi = Prefs.getLong("notifi", 0L);

            if (prefs_notifi == 0) {
                // Check if notifications are enabled
                boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
                if (!notificationsEnabled) {
                    Intent myIntent = new Intent(this, Activity_notification.class);
                    startActivity(myIntent);
                }
            } else if (prefs_notifi < TimeUtils.now()) {
                // Re-prompt once the saved time has passed
                Intent myIntent = new Intent(this, Activity_notification.class);
                startActivity(myIntent);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Extracts the sign-in task from the result data, including after a cancel, and lets
     * handleGoogleSignIn report it.
     */
    public final void handleGoogleSignInResult(ActivityResult result) {
        Task<GoogleSignInAccount> task =
                GoogleSignIn.getSignedInAccountFromIntent(result.getData());
        handleGoogleSignIn(task);
    }

    /**
     * Starts an immediate, blocking update only when one is available and that type is allowed;
     * otherwise it only logs.
     */
    public final void startUpdateFlow(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

            try {
                appUpdateManager.startUpdateFlowForResult(info,
                        AppUpdateType.IMMEDIATE,
                        Activity_webview.this,
                        UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            UiUtils.logDebug("log no update");
        }
    }

    /**
     * On confirm, expires the log_key and user_id cookies for the main URL, removes user_id from
     * Prefs and restarts MainActivity in a new task, clearing every activity above it.
     */
    public final void showLogoutDialog() {
        new NoticeDialog(
                this,
                "\u062a\u0623\u0643\u064a\u062f",
                "\u0647\u0644 \u0623\u0646\u062a \u0645\u062a\u0623\u0643\u062f \u0645\u0646 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062e\u0631\u0648\u062c\u061f",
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
                        // User confirmed logout
                        CookieManager cookieManager = CookieManager.getInstance();
                        String webPageAddress = Constants.MainUrl();

                        // Clear authentication cookies
                        String expiredCookie = "log_key=; Expires=Thu, 01 Jan 1970 00:00:00 GMT";
                        // An empty value with a past expiry makes CookieManager drop the cookie.
                        cookieManager.setCookie(webPageAddress, expiredCookie);

                        String expiredID = "user_id=; Expires=Thu, 01 Jan 1970 00:00:00 GMT";
                        cookieManager.setCookie(webPageAddress, expiredID);

                        Prefs.remove("user_id");
                        UiUtils.showToast(Activity_webview.this, "\u062a\u0645 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062e\u0631\u0648\u062c \u0628\u0646\u062c\u0627\u062d");

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TASK together with NEW_TASK removes all existing activities of the
                        // task, so back cannot return to the logged-in pages.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        // User cancelled logout
                    }
                }
        ).show();
    }

    /**
     * Opens this package's details screen; request code 101 is not handled in onActivityResult.
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Cancels pending posts of the current runnable, and only when both handler and runnable
     * exist.
     */
    public final void removeProgressCallbacks() {
        //----------------------------------Media player----------------------------------//
        try {
            if (progressHandler != null && progressRunnable != null) {
                progressHandler.removeCallbacks(progressRunnable);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Delegates ad setup to App.initAds.
     */
    public final void refreshAds() {
        ((App) getApplication()).initAds();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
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

}
