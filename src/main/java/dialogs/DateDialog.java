/*
 * Builds a no-title dialog from dialog_date with three NumberPickers. The OK button runs onOk,
 * which reads the pickers and asks isPossible, then either shows the error text or dismisses the
 * dialog and calls the listener. The setters return this, so calls chain before show(). The
 * listener and the error text are read only when OK is pressed, so they may also be set after
 * show().
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretro.app.R;

import java.util.Calendar;

import callbacks.DateSetListener;

/**
 * Picks a day, a month (1 to 12) and a year up to the current one. OK checks the date: one that
 * doesn't exist (31 April, 29 February of a common year) or lies after today is refused with the
 * error text and the dialog stays open; a valid one goes to the listener and the dialog closes.
 */
public class DateDialog {
    private final Dialog dialog;
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final TextView errorView;
    private String errorMessage = "";
    private DateSetListener listener;

    public DateDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date);

        Calendar today = Calendar.getInstance();
        dayPicker = dialog.findViewById(R.id.date_day);
        dayPicker.setMinValue(1);
        // The day range stays 1 to 31 for every month. A day the chosen month lacks is caught by
        // isPossible on OK, not by narrowing this picker.
        dayPicker.setMaxValue(31);
        monthPicker = dialog.findViewById(R.id.date_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        yearPicker = dialog.findViewById(R.id.date_year);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(today.get(Calendar.YEAR));
        yearPicker.setValue(today.get(Calendar.YEAR));
        // The upper year bound is fixed when the dialog is built. Turning wrapping off keeps
        // scrolling from jumping between 1900 and the current year.
        yearPicker.setWrapSelectorWheel(false);

        errorView = dialog.findViewById(R.id.date_error);
        Button okButton = dialog.findViewById(R.id.date_ok);
        okButton.setOnClickListener(this::onOk);
    }

    public DateDialog setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public DateDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DateDialog setOnDateSetListener(DateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void onOk(View view) {
        int day = dayPicker.getValue();
        int month = monthPicker.getValue();
        int year = yearPicker.getValue();
        if (!isPossible(year, month, day)) {
            errorView.setText(errorMessage);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        // Dismiss runs before the listener, and the month handed over is the picker's 1 to 12, not
        // Calendar's 0-based month.
        dialog.dismiss();
        if (listener != null) {
            listener.onDateSet(dialog, year, month, day);
        }
    }

    private static boolean isPossible(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() zeroes the time fields, so the date is midnight of the chosen day; today is
        // therefore never after now and is accepted. Example: 2023, April, 31 sets 1 April 2023,
        // whose actual maximum is 30, so 31 is refused; 29 February 2023 fails the same way
        // against 28.
        date.clear();
        date.set(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        return !date.after(Calendar.getInstance());
    }
}
