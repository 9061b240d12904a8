/*
 * Checks connectivity and runs the in-app update flow. checkVersionUpdate first calls
 * isNetworkAvailable, then has the update library fetch the version endpoint. parseJson maps the
 * JSON it receives into an update bean, and the bean's Yes/No flag comes from isNeedUpdate
 * comparing the server version with the installed versionName. When the library reports a new
 * version, showUpdateInfoDialog asks the user and, if they confirm, downloads with a horizontal
 * progress dialog.
 */
package org.galdenix.masterTJ.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sdsmdg.tastytoast.TastyToast;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import java.io.File;

import org.galdenix.masterTJ.entity.VersionContentEntity;
import org.galdenix.masterTJ.ui.MainActivity;

public class NetWorkUtils {

    /**
     * Returns true when the active network reports connected, or when the telephony network type
     * is LTE; otherwise returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (null != cm) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != info && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;

            }

        }

        // This second test adds an LTE fallback, so a device whose telephony type is LTE counts as
        // online even when no active network is connected.
        if ((cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED)
                || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing when offline. Otherwise it builds the request and hands control to the update
     * library, whose callbacks drive all later UI on the given Activity.
     */
    public static void checkVersionUpdate(final Activity context) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            // Appends the query type=1 to the version endpoint, giving ROOTURL + "version?type=1".
            String updateUrl = ManagerApi.ROOTURL +ManagerApi.VERSIONCHECK+"?type=1";//检查更新的地址

            String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            new UpdateAppManager
                    .Builder()
                    //必须设置，当前Activity
                    .setActivity(context)
                    .setHttpManager(new OkGoUpdateHttpUtil())
                    //必须设置，更新地址
                    .setUpdateUrl(updateUrl)
                    //保存到外部存储根目录
                    .setTargetPath(targetPath)
                    .build()
                    .checkNewApp(new UpdateCallback() {

                        // If the JSON fails to parse, or a version segment is not a number, the
                        // exception is printed and an empty bean is returned. setUpdate's argument
                        // is evaluated before any setter runs, so no field is set in that case.
                        // Forced update is always off.
                        @Override
                        protected UpdateAppBean parseJson(String json) {
                            UpdateAppBean updateAppBean = new UpdateAppBean();
                            try {
                                VersionContentEntity versionContentEntity = JSON.parseObject(json,VersionContentEntity.class);
                                updateAppBean
                                        //是否更新Yes,No
                                        .setUpdate(isNeedUpdate(versionContentEntity.getData().getVersion()))
                                        //更新版本号
                                        .setNewVersion(versionContentEntity.getData().getVersion())
                                        //下载地址
                                        .setApkFileUrl(versionContentEntity.getData().getUrl())
                                        //更新日志
                                        .setUpdateLog(versionContentEntity.getData().getDescription())
                                        .setConstraint(false);//是否强制更新
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                            return updateAppBean;
                        }

                        // Passes the parsed bean, and the manager that will perform the download,
                        // to the confirmation dialog.
                        @Override
                        public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                            if (updateApp.isConstraint()) {
                            }
                            showUpdateInfoDialog(context,updateApp,updateAppManager);

                        }

                        // The spinner stays up for the whole check and is closed in onAfter.
                        @Override
                        public void onBefore() {
                            CProgressDialogUtils.showProgressDialog(context);
                        }

                        @Override
                        public void onAfter() {
                            CProgressDialogUtils.cancelProgressDialog(context);
                        }

                        @Override
                        public void noNewApp() {
                        }
                    });
        }
    }

    /**
     * Builds the message from the optional size line and the update log. For example, size "12M"
     * and log "fixes" give "新版本大小：12M\n\nfixes"; an empty size leaves only the log, and if both
     * are empty the message is empty.
     */
    private static void showUpdateInfoDialog(final Activity context, UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
        String targetSize = updateApp.getTargetSize();
        String updateLog = updateApp.getUpdateLog();

        String msg = "";
        final Boolean isShowDownloadProgress = true;

        if (!TextUtils.isEmpty(targetSize)) {
            msg = "新版本大小：" + targetSize + "\n\n";
        }

        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog;
        }

        new AlertDialog.Builder(context)
                .setTitle(String.format("是否升级到%s版本？", updateApp.getNewVersion()))
                .setMessage(msg)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (isShowDownloadProgress) {
                            // The horizontal progress dialog opens in onStart and closes in
                            // onFinish or onError.
                            updateAppManager.download(new DownloadService.DownloadCallback() {
                                @Override
                                public void onStart() {
                                    HProgressDialogUtils.showHorizontalProgressDialog(context, "下载进度", false);
                                }

                                @Override
                                public void onProgress(float progress, long totalSize) {
                                    // Scales the progress value by 100 and rounds it, so 0.456
                                    // becomes 46 on the bar.
                                    HProgressDialogUtils.setProgress(Math.round(progress * 100));
                                }

                                @Override
                                public void setMax(long totalSize) {

                                }


                                @Override
                                public boolean onFinish(File file) {
                                    HProgressDialogUtils.cancel();
                                    // The toast is shown on the activity returned by
                                    // MainActivity.getInstance, not on the dialog's context.
                                    TastyToast.makeText(MainActivity.getInstance(), "下载成功 ", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                                    return true;
                                }

                                @Override
                                public void onError(String msg) {

                                    TastyToast.makeText(MainActivity.getInstance(), msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);


                                    HProgressDialogUtils.cancel();
                                }
                            });
                        } else {
                            updateAppManager.download();
                        }
                        // The dialog is dismissed right after download is called; it does not wait
                        // for the download to finish.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
    /**
     * Returns "Yes" or "No" for the bean's update flag by comparing dotted versions segment by
     * segment from the left, where the first differing segment decides. New "1.2.10" against
     * installed "1.2.9" gives Yes (10 > 9), and "1.3" against "1.2.5" gives Yes (3 > 2). "1.2"
     * against "1.2.1" compares only two equal segments and gives No. A non-numeric segment throws
     * NumberFormatException to the caller.
     */
    private static String isNeedUpdate(String newVersion ){

        // Used when the package lookup fails, so any server version with a positive segment counts
        // as newer.
        String oldVersion = "0.0.0";
        boolean isNeedUpdate = false;

        PackageManager pm = MainActivity.getInstance().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(MainActivity.getInstance().getPackageName(), 0);
            // When versionName is null, the concatenation yields "null", and that segment then
            // throws NumberFormatException during the comparison.
            oldVersion = pi.versionName +"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the server version's segments are looped over, so extra trailing installed segments
        // are ignored.
        for (int i=0;i<newVersion.split("\\.").length;i++){
            // 本地版本段数较少时缺少的段按0比较
            int oldPart = i < oldVersion.split("\\.").length ? Integer.valueOf(oldVersion.split("\\.")[i]) : 0;

            if (Integer.valueOf(newVersion.split("\\.")[i]) >oldPart){
                isNeedUpdate = true;
                break;
            } else if (Integer.valueOf(newVersion.split("\\.")[i]) <oldPart){
                // 高位已较旧，不再比较低位
                break;
            }
        }

        return isNeedUpdate?"Yes":"No";

    }
}
