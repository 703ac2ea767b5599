/*
 * Declares the one callback that reports how the message dialog was closed.
 */
package callbacks;

import android.app.Dialog;

/**
 * Callback of the MessageDialogBuilder dialog. confirmed is true when the button was pressed and false
 * when the dialog was cancelled (back key or a touch outside, where the builder allows it).
 */
public interface MessageDialogCallback {
    void onResult(Dialog dialog, Boolean confirmed);
}
