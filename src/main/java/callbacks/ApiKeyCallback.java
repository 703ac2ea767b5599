/*
 * Declares the two outcomes of an asynchronous API key fetch, for the caller to handle.
 */
package callbacks;

/**
 * Answer of ApiKeyManager.fetchApiKey: exactly one of the two methods is called, onSuccess with
 * the encrypted key, or onError with the error text.
 */
public interface ApiKeyCallback {
    void onSuccess(String key);

    void onError(String error);
}
