package com.gyf.barlibrary;

import android.app.Activity;

/**
 * Stand-in for ImmersionBar (status-bar styling): the bar keeps the theme's look.
 */
public class ImmersionBar {

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public void init() {
    }

    public void destroy() {
    }
}
