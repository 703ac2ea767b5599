/*
 * A checked exception, so callers must catch or declare it; only the message is kept.
 */
package exceptions;

/**
 * Base of the install errors reported by app.install.
 */
@SuppressWarnings("serial")
public class BaseInstallException extends Exception {

    public BaseInstallException(String message) {
        super(message);
    }
}
