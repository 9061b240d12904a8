/*
 * Shows the text still and drops it after 800 ms, without the library's upward float and fade
 * animation.
 */
package com.wx.goodview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for GoodView: shows a short text in a popup just above a view for a moment.
 */
public class GoodView {
    private final Context mContext;
    private String mText;
    private int mColor;
    private int mTextSize;

    public GoodView(Context context) {
        mContext = context;
    }

    public void setTextInfo(String text, int color, int textSize) {
        mText = text;
        mColor = color;
        mTextSize = textSize;
    }

    public void show(View v) {
        TextView textView = new TextView(mContext);
        textView.setText(mText);
        textView.setTextColor(mColor);
        textView.setTextSize(mTextSize);
        textView.measure(0, 0);
        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(v, 0, -v.getHeight() - textView.getMeasuredHeight());
        // 约800毫秒后消失
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, 800);
    }
}
