/*
 * Declares the single callback that receives a confirmed date from the date dialog.
 */
package callbacks;

import android.app.Dialog;

/**
 * Told by DateDialog once a valid date is confirmed. month runs from 1 (January) to 12, so
 * 9 April 2001 arrives as 2001, 4, 9.
 */
public interface DateSetListener {
    void onDateSet(Dialog dialog, int year, int month, int day);
}
