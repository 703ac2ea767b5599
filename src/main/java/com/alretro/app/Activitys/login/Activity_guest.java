/*
 * Runs the guest sign-in screen. After a network check and an API key fetch, it posts the stored
 * phone id and shows the device's existing guest accounts, then shows either a name field for
 * registering or a limit notice. Registration goes from onNameSubmit to a sheet for gender and
 * birthday, then submitRegistration, RegisterCallback and RegisterResponseListener, which sets
 * loggedIn and opens the photo sheet. The photo is chosen through PermissionCallback,
 * pickImageLauncher and cropLauncher, then sent by uploadProfilePhoto through UploadCallback.
 * gender, day, month, year, userName and imagePath live on this activity, and the helper classes
 * read and write them through the static accessors.
 */
package com.alretro.app.Activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.GuestAdapter;
import callbacks.ApiKeyCallback;
import dialogs.DateDialog;
import dialogs.LoadingDialog;
import dialogs.NoticeDialog;
import app.util2.ApiKeyManager;
import app.util2.UiUtils;
import models.GuestAccount;
import sheets.SheetFactory;
import com.pixplicity.easyprefs.library.Prefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.util.InputValidator;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

/**
 * Screen state is kept in fields rather than passed around, because the callback classes in this
 * package reach it later through the static accessors.
 */
public class Activity_guest extends AppCompatActivity {
    public ImageView phoneImageView;
    public TextView phoneTitleView, phoneDescView;
    public View nameArea;
    public AppCompatButton registerButton, manButton, girlsButton, doneButton;
    public RecyclerView recyclerView;
    /**
     * Set to true only by RegisterResponseListener after a successful registration. While true,
     * both back paths open MainActivity as a new task instead of just closing this screen.
     */
    public Boolean loggedIn = false;
    public EditText nameInput;
    /**
     * Copied from nameInput only after InputValidator accepts it. RegisterCallback sends it as
     * "name", and RegisterResponseListener shows it as the header title.
     */
    public String userName;
    public BottomSheetDialog photoSheet;
    public View cantView;
    public TextView guestListView, birthdayView;
    /**
     * gender is 1 or 0, as set by selectGender. day, month and year stay 0 until DatePickCallback
     * stores a date, and submitRegistration treats all three being 0 as "no birthday chosen".
     */
    public int gender, day, month, year;
    public ImageView avatarView;
    public LoadingDialog progressDialog;
    public Activity activity;
    public RequestManager requestManager;
    public TextView titleOfName;
    public ShimmerFrameLayout shimmerLayout;
    public ActivityResultLauncher cropLauncher;
    /**
     * Stays null until onCropResult receives a path, and uploadProfilePhoto refuses to upload
     * while it is null.
     */
    public String imagePath;
    /**
     * Field initialisers run while the activity is being constructed, before it reaches STARTED,
     * so registering here is allowed; the result goes to onPickImageResult.
     */
    public final ActivityResultLauncher pickImageLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onPickImageResult(result));
    public LottieAnimationView happyAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before anything below, because it assigns activity, which the network
        // check and every callback use, and all the view fields.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest);
        initViews();
        doneButton.setOnClickListener(v -> onDoneClick(v));
        // With no connection the account lookup is skipped and only the no-internet dialog is
        // shown, so neither nameArea nor cantView becomes visible.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            shimmerLayout.setVisibility(View.VISIBLE);
            ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
                @Override
                public void onError(String errorMessage) {
                    shimmerLayout.setVisibility(View.GONE);
                    UiUtils.showToast(activity, getString(R.string.err_unkown));

                }

                @Override
                public void onSuccess(String apiKey) {
                    // The default is the string "null", so a missing phone id and a stored "null"
                    // are handled the same way: a notice dialog whose confirm closes the screen.
                    String p_id = Prefs.getString("phone_id", "null");
                    if (p_id.equals("null")) {
                        new NoticeDialog(activity, "خطأ", " لم يتم العثور على مُعرف الهاتف او هذه الميزة غير متوفرة على هاتفك أعد المحاولة لاحقاً ", "erorr", true, 3, 1.4f, true, getColor(R.color.third_color), false, new NoticeDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    } else {
                        UiUtils.logDebug(p_id);
                        // Sends the API key plus the encrypted phone id, and expects a JSON object
                        // holding status, msg and accounts, where accounts is a JSON array.
                        AndroidNetworking.post(Constants.ApiUrl() + "login/log_by_guset")
                                .addBodyParameter("key", apiKey)
                                .addBodyParameter("p", ApiKeyManager.encrypt(p_id))
                                .setPriority(
                                        Priority.HIGH)

                                .build()
                                .getAsJSONObject(
                                        new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                UiUtils.logDebug(response.toString());
                                                shimmerLayout.setVisibility(View.GONE);
                                                try {
                                                    String status = response.getString("status");
                                                    String msg = response.getString("msg");
                                                    // getString on an array value returns its JSON text,
                                                    // so comparing it with "[]" catches an empty array
                                                    // before any parsing.
                                                    String accounts = response.getString("accounts");
                                                    if (status.equals("succ")) {
                                                        if (!accounts.equals("[]")) {
                                                            JSONArray jsonArray = new JSONArray(accounts);
                                                            List<GuestAccount> accountList = new ArrayList<>();

                                                            // تحويل JSONArray إلى List<GuestAccount>
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                // Each account must carry name, pic, t and
                                                                // last_seen; if any one is missing, the whole
                                                                // response falls into the JSONException branch.
                                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                                accountList.add(new GuestAccount(
                                                                        obj.getString("name"),
                                                                        obj.getString("pic"),
                                                                        obj.getString("t"),
                                                                        obj.getString("last_seen")
                                                                ));
                                                            }
                                                            if (!accountList.isEmpty()) {
                                                                // Accounts are listed vertically through
                                                                // GuestAdapter; the list is shown but new
                                                                // registration is decided separately below.
                                                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                                                recyclerView.setAdapter(new GuestAdapter(activity, accountList));
                                                                guestListView.setText("قائمة حسابات الضيف الحالية النشطة");
                                                            } else {
                                                                UiUtils.logDebug("No users found.");
                                                            }
                                                            // Three or more accounts shows cantView and leaves
                                                            // nameArea hidden, so no further registration is
                                                            // possible. For example, 3 accounts shows cantView,
                                                            // while 2 accounts shows nameArea.
                                                            if (accountList.size() > 2) {
                                                                cantView.setVisibility(View.VISIBLE);
                                                            } else {
                                                                nameArea.setVisibility(View.VISIBLE);
                                                            }
                                                        } else {
                                                            //empty list
                                                            nameArea.setVisibility(View.VISIBLE);
                                                            guestListView.setText("قائمة حسابات الضيف فارغة");
                                                        }
                                                    } else {

                                                        // Any status other than "succ" shows the server's
                                                        // msg, and neither nameArea nor cantView is
                                                        // revealed.
                                                        UiUtils.showToast(activity, msg);
                                                    }
                                                } catch (JSONException e) {
                                                    // Reached when status, msg or accounts is missing,
                                                    // or when an account entry lacks one of its fields.
                                                    UiUtils.showToast(activity, "null");

                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                UiUtils.logDebug("http er");
                                                shimmerLayout.setVisibility(View.GONE);
                                                UiUtils.showToast(activity, "null");
                                            }
                                        });
                    }
                }
            });

        } else {
            NetworkUtils.showNoInternetDialog(activity, true);
        }

        // The click handler validates the name and opens the registration sheet.
        registerButton.setOnClickListener(v -> onNameSubmit(v));


        // Registered in onCreate, which still runs before the activity reaches STARTED; the crop
        // result goes to onCropResult.
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(result));


    }

    /**
     * Sets activity first, because later lines and other methods pass it as a Context. photoSheet
     * is created once here and reused by showPhotoSheet and onCropResult, so an avatar loaded by a
     * crop stays on it.
     */
    public final void initViews() {
        UiUtils.setupInfoButton(this, " ميزة الدخول بواسطة الذكاء الصناعي فقط ادخل اسمك وسجل حسابك بدون اي معلومات بريد او رقم هاتف او أي شيء أخر ");
        activity = this;

        ImageView titleBackBtn = findViewById(R.id.title_back);
        titleBackBtn.setOnClickListener(v -> onBackClick(v));
        progressDialog = new LoadingDialog(activity);
        shimmerLayout = findViewById(R.id.shimmerFrameLayout1);
        registerButton = findViewById(R.id.registerButton);
        nameInput = findViewById(R.id.input_name);
        happyAnimation = findViewById(R.id.lottie_happy);
        cantView = findViewById(R.id.cant);
        nameArea = findViewById(R.id.name_area);
        guestListView = findViewById(R.id.guset_list);
        phoneTitleView = findViewById(R.id.login_by_phone_title);
        phoneImageView = findViewById(R.id.login_by_phone_img);
        phoneDescView = findViewById(R.id.login_by_phone_desc);
        doneButton = findViewById(R.id.registerdone);
        recyclerView = findViewById(R.id.recyclerView);
        requestManager = Glide.with(activity);
        photoSheet = new SheetFactory().create(activity, R.layout.bottom_reg_photo);

    }

    @Override
    public void onBackPressed() {
        // After registration, back leaves through goToMain, so this screen and earlier login
        // screens are not returned to.
        if (loggedIn) {
            goToMain();
        } else {
            super.onBackPressed();
        }
    }

    public final void onBackClick(View v) {
        if (loggedIn) {
            goToMain();
        } else {
            finish();
        }
    }

    /**
     * Each valid submit builds a new registration sheet and repoints titleOfName, girlsButton,
     * manButton and birthdayView at that sheet's views, so earlier sheets are no longer updated. A
     * birthday chosen before is kept across sheets.
     */
    public final void onNameSubmit(View view) {
        String name = nameInput.getText().toString();

        // Check if input is valid
        if (InputValidator.isValidInput(name)) {
            userName = name;
            BottomSheetDialog registrationBottomSheet = new SheetFactory().create(activity, R.layout.bottom_reg_name);
            // Initialize the sheet components
            titleOfName = registrationBottomSheet.findViewById(R.id.title_of_name);
            girlsButton = registrationBottomSheet.findViewById(R.id.GirlsButton);
            manButton = registrationBottomSheet.findViewById(R.id.ManButton);

            // Must come after the button lookups, because selectGender changes both buttons'
            // backgrounds; it also resets gender to 1 every time the sheet opens.
            selectGender(1);
            girlsButton.setOnClickListener(this::onGirlsClick);
            manButton.setOnClickListener(this::onManClick);

            if (titleOfName != null) {
                String title = "واو أسمك " + name + " يبدو رائعاُ";
                titleOfName.setText(title);
            }

            birthdayView = registrationBottomSheet.findViewById(R.id.BirthdayTextView);

            // A non-zero day means a date was picked before; it is redisplayed in the same
            // year/month/day form that DatePickCallback uses, e.g. 2001/5/9.
            if(day!=0) {
                birthdayView.setText(year + "/" + month + "/" + day);
            }
            Button done = registrationBottomSheet.findViewById(R.id.ApplyButton);
            // The button is passed along so submitRegistration can disable it and the register
            // callbacks can turn it back on after a failure.
            done.setOnClickListener(v -> submitRegistration(done, registrationBottomSheet, v));
            registrationBottomSheet.findViewById(R.id.LayoutBirthday).setOnClickListener(v -> showBirthdayPicker(v));

            registrationBottomSheet.show();
        } else {
            UiUtils.showToast(activity, "يجب كتابة الأسم بشكل صحيح! تعليمات : يجب ان يكون الاسم من 3 الى 25 خانة ,باللغة العربية او الانكليزية فقط ولايحتوي على ايموشن او زخرفة او أي رموز خاصة.");
        }

    }
    /**
     * Static pass-throughs used by the callback classes to reach this activity's state. The
     * setters are called only by DatePickCallback, and the getters mainly by the register and
     * upload callbacks.
     */
    public static void goToMainFrom(Activity_guest activity) {
        activity.goToMain();
    }
    public static void showLoggedInState(Activity_guest activity) {
        activity.showPhotoSheet();
    }
    public static TextView getBirthdayView(Activity_guest activity) {
        return activity.birthdayView;
    }
    public static void setDay(Activity_guest activity, int day) {
        activity.day = day;
    }

    public static void setMonth(Activity_guest activity, int month) {
        activity.month = month;
    }

    public static void setYear(Activity_guest activity, int year) {
        activity.year = year;
    }

    public static Activity getActivity(Activity_guest activity) {
        return activity.activity;
    }

    public static LoadingDialog getProgressDialog(Activity_guest activity) {
        return activity.progressDialog;
    }

    public static View getNameArea(Activity_guest activity) {
        return activity.nameArea;
    }

    public static View getCantView(Activity_guest activity) {
        return activity.cantView;
    }

    public static TextView getGuestListView(Activity_guest activity) {
        return activity.guestListView;
    }

    public static RecyclerView getRecyclerView(Activity_guest activity) {
        return activity.recyclerView;
    }

    public static ImageView getPhoneImageView(Activity_guest activity) {
        return activity.phoneImageView;
    }

    public static TextView getPhoneTitleView(Activity_guest activity) {
        return activity.phoneTitleView;
    }

    public static TextView getPhoneDescView(Activity_guest activity) {
        return activity.phoneDescView;
    }

    public static AppCompatButton getDoneButton(Activity_guest activity) {
        return activity.doneButton;
    }

    public static ActivityResultLauncher getPickImageLauncher(Activity_guest activity) {
        return activity.pickImageLauncher;
    }

    public static int getYear(Activity_guest activity) {
        return activity.year;
    }

    public static int getMonth(Activity_guest activity) {
        return activity.month;
    }

    public static int getDay(Activity_guest activity) {
        return activity.day;
    }

    public static int getGender(Activity_guest activity) {
        return activity.gender;
    }
    public static ShimmerFrameLayout getShimmerLayout(Activity_guest activity) {
        return activity.shimmerLayout;
    }
    /**
     * The crop screen returns its output file path in the "imagePath" extra, with the string
     * "null" meaning failure. Any result code other than RESULT_OK is ignored with no message.
     */
    public final void onCropResult(ActivityResult result) {

        if (result.getResultCode() == RESULT_OK) {
            Intent resultIntent = result.getData();
            if (resultIntent != null) {
                String firstConvertedImage = resultIntent.getStringExtra("imagePath");
                if (firstConvertedImage.equals("null")) {
                    UiUtils.showToast(activity, getString(R.string.err_unkown));
                } else {
                    imagePath = firstConvertedImage;
                    ImageView imageView = photoSheet.findViewById(R.id.profile_avatar);
                    // Both Glide caches are skipped, so the file is read fresh from disk even if a
                    // later crop writes to the same path.
                    requestManager.load(new File(firstConvertedImage)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().into(imageView);
                }
            } else {
                UiUtils.showToast(activity, getString(R.string.err_unkown));
            }
        }

    }





    /**
     * A cancelled pick is ignored; a picked content Uri is passed to Activity_crop with the
     * "profile" crop shape, and the crop result comes back to onCropResult.
     */
    public final void onPickImageResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            if (result.getData().getData() != null) {
                Uri selectedImageUri = result.getData().getData();
                Intent intent = new Intent(activity, Activity_crop.class);
                intent.putExtra("imageUri", selectedImageUri);
                intent.putExtra("CropShape", "profile");
                cropLauncher.launch(intent);
            } else {

                Toast.makeText(this, "حدث خطأ غير معروف اتصل بدعم التطبيق", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * ExitDialogCallback sends the user to MainActivity on confirm, so skipping the photo ends the
     * flow without an upload.
     */
    public final void onSkipPhotoClick(View v) {
        new NoticeDialog(this, "تأكيد", "هل أنت متأكد من تخطي أضافة صورة؟", "alert", true, 0, 1.5f, false, getColor(R.color.third_color), true, new ExitDialogCallback(this)).show();
    }


    private void onDoneClick(View v) {
        goToMain();
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task, which drops
     * this screen and any earlier ones; finish() also ends this instance directly.
     */
    public final void goToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Flags to clear all previous pages and start fresh
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }


    /**
     * Called only after a successful registration. Listeners are set again on every call, and the
     * avatar starts as a default chosen by gender until a crop replaces it.
     */
    public final void showPhotoSheet() {
        photoSheet.findViewById(R.id.change_photo).setOnClickListener(v -> onChangePhotoClick(v));
        AppCompatButton uploadButton = photoSheet.findViewById(R.id.ApplyButton);
        uploadButton.setOnClickListener(v -> uploadProfilePhoto(v));
        photoSheet.findViewById(R.id.btn_skip).setOnClickListener(v -> onSkipPhotoClick(v));


        avatarView = photoSheet.findViewById(R.id.profile_avatar);

        if (gender == 1) {
            requestManager
                    .load(R.drawable.avatar_female)
                    .circleCrop()
                    .into(avatarView);
        } else {
            requestManager
                    .load(R.drawable.avatar_male)
                    .circleCrop()
                    .into(avatarView);
        }
        photoSheet.show();
    }


    private void onGirlsClick(View v) {
        selectGender(1);
    }

    private void onManClick(View v) {
        selectGender(0);
    }

    /**
     * Any value other than 0 is stored as 1. The chosen button gets button_pressed and the other
     * gets button_nopressed; for example, 0 marks manButton pressed and girlsButton not.
     */
    public final void selectGender(int selectedGender) {
        int manDrawable = R.drawable.button_pressed;
        int girlsDrawable = R.drawable.button_nopressed;
        if (selectedGender == 0) {
            gender = 0;
        } else {
            gender = 1;
            manDrawable = R.drawable.button_nopressed;
            girlsDrawable = R.drawable.button_pressed;
        }
        manButton.setBackground(ContextCompat.getDrawable(this, manDrawable));
        girlsButton.setBackground(ContextCompat.getDrawable(this, girlsDrawable));
    }


    /**
     * The dialog cannot be dismissed by tapping outside it; a chosen date is written through
     * DatePickCallback into birthdayView and the date fields.
     */
    public final void showBirthdayPicker(View view) {
        new DateDialog(activity)
                .setErrorMessage("تاريخ غير صحيح")
                .setCancelable(false)
                .setOnDateSetListener(new DatePickCallback(this))
                .show();
    }

    public final void submitRegistration(Button button, BottomSheetDialog registrationBottomSheet,View v) {
        // The date is rejected only when all three parts are 0, which happens only before any date
        // has been picked.
        if (day == 0 && month == 0 && year == 0) {
            UiUtils.showToast(activity, " أختر تاريخ ميلادك بشكل صحيح  ");
        } else {

            if (NetworkUtils.isNetworkAvailable(activity)) {
                progressDialog.show();
                // The button is locked and shows the wait text until a failure path in
                // RegisterCallback or RegisterResponseListener restores it; on success its sheet
                // is dismissed instead.
                button.setClickable(false);
                button.setText(getText(R.string.wait));
                ApiKeyManager.fetchApiKey(new RegisterCallback(this,registrationBottomSheet,button));
            } else {
                NetworkUtils.showNoInternetDialog(activity, false);
            }

        }

    }
    /**
     * Asks for the storage permissions; PermissionCallback opens the image picker if they are
     * granted or explains the denial.
     */
    public final void onChangePhotoClick(View v) {

        String[] permissions = PermissionUtils.getStoragePermissions();
        PermissionUtils.requestPermissions(this, permissions, new PermissionCallback(this));

    }

    /**
     * The progress dialog is dismissed here only on the offline branch; on the online branch
     * UploadCallback or UploadResponseListener dismiss it.
     */
    public final void uploadProfilePhoto(View view) {
        if (imagePath == null) {
            UiUtils.showToast(activity, "أختر صورة اولأ");
        } else {
            File imageFile = new File(imagePath);
            progressDialog.show();
            if (NetworkUtils.isNetworkAvailable(activity)) {
                progressDialog.show();
                ApiKeyManager.fetchApiKey(new UploadCallback(this,imageFile));
            } else {
                progressDialog.dismiss();
                NetworkUtils.showNoInternetDialog(activity, false);
            }
        }
    }




}
