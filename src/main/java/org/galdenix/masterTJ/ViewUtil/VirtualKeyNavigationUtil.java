/*
 * Keeps a view's layout height in step with the display height. A global-layout listener on the
 * view recomputes the height on every layout pass. Only when the height differs from the last
 * value applied does it write the height into the view's layout params and request a new layout.
 * assistActivity is the only entry point, and the instance it creates lives on only through that
 * listener.
 */
package org.galdenix.masterTJ.ViewUtil;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class VirtualKeyNavigationUtil {
    private View mViewObserved;// 需要监听的View
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams mLayoutParams;
    private Activity context;

    /*
     * 通过OnGlobalLayoutListener 动态改变子视图的布局参数，不断调整根视图的实际高度
     */
    public static void assistActivity(View viewObserving, Activity context) {
        new VirtualKeyNavigationUtil(viewObserving, context);
    }

    private VirtualKeyNavigationUtil(View viewObserving, Activity context) {
        mViewObserved = viewObserving;
        this.context = context;
        // 界面出现变化都会调用这个监听事件
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 按可用高度重新设置布局
                resetLayoutByUsableHeight(computeUsableHeight());
            }
        });
        // Read after the listener is added, and the listener fires only on a later layout pass, by
        // which time this field is set.
        mLayoutParams = mViewObserved.getLayoutParams();
    }

    private void resetLayoutByUsableHeight(int usableHeightNow) {
        // 可用高度发生变化时重新设置高度并重新布局
        if (usableHeightNow != usableHeightPrevious) {
            mLayoutParams.height = usableHeightNow;
            mViewObserved.requestLayout();// 请求重新布局
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // 获取当前界面可视部分
        mViewObserved.getWindowVisibleDisplayFrame(r);

        // 获取屏幕的高度
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int heightPixels = dm.heightPixels;

        int screenHeight = display.getHeight(); // 屏幕高度（不包括虚拟键）
        return screenHeight;
    }
}
