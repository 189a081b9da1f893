/*
 * Shows the platform date picker and reports the chosen date to a listener.
 */
package com.ralbelio.cloudoa.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A date picker; months are 1-12 on both sides.
 */
public class DateSelectDialogWrapper {
    public interface DateSelectorFinishListener {
        void finish(int year, int month, int day);
    }

    /**
     * Takes a 1-based month and opens the picker one lower, because the platform counts months
     * from 0; month 3 opens at index 2.
     */
    public static void showBirthiday(Context context, int year, int month, int day, final DateSelectorFinishListener listener) {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Converts the picker's 0-based month back, so a December pick arrives as 11 and
                // is reported as 12.
                listener.finish(year, month + 1, day);
            }
        }, year, month - 1, day).show();
    }
}
