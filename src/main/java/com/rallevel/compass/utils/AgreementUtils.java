/*
 * Shows a system alert telling a visitor-mode user that a feature is closed; its single button has
 * a null listener, so tapping it only dismisses the dialog.
 */
package com.rallevel.compass.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.rallevel.compass.R;

public class AgreementUtils {

    /**
     * 游客模式下功能已关闭的提示
     */
    public static void showVisitorDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.visitor_title)
                .setMessage(R.string.visitor_message)
                .setPositiveButton(R.string.visitor_known, null)
                .show();
    }
}
