package org.galdenix.masterTJ.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.entity.NewsCategoryEntity;

/**
 * 新闻分类ViewPager适配器，第i页对应第i个分类
 */
public class NewsViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<NewsCategoryEntity.DataEntity> categories;

    public NewsViewPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments,
                                List<NewsCategoryEntity.DataEntity> categories) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    /**
     * 自定义tab视图，指示条默认隐藏，选中时由调用方显示
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_tab_item, null);
        TextView tv = view.findViewById(R.id.tv_tab);
        tv.setText(getPageTitle(position));
        view.findViewById(R.id.iv_tab).setVisibility(View.INVISIBLE);
        return view;
    }
}
