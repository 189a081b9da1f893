/*
 * Shows a punch success dialog whose content is the current time of day as HH:mm, formatted by
 * VTTimeUtil, with a single confirm button.
 */
package com.ralbelio.cloudoa.widget.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.base.utils.VTTimeUtil;

public class PunchSuccessDialogWrapper {

    public static void show(Context context) {
        new MaterialDialog.Builder(context)
                .title("打卡成功")
                .content(VTTimeUtil.getStrTime(System.currentTimeMillis(), "HH:mm"))
                .positiveText("确定")
                .show();
    }
}
