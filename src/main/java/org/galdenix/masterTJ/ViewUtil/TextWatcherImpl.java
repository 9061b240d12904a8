package org.galdenix.masterTJ.ViewUtil;

/**
 * 输入字符计数：汉字(\u4E00-\u9FA5)计为两个字符，其余计为一个
 */
public class TextWatcherImpl {

    public static int getCount(String s) {
        return s.length() + s.replaceAll("[^\u4E00-\u9FA5]", "").length();
    }
}
