// Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthProvider (the real one sends SMS through
// Google's servers). verifyPhoneNumber checks the number (E.164, valid per libphonenumber; otherwise
// onVerificationFailed with FirebaseAuthInvalidCredentialsException), issues a random 6-digit code under a new
// verification id and calls onCodeSent on the main thread. The code is "received by SMS" through the hook
// PhoneAuthProvider.issuedCode(phoneNumber) (the last code issued to that number, null if none).
// FirebaseAuth.signInWithCredential accepts a credential only with the code issued for its verification id.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class PhoneAuthProvider {

    /** An issued code: the number it was sent to and the code. */
    static final class Session {
        final String phoneNumber;
        final String code;

        Session(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> lastCodeByNumber = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static class ForceResendingToken {
        final String verificationId;

        ForceResendingToken(String verificationId) {
            this.verificationId = verificationId;
        }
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
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id and an SMS code.");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String number = options.phoneNumber;
        boolean valid;
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            valid = number.startsWith("+") && util.isValidNumber(util.parse(number, null));
        } catch (NumberParseException e) {
            valid = false;
        }
        if (!valid) {
            main.post(() -> options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect. Please enter the phone number in E.164 format.")));
            return;
        }
        byte[] id = new byte[24];
        RANDOM.nextBytes(id);
        String verificationId = Base64.getUrlEncoder().withoutPadding().encodeToString(id);
        String code = String.format(java.util.Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        synchronized (PhoneAuthProvider.class) {
            sessions.put(verificationId, new Session(number, code));
            lastCodeByNumber.put(number, code);
        }
        main.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken(verificationId)));
    }

    /** The session of a verification id, removed when the credential's code matches it; null otherwise. */
    static synchronized Session redeem(PhoneAuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        Session session = sessions.get(credential.verificationId);
        if (session == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!session.code.equals(credential.smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.");
        }
        sessions.remove(credential.verificationId);
        return session;
    }
}
