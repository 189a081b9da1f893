package com.ralbelio.cloudoa.widget.dialog;

import android.content.Context;

// SHELL: the punch part fills this in.
public class DateSelectDialogWrapper {
    public interface DateSelectorFinishListener {
        void finish(int year, int month, int day);
    }

    public static void showBirthiday(Context context, int year, int month, int day, DateSelectorFinishListener listener) {
    }
}
