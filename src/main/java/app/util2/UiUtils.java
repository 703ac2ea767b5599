/*
 * Collects static helpers for Android screens: message dialogs, toasts, clickable policy links,
 * rounded backgrounds, and back and info buttons wired to views in the activity. Other helpers
 * format data: random ids, country flag emoji, phone number checks and JPEG-to-Base64 encoding.
 * The advertising-id helpers store an id under the "phone_id" preference and return it through
 * IdCallback. A generated id takes its place when the platform returns the all-zero id.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.alretro.app.Activitys.app.Activity_webview;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import callbacks.MessageDialogCallback;
import dialogs.MessageDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Random;

 public abstract class UiUtils {

     /**
      * Every message dialog goes through here. The button dismisses it and the callback does
      * nothing, so callers get no result back.
      */
     public static void showDialog(Activity activity, int icon, String title, String message) {
        new MessageDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setButtonText(" حسناً ").setButtonColor(ContextCompat.getColor(activity, R.color.third_color))
                .setMessageColor(ContextCompat.getColor(activity, R.color.black50))
                .setCancelable(true).setCanceledOnTouchOutside(false).setDismissOnButton(true).setIcon(icon)
                .setCallback(new MessageDialogCallback() {
                    @Override
                    public void onResult(Dialog dialog, Boolean confirmed) {

                   }
                }).show();
    }


     public static String capitalize(String input) {
        // Null and empty input both give ""; only the first character changes, e.g. "hello world"
        // becomes "Hello world".
        if (input == null || input.length() == 0) {
            return "";
        }
        char first = input.charAt(0);
        if (Character.isUpperCase(first)) {
            return input;
        } else {
            return Character.toUpperCase(first) + input.substring(1);
        }
    }


     public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; DEFAULT Base64 inserts line breaks into the
        // returned text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


     public static String generateChatId() {
        // The result is the 7-character prefix "chat33-" and then random groups of 8, 4, 4, 4 and
        // 12 characters joined by four dashes, 43 characters in all.
        String newChatId = "chat33-%s-%s-%s-%s-%s";
        // random id shaped like a UUID
        newChatId = String.format(newChatId,
                randomAlphanumeric(8),
                randomAlphanumeric(4),
                randomAlphanumeric(4),
                randomAlphanumeric(4),
                randomAlphanumeric(12));
        return newChatId;
    }

    public static String randomAlphanumeric(int count) {
        final String alphanumeric = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder builder = new StringBuilder(count);
        // Each call creates a new Random and draws every character uniformly from the 62 letters
        // and digits; count 0 gives "".
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            builder.append(alphanumeric.charAt(random.nextInt(alphanumeric.length())));
        }
        return builder.toString();
    }


     public static String stripLeadingZero(String number) {
        // The input must be non-empty. At most one leading '0' is removed, e.g. "0055" becomes
        // "055".
        if (number.charAt(0) == '0') {
            number = number.substring(1);
        }
        return number;
    }

     public static String getMainCookie() {
        // Returns the WebView cookie string stored for the main URL, or null when none is stored.
        return CookieManager.getInstance().getCookie(Constants.MainUrl());
    }


    public interface IdCallback {
        void onIdReady(String id);
    }

    // gets the advertising id on a background thread
     public static void fetchAdvertisingIdAsync(Activity c, final IdCallback callback) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on
        // AsyncTask's executor; the callback therefore also runs off the main thread.
        AsyncTask.execute(() -> fetchAdvertisingId(c, callback));
    }


    public static String countryFlagEmoji(String countryCode) {

        // check if countryCode is not null and its length is 2

        if (countryCode == null || countryCode.length() != 2) {
            return "";
        }




        // Each uppercase ASCII letter maps to its regional indicator symbol by its offset from
        // 'A'. Example: 'U' is 0x55, and 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA; "US" yields two such
        // symbols.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        StringBuilder sb = new StringBuilder();
        sb.append(Character.toChars(firstLetter));
        sb.append(Character.toChars(secondLetter));
        return sb.toString();
    }

    // function to get advertising id
     public static void fetchAdvertisingId(Activity c, final UiUtils.IdCallback callback) {
        try {

            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(c);
            String deviceId = info.getId();

            // When the platform returns the all-zero id, a generated id is stored instead.
            if (deviceId.equals("00000000-0000-0000-0000-000000000000")) {
                // create an unique random id

                deviceId = generateChatId();
                Prefs.putString("phone_id", deviceId);

            } else {

                Prefs.putString("phone_id", deviceId);

            }

            // The id is read back from Prefs, so the callback gets the stored value. Any exception
            // above skips the callback entirely.
            deviceId = Prefs.getString("phone_id", "null");

            callback.onIdReady(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     public static boolean isValidPhoneNumber(String number) {
        // With a null region, parse accepts only numbers in international form starting with '+';
        // other input throws and gives false.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Any NumberParseException thrown by these calls counts as invalid.
            return phoneUtil.isValidNumber(phoneUtil.parse(number, null));
        } catch (NumberParseException e) {
            return false;
        }
    }

     public static void closeActivity(Activity activity, View view) {
        activity.finish();
    }

     public static void showInfoDialog(Activity activity, String message, View view) {
        UiUtils.showDialog(activity, R.drawable.ic_info, "معلومة", message);
    }

     public static void logDebug(String message) {
        Log.d("kitty", message);
    }

     public static void setupPrivacyLinks(Activity activity) {

        TextView privacyLinks = activity.findViewById(R.id.privacy_policy);
        // A transparent highlight stops tapped link text from being tinted.
        privacyLinks.setHighlightColor(Color.TRANSPARENT);
        // The span offsets below index this exact text: 38 to 52 is "Privacy Policy" and 57 to 73
        // is "Terms of Service". Editing the sentence needs new offsets.
        String privacy_links = "By clicking Sign up, you agree to our Privacy Policy and Terms of Service.";


        SpannableString spannableString = new SpannableString(privacy_links);
        // Both spans open Activity_webview, passing the same privace_url string resource in the
        // "mainurl" extra.
        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(activity, Activity_webview.class);
                i.putExtra("mainurl", activity.getString(R.string.privace_url));
                activity.startActivity(i);
            }
        };

        ClickableSpan termsandconditions = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(activity, Activity_webview.class);
                i.putExtra("mainurl", activity.getString(R.string.privace_url));
                activity.startActivity(i);
            }
        };

        spannableString.setSpan(terms, 38, 52, 0);
        spannableString.setSpan(new UnderlineSpan(), 38, 52, 0);
        spannableString.setSpan(termsandconditions, 57, 73, 0);
        spannableString.setSpan(new UnderlineSpan(), 57, 73, 0);
        privacyLinks.setText(spannableString);
        privacyLinks.setMovementMethod(LinkMovementMethod.getInstance());

    }

     public static void setRoundedBackground(View view, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values give the x and y radius for each of the four corners, 30 pixels each.
        gradientDrawable.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
    }

     public static void showErrorDialog(Activity activity, String message) {

         // Null or the literal text "null" is replaced by a fixed fallback message.
         String msg = (message == null || message.equals("null")) ? "حدث خطأ غير معروف عند تنفيذ الطلب، أعد المحاولة لاحقًا" : message;

        showDialog(activity, R.drawable.ic_erorr, "خطأ", msg);
    }

     public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

     public static void showToastForContext(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

     public static void setupBackButton(Activity activity) {
        // The layout must contain a title_back view; otherwise findViewById returns null and
        // setting the listener throws.
        ImageView backButton = activity.findViewById(R.id.title_back);
        backButton.setOnClickListener(view -> closeActivity(activity, view));
    }

     public static void setupInfoButton(Activity activity, String message) {
        // The same holds for button_info; the message is captured now and shown on every tap.
        ImageView infoButton = activity.findViewById(R.id.button_info);
        infoButton.setOnClickListener(view -> showInfoDialog(activity, message, view));
    }







}
