/*
 * Fetches a key from the server, AES-encrypts it and hands it to a callback as text Base64-encoded
 * twice. fetchApiKey makes the network call and passes the key through encrypt on the success
 * path. encrypt can also be called on its own. Key and IV come from Constants, so every call uses
 * the same pair, and equal inputs give equal outputs.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.util.Base64;

import com.alretro.app.AppClass.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import callbacks.ApiKeyCallback;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class ApiKeyManager {


    public static void fetchApiKey(ApiKeyCallback callback) {

        // Posts api_key to ApiUrl() + "key". Every outcome ends in exactly one callback: onSuccess
        // with the encrypted key, or onError("error").
        AndroidNetworking.post(Constants.ApiUrl() + "key").setPriority(Priority.HIGH).addHeaders("api_key", Constants.p()).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String status = response.getString("status");
                    // "key" is read before the status check, so a response without it throws
                    // JSONException and ends in onError whatever its status is.
                    String key = response.getString("key");

                    // Only the exact lowercase text "succ" counts as success; any other value,
                    // including "SUCC", goes to onError.
                    if (status.equals("succ")) {


                        // If encryption fails, encrypt returns the text "null", and that text is
                        // still delivered through onSuccess.
                        key = encrypt(key);

                        callback.onSuccess(key);

                    } else {
                        callback.onError("error");
                    }

                } catch (JSONException e) {

                    callback.onError("error");
                }
            }

            @Override
            public void onError(ANError error) {

                callback.onError("error");

            }
        });


    }


    public static String encrypt(String plainText) {
        // An empty input is swapped for the text "null" before encrypting, so "" and "null"
        // produce the same output.
        if (plainText.isEmpty()) {
            plainText = "null";
        }

        try {
            // These getBytes calls use the platform default charset. AES needs a 16-byte IV and a
            // 16, 24 or 32 byte key, or init throws and the method returns "null".
            byte[] iv = Constants.iv().getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(Constants.key().getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            // Base64.DEFAULT wraps lines and adds a trailing newline. That text,
            // newlines included, is Base64-encoded a second time.
            String encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
            return Base64.encodeToString(encoded.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

        } catch (BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | ActivityNotFoundException e) {
            e.printStackTrace();
            // Every listed exception collapses into the text "null", which is the only sign of
            // failure a caller gets.
            return "null";
        }


    }


}
