/*
 * Collects the rest of a sign-up (name, birth date, gender and an optional profile photo) for an
 * account whose phone number or email arrived earlier, and posts it to the registration endpoint.
 * onCreate picks the source: stored phone-registration preferences first, then an intent flag with
 * phone extras, and otherwise an email passed in the intent. That choice fills the contact fields
 * and registrationType that submitName sends later. A photo goes from the picker to onImagePicked,
 * then the crop activity, then onCropResult, which sets selectedImagePath. After a "succ" reply,
 * submitName stores the returned user id and login key, uploads any photo, and ends on the success
 * dialog that restarts MainActivity as a new task.
 */
package com.alretro.app.Activitys.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import callbacks.DateSetListener;
import callbacks.ApiKeyCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.R;

import dialogs.DateDialog;
import dialogs.LoadingDialog;
import dialogs.NoticeDialog;

import app.util2.ApiKeyManager;
import app.util2.UiUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.pixplicity.easyprefs.library.Prefs;

import app.util.InputValidator;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

/**
 * All state lives in public mutable fields that the click handlers and network callbacks share on
 * the main thread. Birth-date fields at zero mean no date was chosen. The contact fields start as
 * the literal text "null", and the contact type that is not in use is posted with that value.
 */
public class Activity_singup extends AppCompatActivity {
    /**
     * Made visible only on the stored-phone path of onCreate, where it shows the number with a
     * tappable link to change it.
     */
    public TextView completeRegView;

    public AppCompatButton manButton;
    public AppCompatButton girlsButton;
    public TextView birthdayTextView;

    /**
     * Stay 0 until the DateDialog callback sets all three together, so submitName can treat
     * all-zero as "no date chosen".
     */
    public int birthDay;
    public int birthMonth;
    public int birthYear;

    /**
     * 0 selects male and 1 female, as written by selectGender. It starts at 1 because initViews
     * calls selectGender(1), and it is posted as the "sex" parameter.
     */
    public int gender;
    /**
     * On the email path these three keep the "null" text and are posted that way. On the phone
     * paths they hold the full number, the dial code and the local number.
     */
    public String phoneNumber = "null";
    public String dialCode = "null";
    public String phoneLocalNumber = "null";
    /**
     * Replaced by the intent's "p" extra only on the email path of onCreate.
     */
    public String email = "null";
    /**
     * Set to "mob" on both phone paths and to "email" on the email path, then posted as "type".
     */
    public String registrationType;
    /**
     * Prefilled from the intent's "name" extra on the email path. submitName overwrites it with
     * the validated text before posting.
     */
    public String userName;
    public EditText nameInput;

    /**
     * Assigned in initViews and used as the context inside anonymous callbacks, where "this" would
     * mean the callback object. It is null until initViews runs.
     */
    public Activity activity;
    /**
     * Assigned at the end of onCreate and launched only from onImagePicked, whose result is
     * delivered to onCropResult.
     */
    public ActivityResultLauncher<Intent> cropLauncher;
    /**
     * The picker's result arrives here and goes to onImagePicked, which opens Activity_crop. The
     * cropped result then returns through cropLauncher to onCropResult. Registering in a field
     * initializer keeps this ahead of the started state, as registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImagePicked);
    /**
     * Created with Glide.with(this), so its image loads follow this activity's lifecycle.
     */
    public RequestManager glideRequests;

    public LoadingDialog loadingDialog;
    public View changePhotoView;

    public AppCompatButton applyButton;

    public ImageView profileAvatar;

    /**
     * Null until a crop succeeds. When non-null, selectGender keeps the chosen photo instead of
     * the default avatar, and submitName uploads the file after registering.
     */
    public String selectedImagePath;
    public View birthdayLayout;

    /**
     * Checks run in order (name, birth date, network), and each failure shows a dialog without a
     * request. When all pass, the loading dialog opens, an API key is fetched, and the
     * registration post is sent. Every branch that ends the flow dismisses the loading dialog.
     */
    private void submitName(View view) {

        String name = nameInput.getText().toString();
        // When validation fails, the final else branch shows the naming-rules dialog and nothing
        // is sent.
        if (InputValidator.isValidInput(name)) {
            userName = name;
            // Because onBirthdayClicked sets the three fields together, they are either all still
            // zero or all chosen, so this one test catches a missing date.
            if (birthDay == 0 && birthMonth == 0 && birthYear == 0) {
                UiUtils.showErrorDialog(activity, " أختر تاريخ ميلادك بشكل صحيح  ");
            } else {
                // Network is checked before the loading dialog opens, so an offline tap shows only
                // the no-internet dialog.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    NetworkUtils.showNoInternetDialog(activity, Boolean.FALSE);
                } else {
                    // Stays visible across the key fetch, the post and any photo upload. Each
                    // callback below dismisses it once its path is done.
                    loadingDialog.show();
                    // A key is fetched for each request and sent as the "key" body parameter.
                    // Failing to get one ends in the generic error dialog further down.
                    ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
                        @Override
                        public void onSuccess(String key) {
                            // Debug-logs the contact fields and type about to be posted.
                            UiUtils.logDebug("reg_email > " + email);
                            UiUtils.logDebug("reg_phone_number > " + phoneNumber);
                            UiUtils.logDebug("reg_dialCode > " + dialCode);
                            UiUtils.logDebug("reg_number > " + phoneLocalNumber);
                            UiUtils.logDebug("type > " + registrationType);

                            // Both contact types are always sent. For an email sign-up the phone
                            // fields carry "null", and for a phone sign-up the email does. Birth
                            // date and gender go as decimal strings, and "p" is the stored
                            // phone_id preference or "null".
                            AndroidNetworking.post(Constants.ApiUrl() + "login/reg_pmail")
                                    .addBodyParameter("key", key)
                                    .addBodyParameter("reg_email", email)
                                    .addBodyParameter("reg_phone_number", phoneNumber)
                                    .addBodyParameter("reg_dialCode", dialCode)
                                    .addBodyParameter("reg_number", phoneLocalNumber)
                                    .addBodyParameter("type", registrationType)
                                    .addBodyParameter("name", userName)
                                    .addBodyParameter("day", String.valueOf(birthDay))
                                    .addBodyParameter("month", String.valueOf(birthMonth))
                                    .addBodyParameter("year", String.valueOf(birthYear))
                                    .addBodyParameter("sex", String.valueOf(gender))
                                    .addBodyParameter("p", Prefs.getString("phone_id", "null"))
                                    .addHeaders("Cookie", UiUtils.getMainCookie())
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsJSONObject(
                                            new JSONObjectRequestListener() {
                                                @Override
                                                public void onError(ANError error) {
                                                    // Transport or HTTP failure: the loading dialog
                                                    // closes and an error dialog opens. No preferences
                                                    // or cookies have been written at this point.
                                                    loadingDialog.dismiss();
                                                    UiUtils.showErrorDialog(activity, "null");
                                                }
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        // "status" and "msg" are both required; a missing
                                                        // one throws JSONException into the catch below. On
                                                        // success "msg" carries the new user id, and
                                                        // otherwise the text to show.
                                                        String status = response.getString("status");
                                                        String msg = response.getString("msg");
                                                        if (status.equals("succ")) {
                                                            // "log_key" is read before anything is stored. A
                                                            // success reply without it therefore falls into the
                                                            // catch with no user_id saved.
                                                            String log_key = response.getString("log_key");
                                                            // The user id is kept in preferences for the rest of
                                                            // the app.
                                                            Prefs.putString("user_id", msg);
                                                            // The id and login key are also set as cookies for
                                                            // the main URL in the shared WebView cookie store.
                                                            // Cookie acceptance is switched on first.
                                                            CookieManager cookieManager =
                                                                    CookieManager.getInstance();
                                                            cookieManager.setAcceptCookie(true);
                                                            cookieManager.setCookie(
                                                                    Constants.MainUrl(), "user_id=" + msg);
                                                            cookieManager.setCookie(
                                                                    Constants.MainUrl(), "log_key=" + log_key);
                                                            // Clears the phone-registration keys so a later
                                                            // onCreate no longer takes the stored-phone path.
                                                            // The same set is cleared when the user chooses to
                                                            // change the number.
                                                            Prefs.remove("reg_phone_number");
                                                            Prefs.remove("reg_dialCode");
                                                            Prefs.remove("reg_number");
                                                            Prefs.remove("dialCode");
                                                            Prefs.remove("number");
                                                            Prefs.remove("phone_number");
                                                            Prefs.remove("code_for");

                                                            // With no cropped photo, registration is finished
                                                            // here.
                                                            if (selectedImagePath == null) {
                                                                loadingDialog.dismiss();
                                                                showRegistrationSuccess();
                                                            } else {
                                                                // The cropped file path saved by onCropResult.
                                                                File imgFile =
                                                                        new File(selectedImagePath);
                                                                // A missing network skips the upload but still
                                                                // reports success, because the account already
                                                                // exists.
                                                                if (NetworkUtils
                                                                        .isNetworkAvailable(
                                                                                activity)) {
                                                                    // Keeps the loading dialog on screen for the upload
                                                                    // phase.
                                                                    loadingDialog.show();
                                                                    // A fresh key is fetched for the upload; a failure
                                                                    // to get one is reported as success (see the
                                                                    // key-error callback below).
                                                                    ApiKeyManager
                                                                            .fetchApiKey(
                                                                                    new ApiKeyCallback() {
                                                                                        @Override
                                                                                        public void
                                                                                        onSuccess(
                                                                                                String key) {
                                                                                            // Multipart upload of the cropped file as "image",
                                                                                            // with the key and the session cookie.
                                                                                            AndroidNetworking.upload(Constants.ApiUrl() + "user/profile/img")
                                                                                                    .addMultipartParameter("key", key)
                                                                                                    .addMultipartFile("image", imgFile)
                                                                                                    .addHeaders("Cookie", UiUtils.getMainCookie())
                                                                                                    .setPriority(
                                                                                                            Priority.HIGH)
                                                                                                    .build()
                                                                                                    .getAsJSONObject(
                                                                                                            new JSONObjectRequestListener() {
                                                                                                                // An upload failure still ends on the success
                                                                                                                // dialog, since only the optional photo was lost.
                                                                                                                @Override
                                                                                                                public void onError(
                                                                                                                        ANError error) {
                                                                                                                    loadingDialog
                                                                                                                            .dismiss();
                                                                                                                    showRegistrationSuccess();
                                                                                                                }

                                                                                                                // The upload reply is not inspected; any response
                                                                                                                // counts as done.
                                                                                                                @Override
                                                                                                                public void onResponse(
                                                                                                                        JSONObject response) {
                                                                                                                    loadingDialog
                                                                                                                            .dismiss();
                                                                                                                    showRegistrationSuccess();
                                                                                                                }
                                                                                                            });
                                                                                        }

                                                                                        // If the key for the upload cannot be fetched, the
                                                                                        // photo is dropped and registration is still
                                                                                        // reported as successful.
                                                                                        @Override
                                                                                        public void
                                                                                        onError(String
                                                                                                  error) {
                                                                                            loadingDialog
                                                                                                    .dismiss();
                                                                                            showRegistrationSuccess();
                                                                                        }
                                                                                    });
                                                                } else {
                                                                    // Offline after registering: skips the photo and
                                                                    // shows success.
                                                                    loadingDialog.dismiss();
                                                                    showRegistrationSuccess();
                                                                }
                                                            }
                                                        } else {
                                                            // Any status other than "succ" is a server-side
                                                            // refusal, and its "msg" is shown as the error text.
                                                            loadingDialog.dismiss();
                                                            UiUtils.showErrorDialog(
                                                                    activity, msg);
                                                        }
                                                    } catch (JSONException e) {
                                                        // A malformed or incomplete reply closes the loading
                                                        // dialog and shows an error dialog.
                                                        loadingDialog.dismiss();
                                                        UiUtils.showErrorDialog(activity, "null");
                                                    }
                                                }
                                            });
                        }
                        // No API key means no post was made, so the localized unknown-error string
                        // is shown.
                        @Override
                        public void onError(String error) {
                            loadingDialog.dismiss();
                            UiUtils.showErrorDialog(activity, activity.getString(R.string.err_unkown));
                        }
                    });
                }
            }
        } else {
            // Shown when InputValidator rejects the typed name; the dialog text spells out the
            // accepted form.
            UiUtils.showErrorDialog(
                    activity,
                    "يجب كتابة الأسم بشكل صحيح! تعليمات : يجب ان يكون الاسم من 3 الى 25 خانة ,باللغة العربية او الانكليزية فقط ولايحتوي على ايموشن او زخرفة او أي رموز خاصة.");
        }
    }

    /**
     * The crop activity returns its file as the "imagePath" extra, and the text "null" there means
     * it failed. On success the path is stored and shown as a circular preview.
     */
    private void onCropResult(ActivityResult result) {
        // A cancelled crop is ignored without a message.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String croppedPath = data.getStringExtra("imagePath");
                if (croppedPath.equals("null")) {
                    UiUtils.showErrorDialog(activity, getString(R.string.err_unkown));
                } else {
                    selectedImagePath = croppedPath;
                    // Disk and memory caches are bypassed so the preview always reads the file as
                    // it is now, even if a later crop reuses the same path.
                    glideRequests
                            .load(new File(croppedPath))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .circleCrop()
                            .into(profileAvatar);
                }
            } else {
                // A RESULT_OK reply with no data is reported as an unknown error.
                UiUtils.showErrorDialog(activity, getString(R.string.err_unkown));
            }
        }
    }

    /**
     * Success dialog whose confirm button opens MainActivity as a new task and finishes this
     * screen. Cancel does nothing, so the dialog is the only way forward.
     */
    private void showRegistrationSuccess() {
        new NoticeDialog(
                        this,
                        " تهانينا ",
                        " مرحباً بك تم تسجيل حسابك بنجاح ",
                        "done",
                        Boolean.TRUE,
                        1,
                        1.f,
                        Boolean.TRUE,
                        getColor(R.color.green_succ),
                        Boolean.FALSE,
                        new NoticeDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent =
                                        new Intent(getApplicationContext(), MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK empties the existing task, so
                                // back from MainActivity cannot return to sign-up.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {}
                        })
                .show();
    }

    /**
     * Any value other than 0 selects female, e.g. selectGender(1) sets gender 1, loads the female
     * avatar and marks the female button pressed. The default avatar is swapped only while no
     * photo is chosen.
     */
    private void selectGender(int g) {
        Drawable manButonDrawable = null;
        Drawable woButonDrawable = null;
        if (g == 0) {
            gender = 0;

            if (selectedImagePath == null) {
                // Skipped once a cropped photo is shown, so switching gender never replaces the
                // user's picture.
                glideRequests.load(R.drawable.ic_male_avatar).into(profileAvatar);
            }
            manButonDrawable = ContextCompat.getDrawable(this, R.drawable.button_pressed);
            woButonDrawable = ContextCompat.getDrawable(this, R.drawable.button_nopressed);
        } else {
            gender = 1;

            if (selectedImagePath == null) {
                glideRequests.load(R.drawable.ic_female_avatar).into(profileAvatar);
            }
            manButonDrawable = ContextCompat.getDrawable(this, R.drawable.button_nopressed);
            woButonDrawable = ContextCompat.getDrawable(this, R.drawable.button_pressed);
        }
        // The two buttons always receive opposite pressed and unpressed backgrounds.
        manButton.setBackground(manButonDrawable);
        girlsButton.setBackground(woButonDrawable);
    }
    /**
     * Shared by the title-bar back icon and the system back button. Confirming finishes this
     * activity, and cancelling leaves the form as it is.
     */
    public final void showExitConfirm() {
        NoticeDialog dialog =
                new NoticeDialog(
                        activity,
                        "تأكيد",
                        " هل أنت متأكد من الخروج ؟  ",
                        "alert",
                        Boolean.TRUE,
                        0,
                        1.5f,
                        Boolean.FALSE,
                        getColor(R.color.third_color),
                        Boolean.TRUE,
                        new NoticeDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {}
                        });
        dialog.show();
    }

    /**
     * Must run before anything that uses activity, glideRequests or loadingDialog; onCreate calls
     * it right after setContentView.
     */
    public final void initViews() {
        UiUtils.setupPrivacyLinks(this);
        // Set early because dialogs and callbacks created later use this reference as their
        // context.
        activity = this;
        glideRequests = Glide.with(this);

        nameInput = findViewById(R.id.input_name);
        loadingDialog = new LoadingDialog(this);
        applyButton = findViewById(R.id.ApplyButton);
        profileAvatar = findViewById(R.id.profile_avatar);
        completeRegView = findViewById(R.id.complet_reg);
        birthdayLayout = findViewById(R.id.LayoutBirthday);
        birthdayTextView = findViewById(R.id.BirthdayTextView);
        ImageView titleBack = findViewById(R.id.title_back);
        titleBack.setOnClickListener(this::onBackClicked);
        girlsButton = findViewById(R.id.GirlsButton);
        manButton = findViewById(R.id.ManButton);

        // Selects female as the default before the click listeners are attached, which also loads
        // the default female avatar.
        selectGender(1);

        girlsButton.setOnClickListener(this::onGirlsClicked);
        manButton.setOnClickListener(this::onManClicked);

        birthdayLayout.setOnClickListener(this::onBirthdayClicked);
        changePhotoView = findViewById(R.id.change_photo);
        changePhotoView.setOnClickListener(this::onChangePhotoClicked);
    }

    /**
     * The title-bar back icon goes through the same exit confirmation as the system back button.
     */
    public final void onBackClicked(View v) {
        showExitConfirm();
    }

    /**
     * Switches the selection to female (gender 1).
     */
    public final void onGirlsClicked(View v) {
        selectGender(1);
    }

    /**
     * Switches the selection to male (gender 0).
     */
    public final void onManClicked(View v) {
        selectGender(0);
    }

    /**
     * Opens a non-cancelable date dialog. On a set date the label shows year/month/day and the
     * three fields take the same values, e.g. year 2001, month 4, day 9 shows "2001/4/9" and posts
     * day 9, month 4, year 2001.
     */
    public final void onBirthdayClicked(View v) {
        new DateDialog(activity)
                .setErrorMessage("تاريخ غير صحيح")
                .setCancelable(false)
                .setOnDateSetListener(
                        new DateSetListener() {
                            public void onDateSet(final Dialog dialog, int year, int month, int day) {
                                birthdayTextView.setText(
                                        year
                                                + "/"
                                                + month
                                                + "/"
                                                + day);
                                birthDay = day;
                                birthMonth = month;
                                birthYear = year;
                            }
                        })
                .show();
    }

    /**
     * Asks for storage permissions first. Only when they are granted does it open an image
     * chooser, whose result reaches onImagePicked through imagePickerLauncher.
     */
    public final void onChangePhotoClicked(View v) {
        PermissionUtils.requestPermissions(
                this,
                PermissionUtils.getStoragePermissions(),
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.putExtra(
                                Intent.EXTRA_MIME_TYPES,
                                new String[] {"image/jpeg", "image/png"});
                        Intent chooserIntent =
                                Intent.createChooser(intent, "Select Picture");
                        // The chooser wraps the request, so the user can pick which app supplies
                        // the image.
                        imagePickerLauncher.launch(chooserIntent);
                    }

                    @Override
                    public void onDenied(List deniedPermissions) {
                        // Denial only informs the user, and both buttons do nothing. Tapping the
                        // photo again repeats the permission request.
                        NoticeDialog dialog =
                                new NoticeDialog(
                                        activity,
                                        "خطأ",
                                        "تم رفض منح الأذونات , الرجاء اعادة المحاولة واذا أستمرت المشكلة يجب منح الأذونات بشكل يدوي من خلال اعداد الهاتف ثم التطبيقات ثم الأذونات أو اعد تثبيت التطبيق مجدداً",
                                        "alert",
                                        Boolean.TRUE,
                                        0,
                                        1.5f,
                                        Boolean.FALSE,
                                        getColor(R.color.third_color),
                                        Boolean.TRUE,
                                        new NoticeDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {}

                                            @Override
                                            public void onCancel() {}
                                        });
                        dialog.show();
                    }
                });
    }

    /**
     * Handles the gallery picker result. It forwards the chosen Uri to
     * Activity_crop with the "profile" shape, and cropLauncher delivers the cropped file to
     * onCropResult. A cancelled pick or missing data does nothing.
     */
    public final void onImagePicked(ActivityResult result) {
        // Only an accepted result with data goes on; a cancelled pick returns silently.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {

            // Get the Uri of the selected file
            Uri uri = result.getData().getData();

            if (uri != null) {
                // The crop screen gets the picked Uri as "imageUri" and "profile" as "CropShape".
                Intent i = new Intent(activity, Activity_crop.class);
                i.putExtra("imageUri", uri);
                i.putExtra("CropShape", "profile");
                cropLauncher.launch(i);

            } else {
                // A result with no Uri shows a short toast instead of opening the crop screen.
                Toast.makeText(
                                this,
                                "حدث خطأ غير معروف اتصل بدعم التطبيق",
                                Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * System back asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    /**
     * The order matters: the layout is set, then initViews binds the views, then the registration
     * source is read from preferences or the intent. The submit listener and crop launcher are
     * registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);

        initViews();
        // The "mob" extra marks an arrival with the phone number in intent extras rather than in
        // preferences.
        boolean isFromReglogin = getIntent().getBooleanExtra("mob", false);

        // Stored preferences take precedence. Any saved reg_phone_number other than "null" selects
        // this branch, even when the intent carries the "mob" flag or an email.
        if (!Prefs.getString("reg_phone_number", "null").equals("null")) {

            registrationType = "mob";
            // The check above guarantees this key holds a value. The other two keys are read
            // without a check.
            phoneNumber = Prefs.getString("reg_phone_number", null);
            dialCode = Prefs.getString("reg_dialCode", null);
            phoneLocalNumber = Prefs.getString("reg_number", null);

            // The label ends with the five-letter link word that the spans below mark out.
            String completeRegText = " أكمل تسجيل " + phoneNumber + " تعديل";

            SpannableString spannableString = new SpannableString(completeRegText);

            // Tapping the link asks for confirmation. Confirming clears the stored
            // phone-registration keys and restarts MainActivity as a new task, so the number can
            // be entered again.
            ClickableSpan clickableSpan =
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            NoticeDialog dialog =
                                    new NoticeDialog(
                                            activity,
                                            "تأكيد",
                                            " هل أنت متأكد من تغير الرقم ؟  ",
                                            "alert",
                                            Boolean.TRUE,
                                            0,
                                            1.5f,
                                            Boolean.FALSE,
                                            getColor(R.color.third_color),
                                            Boolean.TRUE,
                                            new NoticeDialog.DialogCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    // The same key set that a successful registration
                                                    // clears, so this branch is not taken again.
                                                    Prefs.remove("reg_phone_number");
                                                    Prefs.remove("reg_dialCode");
                                                    Prefs.remove("reg_number");
                                                    Prefs.remove("dialCode");
                                                    Prefs.remove("number");
                                                    Prefs.remove("phone_number");
                                                    Prefs.remove("code_for");
                                                    Intent intent =
                                                            new Intent(
                                                                    getApplicationContext(),
                                                                    MainActivity.class);
                                                    intent.addFlags(
                                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onCancel() {}
                                            });
                            dialog.show();
                        }
                    };

            // The link span covers the last word (five letters), so the label text and this
            // offset must change together. Text typed at either edge is not included.
            spannableString.setSpan(
                    clickableSpan, completeRegText.length() - 5, completeRegText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Colours the same five-letter range blue so the link stands out.
            ForegroundColorSpan color =
                    new ForegroundColorSpan(Color.BLUE);
            spannableString.setSpan(
                    color, completeRegText.length() - 5, completeRegText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            completeRegView.setText(spannableString);
            // Without LinkMovementMethod a TextView does not pass taps to the ClickableSpan.
            completeRegView.setMovementMethod(LinkMovementMethod.getInstance());
            // Visible only on this branch; the other paths leave the view in its layout state.
            completeRegView.setVisibility(View.VISIBLE);

        } else if ((isFromReglogin)) {

            // All three extras ("p", "dialCode", "number") are required. The locals shadow the
            // fields, hence the explicit this. assignments.
            registrationType = "mob";
            String phoneNumber = getIntent().getStringExtra("p");
            String dialCode = getIntent().getStringExtra("dialCode");
            String number = getIntent().getStringExtra("number");

            if (phoneNumber != null && dialCode != null && number != null) {
                this.phoneNumber = phoneNumber;
                this.dialCode = dialCode;
                this.phoneLocalNumber = number;
            } else {
                // finish() does not return early, so the rest of onCreate still runs before the
                // activity closes.
                UiUtils.showToast(activity, "حدث خطأ غير معروف اعد المحاولة مجدداً");
                finish();
            }

        } else {

            // Email path: "p" carries the email and "name" an optional name to prefill.
            String p = getIntent().getStringExtra("p");
            userName = getIntent().getStringExtra("name");

            nameInput.setText("" + userName);

            // Without an email there is nothing to register, so the screen closes after a toast;
            // the rest of onCreate still runs first.
            if (p == null) {
                UiUtils.showToast(activity, "حدث خطأ غير معروف اعد المحاولة مجدداً");
                finish();
            } else {
                email = p;
                registrationType = "email";
            }
        }

        // The submit button starts submitName. The form values come from the fields filled above
        // and by the dialogs.
        applyButton.setOnClickListener(this::submitName);

        // Registered during onCreate, before the activity starts, as registerForActivityResult
        // requires. It is only used from onImagePicked, which cannot run before this line.
        cropLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);
    }

}
