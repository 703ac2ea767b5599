/*
 * Runs phone-number login in two stages on one screen: the user enters a national number under a
 * detected or picked dial code, confirms it, and chooses SMS or WhatsApp delivery of a one-time
 * code, after which the same views are swapped into a pin-entry form. SMS codes go through
 * Firebase phone auth, while WhatsApp codes are requested and checked through the app's server.
 * Both paths end in checkUserByNumber, which either hands off to signup or returns a logged-in
 * result. Progress is kept in Prefs under dialCode, number, phone_number and code_for (plus
 * mVerificationId for SMS), so onCreate can resume at code entry, and the reg_* keys resume a
 * pending signup. The loadingDialog is shown at the start of each network chain and hidden by
 * whichever callback ends it.
 */
package com.alretro.app.Activitys.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.poovam.pinedittextfield.LinePinField;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import callbacks.ApiKeyCallback;
import dialogs.LoadingDialog;
import models.Country;
import sheets.SheetFactory;
import com.pixplicity.easyprefs.library.Prefs;
import app.util.KeyboardUtils;
import app.util2.ApiKeyManager;
import app.util2.UiUtils;
import app.util2.UserSession;

import androidx.core.content.res.ResourcesCompat;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

/**
 * Activity that collects and verifies the phone number; a caller waiting for its result gets
 * RESULT_OK with the user_have_login extra when an existing account signs in.
 */
public class Activity_login_phone extends AppCompatActivity {

    public EditText mobile;
    public TextView select_sountry;
    public ImageView button_info;
    public FirebaseAuth auth;
    public ActivityResultLauncher<Intent> countryPickerLauncher;
    /**
     * Code from the pin field, set only when the field reports completion; it stays null until
     * then, which verifyCode treats as too short.
     */
    public String code;
    /**
     * International form built as "+" + dialCode + number, e.g. dialCode 44 and number 7700900123
     * give +447700900123; used for Firebase, the WhatsApp endpoints and the signup extras.
     */
    public String fullPhone;
    public Button btn_next, btn_code;
    /**
     * Token Firebase hands over in onCodeSent; it is kept on the instance only, so it does not
     * survive the activity being recreated.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public LoadingDialog loadingDialog;
    /**
     * dialCode is the numeric calling code without "+", set by detectCountry, the picker or
     * restored prefs. attempts counts wrong codes for this instance only; recreate() builds a new
     * instance, so the count starts again from zero.
     */
    public int dialCode=0, attempts = 0;
    /**
     * National part of the number after stripLeadingZero; the server endpoints receive it
     * separately from dialCode.
     */
    public String number;
    public TextView login_by_phone_title,login_by_phone_desc,privacy_policy;
    public ImageView login_by_phone_img;
    public LinearLayout pin_code,mobile_container;
    public View view;
    public LinePinField lineField;

    /**
     * Must run before anything touches the view fields, since detectCountry and showCodeEntry in
     * onCreate write to them.
     */
    private void bindViews() {
        mobile = findViewById(R.id.mobile);
        select_sountry = findViewById(R.id.select_sountry);
        button_info = findViewById(R.id.button_info);
        btn_next = findViewById(R.id.btn_next);
        login_by_phone_title = findViewById(R.id.login_by_phone_title);
        login_by_phone_desc = findViewById(R.id.login_by_phone_desc);
        privacy_policy = findViewById(R.id.privacy_policy);
        pin_code = findViewById(R.id.pin_code);
        mobile_container = findViewById(R.id.mobile_container);
        login_by_phone_img = findViewById(R.id.login_by_phone_img);
        btn_code = findViewById(R.id.btn_code);
        view = findViewById(R.id.view);
        lineField = findViewById(R.id.lineField);
    }

    /**
     * The pick comes back to onCountryPicked through countryPickerLauncher, which is registered in
     * the constructor.
     */
    private void openCountryPicker(View view) {
        Intent pickerIntent = new Intent(this, Activity_Country_Picker.class);
        countryPickerLauncher.launch(pickerIntent);
    }

    /**
     * Does nothing when the field is empty; otherwise builds fullPhone and asks UiUtils to
     * validate it before offering to send a code.
     */
    private void validatePhoneAndConfirm(View view) {
        number = mobile.getText().toString();

        if (number.length() > 0) {
            number = UiUtils.stripLeadingZero(number);
            // number and fullPhone are written here even if validation then fails; the next tap on
            // the button overwrites them.
            fullPhone = "+" + String.valueOf(dialCode) + number;

            if (UiUtils.isValidPhoneNumber(fullPhone)) {

                String message = "هل أنت متأكد من الرقم صحيح؟ " + fullPhone;

                String boldPart = "صحيح؟";

                // Index just past the question text, so the bold span covers only the space and
                // fullPhone at the end of the message.
                int startIndex = message.indexOf(boldPart) + boldPart.length();

                SpannableString spannable = new SpannableString(message);
                spannable.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        startIndex,
                        message.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                new AlertDialog.Builder(this)
                        .setTitle("تأكيد")
                        .setMessage(spannable)
                        .setPositiveButton("متابعة", (di, which) -> showSendOptions(di, which))
                        .setNegativeButton("تعديل", Activity_login_phone::dismissDialog)
                        .create()
                        .show();
            } else {
                UiUtils.showDialog(this, R.drawable.ic_alert, "أنتباه", " أختر البلد بشكل صحيح ثم أدخل رقم هاتفك بشكل صحيح ");
            }
        }
    }
    /**
     * Static with the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Bound to btn_code. String.valueOf keeps a null code from throwing: it becomes "null", four
     * characters, and falls under the six-digit check.
     */
    private void verifyCode(View view) {
        if (String.valueOf(this.code).length() < 6) {

            UiUtils.showToast(this, "  لايمكن أن يكون رمز التحقق أقل من 6 أرقام  ");
        } else {

            loadingDialog.show();
            // code_for 0: code sent by SMS through Firebase; 1: code sent over WhatsApp and checked by the server
            int code_for = Prefs.getInt("code_for", 0);
            if(code_for == 0) {
                // Uses the verification id stored by onCodeSent in Prefs rather than an instance
                // field, so a code can still be checked after the activity was recreated and
                // resumed at code entry.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(
                        Prefs.getString("mVerificationId", "null"),
                        this.code
                );
                signInWithCredential(credential);
            } else {
                checkWaCode(fullPhone, this.code);
            }
        }
    }

    /**
     * Checks a WhatsApp code with the server: n carries the full international number and v the
     * code. On "succ" it moves on to checkUserByNumber; any other status shows the server's msg.
     */
    public final void checkWaCode(String number, String code) {
        ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
            @Override
            public void onError(String error) {
                loadingDialog.hide();
                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
            }

            @Override
            public void onSuccess(String apiKey) {
                AndroidNetworking.post(Constants.ApiUrl()+"login/check_wa_code")
                        .addBodyParameter("key", apiKey)
                        .addBodyParameter("v", code)
                        .addBodyParameter("n", number)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError error) {

                                loadingDialog.hide();
                                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                            }

                            @Override
                            public void onResponse(JSONObject response) {

                                loadingDialog.dismiss();
                                try {
                                    String status = response.getString("status");
                                    String msg = response.getString("msg");
                                    // "succ" is the only status treated as success; a response
                                    // lacking status or msg lands in the JSONException branch and
                                    // shows a generic error.
                                    if(status.equals("succ")) {
                                       checkUserByNumber();
                                    } else {
                                        // attempts is incremented before the check, so the ninth
                                        // failed code clears the pending-code prefs and recreates
                                        // the activity back at number entry.
                                        attempts++;
                                        if (attempts > 8) {
                                            Prefs.remove("dialCode");
                                            Prefs.remove("number");
                                            Prefs.remove("phone_number");
                                            Prefs.remove("code_for");
                                            recreate();
                                        }
                                        loadingDialog.hide();
                                        UiUtils.showErrorDialog(Activity_login_phone.this, msg);
                                    }
                                } catch (JSONException e) {
                                    loadingDialog.hide();
                                    UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Prefers the network country, then the SIM country, then falls back to "US". Upper-casing
     * matches libphonenumber's region codes, e.g. "sa" becomes "SA" and yields 966; an unknown
     * region yields 0.
     */
    public final void detectCountry() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String ISO = tm.getNetworkCountryIso();

        if (ISO == null || ISO.isEmpty()) {
            ISO = tm.getSimCountryIso();
        }

        if (ISO == null || ISO.isEmpty()) {
            ISO = "US";
        }

        ISO = ISO.toUpperCase();
        this.dialCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(ISO);

        String flag = UiUtils.countryFlagEmoji(ISO);
        // Shows the flag emoji and the dial code without "+", the same form in which dialCode is
        // stored.
        this.select_sountry.setText(flag + " " + this.dialCode);
    }

    /**
     * Final step of both code paths: asks the server who owns dialCode plus number. A msg of
     * "new_user" means no account and leads to signup; any other msg on success is taken as the
     * user id.
     */
    public final void checkUserByNumber() {

        loadingDialog.show();
        ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
            @Override
            public void onError(String error) {
                loadingDialog.hide();
                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
            }

            @Override
            public void onSuccess(String apiKey) {

                AndroidNetworking.post(Constants.ApiUrl()+"login/get_user_by_num")
                        .addBodyParameter("key", apiKey)
                        .addBodyParameter("d", String.valueOf(dialCode))
                        .addBodyParameter("n", number)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                loadingDialog.hide();
                                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                            }

                            @Override
                            public void onResponse(JSONObject response) {

                                loadingDialog.dismiss();
                                try {
                                    String status = response.getString("status");
                                    String msg = response.getString("msg");
                                    if(status.equals("succ")) {
                                        if(msg.equals("new_user")) {
                                            Intent signupIntent = new Intent(Activity_login_phone.this, Activity_singup.class);
                                            signupIntent.putExtra("mob", true);
                                            signupIntent.putExtra("p", fullPhone);
                                            signupIntent.putExtra("dialCode", String.valueOf(dialCode));
                                            signupIntent.putExtra("number", number);

                                            // Pending-code keys are cleared and the reg_* keys
                                            // written so that, if the user comes back here before
                                            // finishing signup, onCreate forwards straight to
                                            // Activity_singup.
                                            Prefs.remove("dialCode");
                                            Prefs.remove("number");
                                            Prefs.remove("phone_number");
                                            Prefs.remove("code_for");

                                            Prefs.putString("reg_phone_number",fullPhone);
                                            Prefs.putString("reg_dialCode",String.valueOf(dialCode));
                                            Prefs.putString("reg_number",number);

                                            startActivity(signupIntent);
                                            finish();
                                        } else {
                                            // Existing account: the user id is saved in Prefs and
                                            // as a user_id cookie on Constants.MainUrl(), so web
                                            // content loaded for that site sees the login.
                                            Prefs.putString("phone_number", fullPhone);
                                            Prefs.putString("user_id", msg);

                                            CookieManager.getInstance().setAcceptCookie(true);
                                            CookieManager.getInstance().setCookie(Constants.MainUrl(), "user_id=" + msg);

                                            // Reuses the launching intent as the result, adding
                                            // user_have_login for the caller.
                                            Intent resultIntent = getIntent();
                                            resultIntent.putExtra("user_have_login", true);
                                            setResult(Activity.RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    } else {
                                        loadingDialog.hide();
                                        UiUtils.showErrorDialog(Activity_login_phone.this, msg);
                                    }
                                } catch (JSONException e) {
                                    loadingDialog.hide();
                                    UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Runs when the picker returns; a cancelled pick leaves the previous dialCode. The dial code
     * arrives as text such as "+966", which becomes 966 once "+" is removed.
     */
    public final void onCountryPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Country selectedCountry = (Country) result.getData().getSerializableExtra("country");
            select_sountry.setText(selectedCountry.getFlag() + " " + selectedCountry.getDialCode());
            dialCode = Integer.parseInt(selectedCountry.getDialCode().replace("+", ""));
        }
    }

    /**
     * SMS choice: the server first checks the number with platform "0", and only on "succ" is the
     * Firebase SMS flow started. The loading dialog stays up until a Firebase callback closes it.
     */
    public final void onSendSmsClicked(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();

        loadingDialog.show();
        ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
            @Override
            public void onError(String error) {
                loadingDialog.hide();
                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
            }

            @Override
            public void onSuccess(String apiKey) {

                AndroidNetworking.post(Constants.ApiUrl()+"login/check_phone")
                        .addBodyParameter("key", apiKey)
                        .addBodyParameter("d", String.valueOf(dialCode))
                        .addBodyParameter("n", number)
                        .addBodyParameter("platform", "0")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                loadingDialog.hide();
                                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                            }

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String status = response.getString("status");
                                    String msg = response.getString("msg");

                                   if(status.equals("succ")) {
                                       verifyPhoneNumber(fullPhone);
                                   } else {
                                       loadingDialog.hide();
                                       UiUtils.showErrorDialog(Activity_login_phone.this, msg);
                                   }

                                } catch (JSONException e) {
                                    loadingDialog.hide();
                                    UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                                }
                            }
                        });
            }
        });
    }

    /**
     * WhatsApp choice: the same server check with platform "1", then requestWaCode asks the server
     * to send the code. The loading dialog shown here is hidden in requestWaCode.
     */
    public final void onSendWaClicked(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();

        loadingDialog.show();
        ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
            @Override
            public void onError(String error) {
                loadingDialog.hide();
                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
            }

            @Override
            public void onSuccess(String apiKey) {

                AndroidNetworking.post(Constants.ApiUrl()+"login/check_phone")
                        .addBodyParameter("key", apiKey)
                        .addBodyParameter("d", String.valueOf(dialCode))
                        .addBodyParameter("n", number)
                        .addBodyParameter("platform", "1")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                loadingDialog.hide();
                                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                            }

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String status = response.getString("status");
                                    String msg = response.getString("msg");

                                    if(status.equals("succ")) {
                                        requestWaCode(fullPhone);
                                    } else {
                                        loadingDialog.hide();
                                        UiUtils.showErrorDialog(Activity_login_phone.this, msg);
                                    }

                                } catch (JSONException e) {
                                    loadingDialog.hide();
                                    UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Signature fits DialogInterface.OnClickListener, so it is passed straight to the confirmation
     * dialog; both sheet buttons receive the sheet so they can dismiss it before starting network
     * work.
     */
    public final void showSendOptions(DialogInterface dialogInterface, int i) {
        var bottomSheetDialog = new SheetFactory().create(this, R.layout.bottom_sheet);
        View sendCodeBySMSBtn = bottomSheetDialog.findViewById(R.id.send_code_sms);
        View sendCodeByWABtn = bottomSheetDialog.findViewById(R.id.send_wa);
        sendCodeBySMSBtn.setOnClickListener(v -> onSendSmsClicked(bottomSheetDialog, v));
        sendCodeByWABtn.setOnClickListener(v -> onSendWaClicked(bottomSheetDialog, v));
        bottomSheetDialog.show();
    }

    /**
     * Receives fullPhone as number; the parameter shadows the field, which is why the saved prefs
     * use Activity_login_phone.this.number for the national part.
     */
    public final void requestWaCode(String number) {
        ApiKeyManager.fetchApiKey(new ApiKeyCallback() {
            @Override
            public void onError(String error) {
                loadingDialog.hide();
                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
            }

            @Override
            public void onSuccess(String apiKey) {

                AndroidNetworking.post(Constants.ApiUrl()+"login/send_wa_code")
                        .addBodyParameter("key", apiKey)
                        .addBodyParameter("n", number)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                loadingDialog.hide();
                                UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                            }

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    String status = response.getString("status");
                                    String msg = response.getString("msg");

                                    if(status.equals("succ")) {
                                        loadingDialog.hide();

                                        // Saving state with code_for 1 lets onCreate resume at
                                        // code entry and makes verifyCode route to checkWaCode
                                        // instead of Firebase.
                                        Prefs.putInt("dialCode", dialCode);
                                        Prefs.putString("number", Activity_login_phone.this.number);
                                        Prefs.putString("phone_number", fullPhone);
                                        Prefs.putInt("code_for", 1);

                                   showCodeEntry();
                                    } else {
                                        loadingDialog.hide();
                                        UiUtils.showErrorDialog(Activity_login_phone.this, msg);
                                    }

                                } catch (JSONException e) {
                                    loadingDialog.hide();
                                    UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Order matters: views are bound and a dial code detected before saved state may overwrite
     * them, and the pending-signup and pending-code states are checked before the listeners are
     * set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_phone);

        bindViews();
        UiUtils.setupBackButton(this);
         String text = "سوف نرسل لك رمز تحقيق عبر رسالة نصية الى رقم هاتفك";
       UiUtils.setupInfoButton(this,text);
       UiUtils.setupPrivacyLinks(this);


        detectCountry();

       // "null" is the sentinel default for absent prefs; a stored reg_phone_number means signup
       // was started but not completed.
       String reg_phone_number = Prefs.getString("reg_phone_number", "null");

       if(!reg_phone_number.equals("null")) {
           Intent signupIntent = new Intent(this, Activity_singup.class);
           signupIntent.putExtra("mob", true);
           signupIntent.putExtra("p", Prefs.getString("reg_phone_number", null));
           signupIntent.putExtra("dialCode", Prefs.getString("reg_dialCode", null));
           signupIntent.putExtra("number", Prefs.getString("reg_number", null));
           startActivity(signupIntent);
           finish();
       }

       // A saved phone_number means a code was already sent; the number parts are restored and the
       // screen goes straight to code entry.
       String pn = Prefs.getString("phone_number", "null");
       if(!pn.equals("null")) {
           this.fullPhone = Prefs.getString("phone_number", "null");
           this.dialCode = Prefs.getInt("dialCode", 0);
           this.number = Prefs.getString("number", "null");

          showCodeEntry();

       } else {
           KeyboardUtils.showKeyboard(this, mobile);
       }


        // Created after showCodeEntry, which does not use it; every send and verify action needs
        // it.
        loadingDialog = new LoadingDialog(this);
        select_sountry.setOnClickListener(this::openCountryPicker);

        if (UserSession.isLoggedIn()) {
            UiUtils.showToast(this, "  المستخدم سجل دخول مسبقاً  ");
            finish();
        }

        auth = FirebaseAuth.getInstance();

        btn_next.setOnClickListener(this::validatePhoneAndConfirm);

        btn_code.setOnClickListener(this::verifyCode);

        // Firebase SMS callbacks used by verifyPhoneNumber; they exist before any send button can
        // be tapped because onCreate assigns them before returning.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                // On success the code form appears and the verification id plus the number parts
                // are saved with code_for 0, so verifyCode builds a Firebase credential even after
                // a restart.
                loadingDialog.dismiss();
                showCodeEntry();
                Prefs.putString("mVerificationId", verificationId);
                resendToken = token;
                Prefs.putInt("dialCode", dialCode);
                Prefs.putString("number", number);
                Prefs.putString("phone_number", fullPhone);
                Prefs.putInt("code_for", 0);
            }

            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                loadingDialog.dismiss();

                UiUtils.showDialog(Activity_login_phone.this, R.drawable.ic_sms_erorr, "خطأ", " لايمكن معالجة طلبك في الوقت الحالي أعد المحاولة لاحقاً او أختر طريقة أخرى لتسجيل الدخول ");

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                } else if (e instanceof FirebaseTooManyRequestsException) {
                }
            }
        };
        LinePinField line_field = findViewById(R.id.lineField);

        // Fires once all pin digits are entered; the code is stored for verifyCode and the verify
        // button restyled. Returning true tells the field the input was handled.
        line_field.setOnTextCompleteListener(enteredText -> {

            code = enteredText;
            btn_code.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bg_style, null));
            return true;
        });

    }

    /**
     * Turns the number form into the code form in place: hides number entry, the next button and
     * privacy text, and shows the pin field and verify button.
     */
    public final void showCodeEntry() {
        KeyboardUtils.hideKeyboard(this, mobile);
        btn_next.setVisibility(View.GONE);
        login_by_phone_title.setText("رمز التحقيق");
        String key = " أدخل الرمز الذي تم إرساله إلى "+fullPhone;
        login_by_phone_desc.setText(key);

        // The last five characters, the word appended after fullPhone, become a blue clickable
        // link; tapping it clears the pending-code prefs and recreates the activity, which then
        // opens at number entry because phone_number is gone.
        String change_key = " أدخل الرمز الذي تم إرساله إلى "+fullPhone+" تعديل";
        SpannableString sp = new SpannableString(change_key);

        ClickableSpan change_clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Prefs.remove("dialCode");
                Prefs.remove("number");
                Prefs.remove("phone_number");
                Prefs.remove("code_for");
                recreate();
            }
        };

        sp.setSpan(change_clickableSpan,  change_key.length()-5, change_key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.BLUE),change_key.length()-5, change_key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_by_phone_desc.setText(sp);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        login_by_phone_desc.setMovementMethod(LinkMovementMethod.getInstance());

        Drawable pincode_drawable = ContextCompat.getDrawable(this, R.drawable.ic_pincode);
        login_by_phone_img.setImageDrawable(pincode_drawable);
        mobile_container.setVisibility(View.GONE);
        privacy_policy.setVisibility(View.GONE);
        pin_code.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        btn_code.setVisibility(View.VISIBLE);
    }

    /**
     * Assigned in onCreate and passed to PhoneAuthOptions in verifyPhoneNumber.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * Signs into Firebase with either a typed or an auto-retrieved credential; success continues
     * to checkUserByNumber. A wrong code raises attempts, and the eleventh wrong code clears the
     * pending prefs and recreates; other failures show a generic error.
     */
    public final void signInWithCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {

                checkUserByNumber();
                task.getResult().getUser();


            } else {
                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    loadingDialog.dismiss();
                    UiUtils.showDialog(Activity_login_phone.this, R.drawable.ic_code_erorr, "خطأ", " رمز التحقق غير صحيح ");

                    attempts++;
                    if (attempts > 10) {

                        Prefs.remove("dialCode");
                        Prefs.remove("number");
                        Prefs.remove("phone_number");
                        Prefs.remove("code_for");
                        recreate();
                    }
                } else {
                    loadingDialog.dismiss();
                    UiUtils.showErrorDialog(Activity_login_phone.this, "null");
                }
            }
        });
    }

    /**
     * Asks Firebase to send the SMS to the given number, allowing up to 60 seconds for automatic
     * retrieval; results arrive in mCallbacks, and setActivity supplies the activity Firebase uses
     * for its verification flow.
     */
    public final void verifyPhoneNumber(String phoneNumber) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(phoneNumber)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(mCallbacks)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * registerForActivityResult has to be called before the activity is started, so the launcher
     * is created in the constructor.
     */
    public Activity_login_phone() {

        countryPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),  this::onCountryPicked);
    }
}
