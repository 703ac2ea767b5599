/*
 * Builds the wait dialog from dialog_loading without a title bar. The transparent window
 * background leaves only the layout's own drawing visible, and setCancelable(false) makes the back
 * key do nothing.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.alretro.app.R;

/**
 * A wait indicator shown while a request runs. The user can't close it; the code that showed it
 * hides or dismisses it when the request ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
