/*
 * Holds one horizontal progress dialog in a static field: show replaces any earlier one,
 * setProgress updates it, and cancel dismisses and forgets it, so progress updates have an effect
 * only between a show and a cancel.
 */
package org.galdenix.masterTJ.utils;

import android.app.ProgressDialog;
import android.content.Context;

//水平进度条对话框，显示下载进度
public class HProgressDialogUtils {
    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable) {
        cancel();
        sHorizontalProgressDialog = new ProgressDialog(context);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sHorizontalProgressDialog.setTitle(title);
        // A maximum of 100 means setProgress takes a percentage; for example, 45 fills just under
        // half.
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setCancelable(cancelable);
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        sHorizontalProgressDialog.show();
    }

    /**
     * Does nothing when no dialog is held.
     */
    public static void setProgress(int current) {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null && sHorizontalProgressDialog.isShowing()) {
            sHorizontalProgressDialog.dismiss();
        }
        sHorizontalProgressDialog = null;
    }
}
