// Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthOptions (+ Builder): what
// PhoneAuthProvider.verifyPhoneNumber needs.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final FirebaseAuth auth;
    final String phoneNumber;
    final long timeoutSeconds;
    final Activity activity;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        this.auth = builder.auth;
        this.phoneNumber = builder.phoneNumber;
        this.timeoutSeconds = builder.timeoutSeconds;
        this.activity = builder.activity;
        this.callbacks = builder.callbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(auth);
    }

    public static final class Builder {
        private final FirebaseAuth auth;
        private String phoneNumber;
        private Long timeoutSeconds;
        private Activity activity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        private Builder(FirebaseAuth auth) {
            if (auth == null) {
                throw new NullPointerException("FirebaseAuth instance cannot be null");
            }
            this.auth = auth;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            long seconds = unit.toSeconds(timeout);
            if (seconds < 0 || seconds > 120) {
                throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
            this.timeoutSeconds = seconds;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            if (timeoutSeconds == null) {
                throw new NullPointerException("You must specify an auto-retrieval timeout; please call #setTimeout()");
            }
            if (callbacks == null) {
                throw new NullPointerException("You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            }
            if (phoneNumber == null || phoneNumber.isEmpty()) {
                throw new IllegalArgumentException("You must provide a phone number.");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
