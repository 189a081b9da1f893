package com.ralbelio.cloudoa.widget.dialog;

import android.content.Context;

// SHELL: the punch part fills this in.
public class PunchRemarkDialogWrapper {
    public static void show(Context context, String time, String address, String comment, String imgUrl) {
    }
}
