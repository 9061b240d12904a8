/*
 * Keeps at most one spinner dialog with the loading text in a static field; showing first
 * dismisses any earlier one, and cancelling dismisses it if it is still shown and drops the
 * reference.
 */
package org.galdenix.masterTJ.utils;

import android.app.Activity;
import android.app.ProgressDialog;

//圆形加载对话框
public class CProgressDialogUtils {
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Activity activity) {
        cancelProgressDialog(activity);
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        sProgressDialog.setMessage("加载中…");
        sProgressDialog.show();
    }

    public static void cancelProgressDialog(Activity activity) {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        sProgressDialog = null;
    }
}
