/*
 * Turns a Play Core install error code into an exception whose message carries the code and its
 * text from InstallErrorMessages.
 */
package app.install;

import com.google.android.play.core.install.model.InstallErrorCode;

import errors.InstallErrorMessages;

import exceptions.BaseInstallException;

public class InstallException extends BaseInstallException {
    public final int errorCode;

    public InstallException(int errorCode) {
        super(String.format("Install Error(%d): %s", errorCode, InstallErrorMessages.getMessage(errorCode)));
        // This check runs after super(), so the message lookup runs even for NO_ERROR before the
        // constructor throws.
        if (errorCode == InstallErrorCode.NO_ERROR) throw new IllegalArgumentException("errorCode should not be 0.");
        this.errorCode = errorCode;
    }
}
