/*
 * Shows the news screen as swipeable tabs: a fixed recommend tab built in onCreate, followed by
 * categories fetched from the server. onCreate fills two index-aligned lists of titles and
 * fragments and builds the pager adapter over them. onViewCreated looks up the views, then either
 * rebinds the already-loaded tabs or starts the category request. A good response stores the
 * categories in the local database, appends them to both lists and binds the pager and tab strip;
 * failures switch the state layout to its error view. The categoryLoadSucceed flag is shared by
 * these paths, and tapping the search field opens SearchActivity.
 */
package org.galdenix.masterTJ.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elriza.multistatelayout.MultiStateLayout;
import com.elriza.multistatelayout.anim.FadeScaleViewAnimProvider;

import java.util.ArrayList;
import java.util.List;

import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.adapter.NewsViewPagerAdapter;
import org.galdenix.masterTJ.database.NewsCategoryDBOperator;
import org.galdenix.masterTJ.entity.NewsCategoryEntity;
import org.galdenix.masterTJ.net_interface.NewsInterface;
import org.galdenix.masterTJ.ui.SearchActivity;
import org.galdenix.masterTJ.utils.NetWorkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment implements View.OnClickListener {


    /**
     * Becomes true only after server categories were appended; onViewCreated then rebinds instead
     * of requesting again, and onResponse will not append a second copy.
     */
    private boolean categoryLoadSucceed = false;
    //tab数据
    private List<Fragment> fragmentList;
    /**
     * Built once in onCreate over fragmentList and entityList, which are kept index-aligned: title
     * i pairs with fragment i.
     */
    private NewsViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout news_category_linearlayout;
    //新闻类别初始化数据
    private ArrayList<NewsCategoryEntity.DataEntity> entityList = new ArrayList<>();
    /**
     * Switches between content, no-network and error views; setupViews registers the category row
     * and pager as its content.
     */
    private MultiStateLayout mMultiStateLayout;
    private EditText et_search;


    public NewsFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists must exist before the adapter constructor receives them, and each starts with
        // one entry, so the recommend tab is always index 0.
        initNewsItemFragment();
        InitNewsCategory();
        adapter = new NewsViewPagerAdapter(getContext(), getChildFragmentManager(), fragmentList, entityList);

    }

    /**
     * Adds the fixed first title with id 0, pairing with the NewsRecommandFragment added by
     * initNewsItemFragment.
     */
    private void InitNewsCategory() {
        NewsCategoryEntity.DataEntity dataEntity = new NewsCategoryEntity.DataEntity();
        dataEntity.setId(0);
        dataEntity.setName("推荐");
        entityList.add(dataEntity);
    }

    private void initNewsItemFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new NewsRecommandFragment());
    }

    private void asyncQueryCategory() {
        // Creates the service from the application's shared Retrofit instance; enqueue runs the
        // call asynchronously and reports to the callback below.
        NewsInterface newsInterface = MyApp.getInstance().retrofit.create(NewsInterface.class);
        Call<NewsCategoryEntity> newsCategoryEntityCall = newsInterface.getCategoryEntity();
        newsCategoryEntityCall.enqueue(new Callback<NewsCategoryEntity>() {
            @Override
            public void onResponse(Call<NewsCategoryEntity> call, Response<NewsCategoryEntity> response) {
                //获取数据成功
                mMultiStateLayout.onComplete();
                NewsCategoryEntity newsCategoryEntity = response.body();
                // A null body or null data list throws inside the try; the catch shows the error
                // layout as a failed request does.
                try {
                    // Only a zero error code with at least one category changes the lists, and only
                    // once; anything else leaves just the default tab.
                    if (!categoryLoadSucceed && newsCategoryEntity.getError() == 0 && newsCategoryEntity.getData().size() != 0) {
                        //插入数据库
                        NewsCategoryDBOperator.insertOrUpdateCategories(newsCategoryEntity.getData());
                        //设置标题
                        entityList.addAll(newsCategoryEntity.getData());
                        //设置fragment
                        for (NewsCategoryEntity.DataEntity dataEntity : newsCategoryEntity.getData()) {
                            // One fragment per server category, keyed by its id and added in the
                            // same order as the titles: with 3 returned categories both lists grow
                            // from 1 to 4 entries, and category k sits at index k+1 in each.
                            fragmentList.add(NewsCommonItemFragment.getInstance(dataEntity.getId()));
                        }
                        // Binding happens only after both lists are extended, so the tab strip is
                        // built from the full set.
                        setupNewsCategory();
                        categoryLoadSucceed = true;
                    } else {
                        // Still binds the pager, so the default recommend tab appears when the
                        // server returned an error code or no categories, or when categories were
                        // already loaded.
                        setupNewsCategory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mMultiStateLayout.showErrorLayout("数据加载错误,");
                }

            }
            @Override
            public void onFailure(Call<NewsCategoryEntity> call, Throwable t) {
                // Cleared so that the next onViewCreated issues the request again rather than
                // rebinding.
                categoryLoadSucceed = false;
                mMultiStateLayout.showErrorLayout("数据加载错误,");
                // 已离开页面时不再提示
                if (getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), "加载文章分类失败，请退出后重试！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Attaches the adapter and rebuilds the tab strip from it, giving each tab the adapter's
     * custom view with an indicator image and a title. Called from onViewCreated and from the
     * response callback, so setupViews must have run first.
     */
    private void setupNewsCategory() {
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        // Tab 0 is styled directly because the listener below is added after the strip has already
        // selected it, so it is not told about that selection.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.getCustomView().findViewById(R.id.iv_tab).setVisibility(View.VISIBLE);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
            textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected tab: show the indicator and bold the title.
                tab.getCustomView().findViewById(R.id.iv_tab).setVisibility(View.VISIBLE);
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does
                // not change size when the selection moves.
                tab.getCustomView().findViewById(R.id.iv_tab).setVisibility(View.INVISIBLE);
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                textView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before either branch, because setupNewsCategory and the request callbacks use
        // the views it looks up.
        setupViews(view);
        if (categoryLoadSucceed) {
            //设置新闻分类
            setupNewsCategory();
        } else {
            asyncQueryCategory();
        }
    }

    private void setupViews(View view) {
        news_category_linearlayout = view.findViewById(R.id.news_category_linearlayout);
        //加载状态切换；
        mMultiStateLayout = view.findViewById(R.id.state_layout_newscategory);
        viewPager = view.findViewById(R.id.news_viewpager);
        et_search = view.findViewById(R.id.et_searchtext_search);
        tabLayout = view.findViewById(R.id.news_tablayout);
        ViewCompat.setElevation(tabLayout, 10f);
        et_search.setOnClickListener(this);
        //设置动画style
        mMultiStateLayout.setViewAnimOperation(new FadeScaleViewAnimProvider());
        mMultiStateLayout.setContentView(news_category_linearlayout, viewPager);
        // Retry clears the error view and issues the request again; on success the flag guard
        // still prevents duplicate tabs.
        mMultiStateLayout.setRetryListener(new MultiStateLayout.onRetryListener() {
            @Override
            public void onClick(View v) {
                mMultiStateLayout.onComplete();
                asyncQueryCategory();
            }
        });
        // Only the initial state comes from connectivity; onViewCreated still starts the request
        // when offline, and its failure replaces the no-network view with the error view.
        if (NetWorkUtils.isNetworkAvailable(getActivity())) {
            mMultiStateLayout.onComplete();
        } else {
            mMultiStateLayout.showNoNetWorkLayout();
        }

    }


    @Override
    public void onClick(View v) {
        // Only the search field registers this listener, in setupViews.
        switch (v.getId()) {
            case R.id.et_searchtext_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
