/*
 * Holds the shared key name used for an article's web address.
 */
package org.galdenix.masterTJ.utils;

public class Constant {
    public final static String ITEM_WEBURL = "item_weburl"; //文章网址
}
