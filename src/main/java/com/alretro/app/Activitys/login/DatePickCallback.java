/*
 * Receives the date picked in DateDialog and writes it to the latest registration sheet as
 * year/month/day, e.g. 1999/12/3. It also stores the parts on the activity for submitRegistration
 * and RegisterCallback.
 */
package com.alretro.app.Activitys.login;

import android.app.Dialog;

import callbacks.DateSetListener;

public class DatePickCallback implements DateSetListener {
    public final Activity_guest activity;

    public DatePickCallback(Activity_guest activity) {
        this.activity = activity;
    }
    @Override
    public void onDateSet(Dialog dialog, int year, int month, int day) {
        Activity_guest.getBirthdayView(activity).setText(year + "/" + month + "/" + day);
        Activity_guest.setDay(activity,day);
        Activity_guest.setMonth(activity,month);
        Activity_guest.setYear(activity,year);
    }
}
