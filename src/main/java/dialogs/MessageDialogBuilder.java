/*
 * Chained setters collect settings into fields; show() then builds a fresh Dialog from
 * dialog_builder, copies the fields into its views and attaches the click and cancel listeners.
 * Nothing is read before show(), so setter order does not matter, and each show() makes a new
 * dialog from the current settings.
 */
package dialogs;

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

import callbacks.MessageDialogCallback;

/**
 * Builder of a one-button message dialog (icon, title, message); show() builds and shows it. The
 * callback hears true from the button and false when the dialog was cancelled.
 */
public class MessageDialogBuilder {
    private final Activity activity;
    private String title = "";
    private String message = "";
    private String buttonText = "";
    private int buttonColor = Color.BLACK;
    private int messageColor = Color.BLACK;
    /**
     * cancelable, cancelOnTouchOutside and dismissOnButton all start false, so an unconfigured
     * dialog can't be closed by back, by an outside touch or by its button.
     */
    private boolean cancelable;
    private boolean cancelOnTouchOutside;
    private boolean dismissOnButton;
    private int icon;
    private MessageDialogCallback callback;

    public MessageDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public MessageDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialogBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public MessageDialogBuilder setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public MessageDialogBuilder setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public MessageDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialogBuilder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public MessageDialogBuilder setDismissOnButton(boolean dismissOnButton) {
        this.dismissOnButton = dismissOnButton;
        return this;
    }

    public MessageDialogBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public MessageDialogBuilder setCallback(MessageDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_builder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window takes 85% of the screen width in pixels and wraps its height; for a 1080 px
        // screen that is 918 px.
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(cancelable);
        // Outside touches close the dialog only when it is cancelable too, so a non-cancelable
        // dialog ignores cancelOnTouchOutside.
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
        // Corners of 24 dp are converted to pixels by the screen density, so they are 72 px at
        // density 3.
        background.setCornerRadius(24 * activity.getResources().getDisplayMetrics().density);
        background.setColor(buttonColor);
        button.setBackground(background);
        button.setOnClickListener(v -> {
            // Without dismissOnButton the dialog stays open, and every press reports true again.
            if (dismissOnButton) {
                dialog.dismiss();
            }
            if (callback != null) {
                callback.onResult(dialog, Boolean.TRUE);
            }
        });
        // Back or an outside touch cancels the dialog and reports false. The button's dismiss() is
        // not a cancel, so it does not reach this listener.
        dialog.setOnCancelListener(d -> {
            if (callback != null) {
                callback.onResult(dialog, Boolean.FALSE);
            }
        });

        dialog.show();
    }
}
