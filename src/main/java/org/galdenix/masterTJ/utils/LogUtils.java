/*
 * Thin wrappers over Android debug logging, using either a fixed tag or a tag the caller passes
 * in.
 */
package org.galdenix.masterTJ.utils;

import android.util.Log;

public class LogUtils {

    //日志 TAG
    private final static String LOGTAG = "wztj";

    public static void PrintLog(String msg) {

        Log.d(LOGTAG, msg);
    }

    public static void Logcat(String tag,String msg) {

        Log.d(tag, msg);
    }
}
