package org.galdenix.masterTJ.entity;

/**
 * 关于我们: data 是一段 HTML.
 */
public class AboutUsEntity {
    private int error;
    private String data;

    public int getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
