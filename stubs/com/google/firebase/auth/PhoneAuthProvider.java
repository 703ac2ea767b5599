// Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthProvider (the real one sends an SMS through
// Google's servers). verifyPhoneNumber issues a random 6-digit code under a new random verification id and
// calls onCodeSent on the main thread. No SMS is sent: the hook PhoneAuthProvider.issuedCode(phoneNumber) gives
// the last code issued to that number (null if none). FirebaseAuth.signInWithCredential accepts a credential
// only with the code issued for its verification id.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> codeById = new HashMap<>();
    private static final Map<String, String> lastCodeByNumber = new HashMap<>();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    /** Hook: the last code issued to this phone number (what the SMS would carry), or null. */
    public static synchronized String issuedCode(String phoneNumber) {
        return lastCodeByNumber.get(phoneNumber);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Only onCodeSent is ever called here: no onVerificationCompleted from instant verification or
     * auto-retrieval and no onVerificationFailed for a bad number, both of which the real provider
     * can report; issued codes also never expire.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        synchronized (PhoneAuthProvider.class) {
            codeById.put(verificationId, code);
            lastCodeByNumber.put(options.phoneNumber, code);
        }
        new Handler(Looper.getMainLooper()).post(
                () -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** Whether the credential carries the code issued for its verification id. */
    static synchronized boolean matches(PhoneAuthCredential credential) {
        String code = codeById.get(credential.verificationId);
        return code != null && code.equals(credential.smsCode);
    }
}
