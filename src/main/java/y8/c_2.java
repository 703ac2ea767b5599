package y8;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alretro.app.R;

/**
 * Builder of a one-button message dialog (icon, title, message): n title, e message, j button
 * text, k button colour, f message colour, g cancelable (back key), m cancel on a touch outside,
 * i close on the button, h icon, l callback, o build and show. The callback hears true from the
 * button and false when the dialog was cancelled.
 */
public class c_2 {
    private final Activity activity;
    private String title = "";
    private String message = "";
    private String buttonText = "";
    private int buttonColor = Color.BLACK;
    private int messageColor = Color.BLACK;
    private boolean cancelable;
    private boolean cancelOnTouchOutside;
    private boolean dismissOnButton;
    private int icon;
    private s8.c_2 callback;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public c_2 n(String title) {
        this.title = title;
        return this;
    }

    public c_2 e(String message) {
        this.message = message;
        return this;
    }

    public c_2 j(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public c_2 k(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public c_2 f(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public c_2 g(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public c_2 m(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public c_2 i(boolean dismissOnButton) {
        this.dismissOnButton = dismissOnButton;
        return this;
    }

    public c_2 h(int icon) {
        this.icon = icon;
        return this;
    }

    public c_2 l(s8.c_2 callback) {
        this.callback = callback;
        return this;
    }

    public void o() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_builder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);

        ImageView iconView = dialog.findViewById(R.id.builder_icon);
        iconView.setImageResource(icon);
        TextView titleView = dialog.findViewById(R.id.builder_title);
        titleView.setText(title);
        TextView messageView = dialog.findViewById(R.id.builder_message);
        messageView.setText(message);
        messageView.setTextColor(messageColor);

        AppCompatButton button = dialog.findViewById(R.id.builder_button);
        button.setText(buttonText);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * activity.getResources().getDisplayMetrics().density);
        background.setColor(buttonColor);
        button.setBackground(background);
        button.setOnClickListener(v -> {
            if (dismissOnButton) {
                dialog.dismiss();
            }
            if (callback != null) {
                callback.a(dialog, Boolean.TRUE);
            }
        });
        dialog.setOnCancelListener(d -> {
            if (callback != null) {
                callback.a(dialog, Boolean.FALSE);
            }
        });

        dialog.show();
    }
}
