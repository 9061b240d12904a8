package org.galdenix.masterTJ.ViewUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.youth.banner.Banner;

import java.util.List;

import org.galdenix.masterTJ.R;

/**
 * 轮播图头部视图，数据绑定由子类实现
 */
public abstract class BannerView<T> extends FrameLayout {

    public BannerView(Context context, List<T> list) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.banner_view, this, true);
        Banner banner = findViewById(R.id.banner);
        bindData(banner, list);
    }

    public abstract void bindData(Banner banner, List<T> list);
}
