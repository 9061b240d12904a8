/*
 * Holds the server base address and the relative endpoint paths that callers append to it to build
 * request URLs.
 */
package org.galdenix.masterTJ.utils;

public class ManagerApi {
    /**
     * Uses the masterTJ.server system property when it is set, and the built-in default otherwise.
     * The default ends with a slash, so ROOTURL + VERSIONCHECK gives ".../api/version".
     */
    public static final String ROOTURL = System.getProperty("masterTJ.server", "http://api.example/api/");
    public static final String NEWS_CATEGORY = "category";//文章分类
    public static final String NEWS_RECOMMAND = "recommend";//feed流数据接口
    public static final String NEWS_ARTICAL_LIST = "article"; //文章列表
    public static final String NEWS_BANNER = "banner";  //热推文章
    public static final String REGISTER = "register"; //注册
    public static final String LOGIN = "login"; //登录
    public static final String FAVORITE_LIST = "collect/2";//收藏列表
    public static final String SWITCHFAVORITE = "is_collection";//收藏，取消
    public static final String USERINFO = "user_info"; //用户信息
    public static final String LOGOUT = "logout"; //注销
    public static final String UPDATE_PASSWORD = "update_password"; //修改密码
    public static final String RETRIEVE_PASSWORD = "back_password"; //找回密码
    public final static String ABOUTUS = "about_me"; //关于我们
    public final static String VERSIONCHECK = "version"; //检测版本
}
