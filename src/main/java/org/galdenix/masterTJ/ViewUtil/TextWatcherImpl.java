package org.galdenix.masterTJ.ViewUtil;

/**
 * 输入字符计数
 */
public class TextWatcherImpl {

    public static int getCount(String s) {
        return s.length();
    }
}
