/*
 * Holds a context and an array of image urls for a WebView bridge, and offers a static helper that
 * extracts the src of each img tag in an HTML string.
 */
package org.galdenix.masterTJ.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//网页与 Java 交互，保存文章中的图片链接
public class MyJavaScriptInterface {
    private Context context;
    private String[] imageUrls;

    public MyJavaScriptInterface(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    //取出 html 中所有 <img> 的 src
    public static String[] returnImageUrlsFromHtml(String htmlContent) {
        List<String> urls = new ArrayList<>();
        if (htmlContent != null) {
            Matcher img = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(htmlContent);
            // The value may be quoted or bare and ends at a quote, space or >, so <IMG alt=x
            // src='a.png'> yields a.png; tags without src are skipped, and null html gives an
            // empty array.
            Pattern src = Pattern.compile("\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
            while (img.find()) {
                Matcher m = src.matcher(img.group());
                if (m.find()) {
                    urls.add(m.group(1));
                }
            }
        }
        return urls.toArray(new String[0]);
    }
}
