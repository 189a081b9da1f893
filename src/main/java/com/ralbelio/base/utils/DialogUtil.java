/*
 * Wraps MaterialDialog.Builder for a two-button confirm dialog and a spinner dialog; both are only
 * built, and the caller shows them.
 */
package com.ralbelio.base.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Builds the app's dialogs; the caller shows them.
 */
public class DialogUtil {

    public static MaterialDialog buildSimpleDialog(Context context, String content, String positive, String negative, boolean cancelable,
                                                   MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .cancelable(cancelable);
        // A null callback is not registered, so that button runs no code of the caller.
        if (onPositive != null) {
            builder.onPositive(onPositive);
        }
        if (onNegative != null) {
            builder.onNegative(onNegative);
        }
        return builder.build();
    }

    public static MaterialDialog buildProgressDialog2(Context context, String text) {
        // progress(true, 0) makes the bar indeterminate, so it spins without a maximum;
        // BaseFragment shows this as its wait dialog.
        return new MaterialDialog.Builder(context)
                .content(text)
                .progress(true, 0)
                .build();
    }
}
