/*
 * Hides or shows the soft keyboard for an EditText through the system InputMethodManager.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class KeyboardUtils {
    public static void hideKeyboard(Context context,EditText editText) {
        // Focus is cleared before the field's window token is used to hide the keyboard.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context,EditText editText) {
        // The request to show waits 500 ms on a Handler bound to the calling thread's Looper. The
        // calling thread must have one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }
}
