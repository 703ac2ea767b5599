/*
 * The constructor builds and configures the whole dialog from dialog_notice, so show() only
 * displays it and the same instance can be shown again. animationRes turns the animation name into
 * a raw resource before playback starts. Both buttons dismiss the dialog before calling back into
 * DialogCallback.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.airbnb.lottie.LottieAnimationView;
import com.alretro.app.R;

/**
 * A message dialog with a Lottie animation on top, a title, a message, a confirm button in the
 * given colour and, when asked for, a cancel button.
 *
 * animation names one of res/raw: "nointernet", "notifications", "alert", "erorr", "done".
 * repeatCount is how many times the animation plays again after its first run. ratio is the
 * width-to-height ratio of the animation's frame, so 1.5f gives a frame wider than tall and 1f a
 * square one. cancelable lets the back key close the dialog, cancelOnTouchOutside also a touch
 * outside it; closing it that way calls neither callback method. showCancel adds the cancel button.
 */
public class NoticeDialog {

    /** onConfirm for the confirm button, onCancel for the cancel button. */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final Dialog dialog;

    /**
     * callback must not be null, because both button listeners call it with no check. An unknown
     * animation name throws IllegalArgumentException from this constructor.
     */
    public NoticeDialog(Activity activity, String title, String message, String animation,
                        boolean cancelable, int repeatCount, float ratio, boolean cancelOnTouchOutside,
                        int color, boolean showCancel, DialogCallback callback) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.setCancelable(cancelable);
        // Touch-outside closing applies only when cancelable is also true.
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);

        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        LottieAnimationView animationView = dialog.findViewById(R.id.notice_animation);
        int frameWidth = width / 2;
        // The animation frame is half the dialog width, and its height is that width divided by
        // ratio. On a 1080 px screen the dialog is 918 px wide and the frame 459 px wide; ratio
        // 1.5f makes the frame 306 px tall.
        animationView.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, (int) (frameWidth / ratio)));
        animationView.setAnimation(animationRes(animation));
        animationView.setRepeatCount(repeatCount);
        animationView.playAnimation();

        TextView titleView = dialog.findViewById(R.id.notice_title);
        titleView.setText(title);
        TextView messageView = dialog.findViewById(R.id.notice_message);
        messageView.setText(message);

        AppCompatButton confirmButton = dialog.findViewById(R.id.notice_confirm);
        GradientDrawable confirmBackground = new GradientDrawable();
        confirmBackground.setCornerRadius(24 * activity.getResources().getDisplayMetrics().density);
        confirmBackground.setColor(color);
        confirmButton.setBackground(confirmBackground);
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog is dismissed first, so the callback runs with it already closed and can
            // open another one.
            callback.onConfirm();
        });

        AppCompatButton cancelButton = dialog.findViewById(R.id.notice_cancel);
        // The cancel button takes the confirm colour as its text colour, not as a background.
        cancelButton.setTextColor(color);
        // GONE hides the button so it takes no room in the layout; its listener is set either way.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCancel();
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Maps the exact, case-sensitive name to a raw Lottie resource. Names must match as written,
     * including "erorr", and anything else throws.
     */
    private static int animationRes(String animation) {
        switch (animation) {
            case "nointernet":
                return R.raw.nointernet;
            case "notifications":
                return R.raw.notifications;
            case "erorr":
                return R.raw.erorr;
            case "done":
                return R.raw.done;
            case "alert":
                return R.raw.alert;
            default:
                throw new IllegalArgumentException("no animation named " + animation);
        }
    }
}
