package com.ralbelio.cloudoa.widget.dialog;

import android.content.Context;

// SHELL: the punch part fills this in.
public class PunchSuccessDialogWrapper {
    public static void show(Context context) {
    }
}
