/*
 * Turns a Play app-update install error code into English text through one switch. Callers pass
 * the int code and get a string back.
 */
package errors;

import com.google.android.play.core.install.model.InstallErrorCode;

/**
 * A readable message for each install error code of Play app-update.
 */
public abstract class InstallErrorMessages {

    /**
     * Every branch returns a fixed literal, so the result is never null. The two no-error codes
     * also get text, so a caller must check the code itself before treating the message as a
     * failure.
     */
    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case InstallErrorCode.NO_ERROR:
                return "No error occurred.";
            case InstallErrorCode.NO_ERROR_PARTIALLY_ALLOWED:
                return "The update is allowed only in part; no error occurred.";
            case InstallErrorCode.ERROR_UNKNOWN:
                return "An unknown error occurred.";
            case InstallErrorCode.ERROR_API_NOT_AVAILABLE:
                return "The update API is not available on this device.";
            case InstallErrorCode.ERROR_INVALID_REQUEST:
                return "The request is invalid.";
            case InstallErrorCode.ERROR_INSTALL_UNAVAILABLE:
                return "The install is unavailable to this user or device.";
            case InstallErrorCode.ERROR_INSTALL_NOT_ALLOWED:
                return "The install is not allowed in the current device state.";
            case InstallErrorCode.ERROR_DOWNLOAD_NOT_PRESENT:
                return "The update has not been fully downloaded yet.";
            case InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND:
                return "The Play Store app is not installed or not the official version.";
            case InstallErrorCode.ERROR_APP_NOT_OWNED:
                return "The app is not owned by any user on this device.";
            case InstallErrorCode.ERROR_INTERNAL_ERROR:
                return "An internal error occurred in the Play Store.";
            // Any code outside the listed constants, negative numbers included, lands here rather
            // than throwing.
            default:
                return "Unknown install error code.";
        }
    }
}
