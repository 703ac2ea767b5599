package s8;

import android.app.Dialog;

/**
 * Callback of the y8.c_2 dialog builder. confirmed is true when the button was pressed and false
 * when the dialog was cancelled (back key or a touch outside, where the builder allows it).
 */
public interface c_2 {
    void a(Dialog dialog, Boolean confirmed);
}
