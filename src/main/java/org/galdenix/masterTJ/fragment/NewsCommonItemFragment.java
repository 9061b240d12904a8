/*
 * Shows a pull-to-refresh list of articles for the category id passed in its arguments, with an
 * optional image-carousel header built from banner entries. Each pull, and each scroll that stops
 * at the bottom, calls getNewsData, which fires two independent asynchronous requests: one for
 * banner entries that rebuilds the header, and one for a page of articles that replaces or extends
 * itemList and then refills totalList, which backs the adapter. The pull handler, the scroll
 * listener and both callbacks share the action and page fields: the first pull sets "default",
 * later pulls set "down" and reset page to 1, and a stop at the bottom sets "up" and advances
 * page. The first pull is started automatically once the refresh layout has a nonzero width.
 * Tapping an article row or a banner slide opens NewsContentActivity with the article id and its
 * URL.
 */
package org.galdenix.masterTJ.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elriza.multistatelayout.MultiStateLayout;
import com.elriza.multistatelayout.anim.TranslationFadeViewAnimProvider;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.BannerView;
import org.galdenix.masterTJ.ViewUtil.SubPtrClassicFrameLayout;
import org.galdenix.masterTJ.adapter.AbstractBaseAdapter;
import org.galdenix.masterTJ.entity.ArticleListEntity;
import org.galdenix.masterTJ.entity.NewsArticleBannerEntity;
import org.galdenix.masterTJ.entity.NewsArticleListEntity;
import org.galdenix.masterTJ.net_interface.NewsInterface;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.galdenix.masterTJ.utils.Constant;
import org.galdenix.masterTJ.utils.NetWorkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own item-click and scroll listener; setupViews registers it on the ListView.
 */
public class NewsCommonItemFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    private SubPtrClassicFrameLayout refresh;
    private ListView lv;
    /**
     * Holds every article loaded so far across pages; list responses replace or extend it and then
     * copy it into totalList.
     */
    private List<ArticleListEntity.DataEntity> itemList;
    /**
     * Backs the adapter, which is built over this same list object, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private List<ArticleListEntity.DataEntity> totalList;
    private AbstractBaseAdapter<ArticleListEntity.DataEntity> adapter;
    /**
     * Stays true until the first pull starts; while true, setupViews schedules an automatic
     * refresh and that pull is treated as "default". The fragment keeps this across view
     * recreation, so a rebuilt view does not auto-refresh again.
     */
    private boolean isFirstRefresh = true;
    /**
     * One of "default", "down" or "up". It decides whether list results replace or append, as it
     * was when the list was requested, and whether the banner header is rebuilt, as it is when the
     * banner arrives.
     */
    private String action = "default";
    /**
     * Page number sent with the list request: reset to 1 by a later pull and raised by one on each
     * bottom load.
     */
    private int page=1;
    /**
     * Set by onScroll when the last row is visible and read by onScrollStateChanged to decide
     * whether to load the next page.
     */
    private boolean isAddMore=false;
    private MultiStateLayout mMultiStateLayout;
    /**
     * Banner entries shared by the header and its click handler; kept when the view is destroyed
     * so setupViews can rebuild the header.
     */
    private List<NewsArticleBannerEntity.DataEntity> bannerList;
    private BannerView<NewsArticleBannerEntity.DataEntity> bannerView;
    private static final String ARG_PARAM1 = "categoryId";
    private int categoryId;

    /**
     * Keeping the id in the arguments Bundle lets onCreate read it back, including when the system
     * recreates the fragment.
     */
    public static NewsCommonItemFragment getInstance(int categoryId){
        NewsCommonItemFragment newsCommonItemFragment=new NewsCommonItemFragment();
        Bundle args=new Bundle();
        args.putInt(ARG_PARAM1,categoryId);
        newsCommonItemFragment.setArguments(args);
        return newsCommonItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments categoryId stays 0 and is sent as "0".
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_PARAM1);
        }
        // Lists and adapter are created once per fragment instance, so they outlive the view and
        // setupViews reattaches the same adapter and data.
        initData();
    }

    private void initData() {

        itemList = new ArrayList<>();
        totalList = new ArrayList<>();
        bannerList = new ArrayList<>();

        // getItemViewType below maps article type 1 to view type 0 and type 2 to view type 1,
        // following the order of the two layout ids passed here.
        adapter = new AbstractBaseAdapter<ArticleListEntity.DataEntity>(getActivity(), totalList, R.layout.news_recommand_content_layout1, R.layout.news_content_layout2) {
            @Override
            public void bindData(int position, ViewHolder holder) {
                ArticleListEntity.DataEntity itemEntity = totalList.get(position);
                // Only types 1 and 2 are handled; any other type binds nothing.
                switch (totalList.get(position).getType()) {
                    case 1:
                        List<String> imagesUrl = itemEntity.getPictures();
                        ImageView iv = (ImageView) holder.findViewById(R.id.news_recommand_lv1_iv);

                        // An empty picture list loads the placeholder drawable itself into the
                        // image.
                        if (imagesUrl.size() != 0) {
                            Glide.with(getActivity()).load(imagesUrl.get(0)).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv);
                        } else {
                            Glide.with(getActivity()).load(R.drawable.glide_lazyload).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv);
                        }
                        TextView tv_title = (TextView) holder.findViewById(R.id.news_recommand_lv1_title);
                        tv_title.setText(itemEntity.getTitle());
                        TextView tv_priview = (TextView) holder.findViewById(R.id.news_recommand_lv1_preview);
                        tv_priview.setText(itemEntity.getDescribe());
                        TextView tv_sourcetime = (TextView) holder.findViewById(R.id.news_recommand_lv1_sourcetime);
                        tv_sourcetime.setText(itemEntity.getCreated_at());
                        TextView tv_browsenumber = (TextView) holder.findViewById(R.id.news_recommand_lv1_source);
                        // The counts get the labels "views" and "favorites", for example 12 gives
                        // "12 浏览".
                        tv_browsenumber.setText(itemEntity.getBrowse_num() + " 浏览");
                        TextView tv_favoritenumber = (TextView) holder.findViewById(R.id.news_recommand_lv1_favorite);
                        tv_favoritenumber.setText(itemEntity.getCollection_num() + " 收藏");
                        break;
                    case 2:
                        TextView tv_title2 = (TextView) holder.findViewById(R.id.news_lv2_title);
                        tv_title2.setText(itemEntity.getTitle());
                        List<String> imagesUrl2 = itemEntity.getPictures();
                        ImageView iv1 = (ImageView) holder.findViewById(R.id.news_lv2_iv1);
                        ImageView iv2 = (ImageView) holder.findViewById(R.id.news_lv2_iv2);
                        ImageView iv3 = (ImageView) holder.findViewById(R.id.news_lv2_iv3);
                        // recycled rows may have hidden the third image
                        iv3.setVisibility(View.VISIBLE);

                        // A single picture leaves the second image on the placeholder. The third
                        // image is shown only when a third URL exists.
                        if (imagesUrl2.size() != 0) {
                            Glide.with(getActivity()).load(imagesUrl2.get(0)).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv1);
                            // A null model makes Glide show the fallback drawable, so one URL
                            // fills the first image only.
                            Glide.with(getActivity()).load(imagesUrl2.size() > 1 ? imagesUrl2.get(1) : null).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv2);
                            if (imagesUrl2.size() > 2) {
                                Glide.with(getActivity()).load(imagesUrl2.get(2)).placeholder(R.drawable.glide_lazyload)
                                        .error(R.drawable.glide_lazyload)
                                        .fallback(R.drawable.glide_lazyload)
                                        .into(iv3);
                            } else {
                                iv3.setVisibility(View.GONE);
                            }
                        } else {
                            // With no pictures all three images show the placeholder and the third
                            // stays visible.
                            Glide.with(getActivity()).load(R.drawable.glide_lazyload).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv1);
                            Glide.with(getActivity()).load(R.drawable.glide_lazyload).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv2);
                            Glide.with(getActivity()).load(R.drawable.glide_lazyload).placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv3);
                        }
                        TextView tv_sourcetime2 = (TextView) holder.findViewById(R.id.news_lv2_sourcetime);
                        tv_sourcetime2.setText(itemEntity.getCreated_at());
                        TextView tv_browsenumber2 = (TextView) holder.findViewById(R.id.news_lv2_source);
                        tv_browsenumber2.setText(itemEntity.getBrowse_num() + " 浏览");
                        TextView tv_favoritenumber2 = (TextView) holder.findViewById(R.id.news_lv2_favorite);
                        tv_favoritenumber2.setText(itemEntity.getCollection_num() + " 收藏");

                        break;

                }
            }

            @Override
            public int getItemViewType(int position) {
                // Converts the 1-based article type to a 0-based view type: type 1 gives 0, type 2
                // gives 1.
                return totalList.get(position).getType() - 1;
            }

        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.news_item, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        lv = view.findViewById(R.id.news_lv);
        lv.setAdapter(adapter);
        // action only ever holds one of the three tested values, so in practice the header is
        // rebuilt here only when banner entries from an earlier load are still held, as after view
        // recreation.
        if(bannerList.size()>0&&(action.equals("default")||action.equals("down")||action.equals("up")))
        {
            bannerView = new BannerView<NewsArticleBannerEntity.DataEntity>(getActivity(), bannerList) {
                @Override
                public void bindData(Banner banner, final List<NewsArticleBannerEntity.DataEntity> list) {
                    List<String> imgUrls = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (NewsArticleBannerEntity.DataEntity i : list) {
                        imgUrls.add(i.getImage());
                        titles.add(i.getName());
                    }
                    //设置banner样式
                    banner.setBannerStyle(5);
                    //设置图片集合

                    banner.setImages(imgUrls);
                    //设置banner标题集合
                    banner.setBannerTitles(titles);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // An article id of "0" marks a slide with no article; tapping it does
                            // nothing, while an id such as "42" opens that article.
                            if (!list.get(position).getArticle_id().equals("0")) {
                                String webUrl = "http://app.example/api/article/" + list.get(position).getArticle_id();
                                Intent intent = new Intent(getActivity(), NewsContentActivity.class);
                                // Integer.valueOf throws NumberFormatException if the id is not a
                                // decimal number.
                                intent.putExtra("article_id", Integer.valueOf(bannerList.get(position).getArticle_id()));
                                intent.putExtra(Constant.ITEM_WEBURL, webUrl);
                                startActivity(intent);
                            }
                        }
                    });
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                }
            };
            // Adding it as not selectable keeps header taps out of onItemClick; the header still
            // counts in getHeaderViewsCount, which onItemClick subtracts.
            lv.addHeaderView(bannerView, null, false);
        }
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);
        refresh = view.findViewById(R.id.news_refresh);
        refresh.setLastUpdateTimeRelateObject(this);
        if (isFirstRefresh) {
            // The listener removes itself only after a layout pass with a positive width, so
            // autoRefresh runs once, on a laid-out view.
            refresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = refresh.getWidth();
                    if (width > 0) {
                        refresh.autoRefresh(true);
                        refresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The first pull is "default" and later ones are "down"; only "down" resets page,
                // so the first pull uses whatever page holds, 1 unless a bottom load already ran.
                action = isFirstRefresh ? "default" : "down";
                isFirstRefresh = false;

                if (action.equals("down")) {
                    page = 1;
                }
                getNewsData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passing the ListView instead of the content view lets a pull start only when the
                // list itself is scrolled to its top.
                return super.checkCanDoRefresh(frame, lv, header);
            }
        });

        mMultiStateLayout = view.findViewById(R.id.state_layout_news_item);
        mMultiStateLayout.setViewAnimOperation(new TranslationFadeViewAnimProvider());

        // The ListView is the content shown when the state layout reports completion.
        mMultiStateLayout.setContentView(lv);

        mMultiStateLayout.setRetryListener(new MultiStateLayout.onRetryListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the content again and reissues both requests with the current action
                // and page.
                mMultiStateLayout.onComplete();
                getNewsData();
            }
        });
        // The content state is set here only when a network is available.
        if(NetWorkUtils.isNetworkAvailable(getActivity()))
        {
            mMultiStateLayout.onComplete();
        }
    }

    /**
     * The banner and list requests run concurrently and their callbacks may arrive in either
     * order; the banner callback reads action as it is then, while the list callback uses the
     * value captured at request time.
     */
    private void getNewsData() {
        Log.d("wztj","item page:"+page);
        // A NewsInterface is created from the app's shared Retrofit instance on every call.
        NewsInterface newsInterface = MyApp.getInstance().retrofit.create(NewsInterface.class);
        Call<NewsArticleBannerEntity> newsBannerEntityCall =  newsInterface.getNewsArticleBannerEntity(String.valueOf(categoryId));
        newsBannerEntityCall.enqueue(new Callback<NewsArticleBannerEntity>() {
            @Override
            public void onResponse(Call<NewsArticleBannerEntity> call, Response<NewsArticleBannerEntity> response) {
                // Any banner response, whatever its body, switches the state layout to content.
                mMultiStateLayout.onComplete();

                // On "down" or "up" the old header and its entries are dropped before new ones are
                // added; on "default" an existing header and its entries are kept.
                if(bannerView!=null&&!action.equals("default"))
                {
                    lv.removeHeaderView(bannerView);
                    bannerView = null;
                    bannerList.clear();
                }
                NewsArticleBannerEntity newsArticleBannerEntity=response.body();
                try{
                    // A null body or null data throws and is caught below; error 0 with an empty
                    // data list adds no header.
                    if(newsArticleBannerEntity.getError()==0&&newsArticleBannerEntity.getData().size()!=0){
                        bannerList.addAll(newsArticleBannerEntity.getData());
                        bannerView = new BannerView<NewsArticleBannerEntity.DataEntity>(getActivity(), bannerList) {
                            @Override
                            public void bindData(Banner banner, final List<NewsArticleBannerEntity.DataEntity> list) {
                                List<String> imgUrls = new ArrayList<>();
                                List<String> titles = new ArrayList<>();
                                for (NewsArticleBannerEntity.DataEntity i:list) {
                                    imgUrls.add(i.getImage());
                                    titles.add(i.getName());
                                }
                                banner.setBannerStyle(5);
                                banner.setImages(imgUrls);
                                banner.setBannerTitles(titles);
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        if(!list.get(position).getArticle_id().equals("0")){
                                            String webUrl = "http://app.example/api/article/"+list.get(position).getArticle_id();
                                            Intent intent = new Intent(getActivity(), NewsContentActivity.class);
                                            intent.putExtra("article_id",Integer.valueOf(bannerList.get(position).getArticle_id()));
                                            intent.putExtra(Constant.ITEM_WEBURL,webUrl);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                //banner设置方法全部调用完毕时最后调用
                                banner.start();
                            }
                        };
                        lv.addHeaderView(bannerView, null, false);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<NewsArticleBannerEntity> call, Throwable t) {
                // A failed banner request is only logged; the header and list stay as they were.
                Log.d("wztj",t.getMessage()+" "+t.getStackTrace());
            }
        });

        // Category and page are sent as strings in the request body.
        NewsArticleListEntity newsArticleListEntity = new NewsArticleListEntity();
        newsArticleListEntity.setCid(String.valueOf(categoryId));
        newsArticleListEntity.setPage(String.valueOf(page));
        Call<ArticleListEntity> newsArticleListEntityCall = newsInterface.postNewsArticleListEntity(newsArticleListEntity);
        // The response is handled with the action it was requested for; a pull while it is
        // pending does not change it.
        final String requestAction = action;

        newsArticleListEntityCall.enqueue(new Callback<ArticleListEntity>() {
            @Override
            public void onResponse(Call<ArticleListEntity> call, Response<ArticleListEntity> response) {
                ArticleListEntity entityList = response.body();
                try{

                    if (entityList.getError()== 0) {
                        // A pull replaces the list only when the page has items; an empty result
                        // keeps the articles already shown.
                        if(requestAction.equals("down")||requestAction.equals("default")) {
                            if(entityList.getData().size() != 0)
                            {
                                itemList.clear();
                                itemList.addAll(entityList.getData());
                            }
                        }
                        else{
                            List<ArticleListEntity.DataEntity> dataEntities = entityList.getData();
                            // Entries already in itemList, as judged by DataEntity.equals, are
                            // dropped so an overlapping page adds only new articles.
                            dataEntities.removeAll(itemList);
                            if(dataEntities.size()>0) {
                                itemList.addAll(dataEntities);
                            }
                        }
                        // totalList is rebuilt from itemList in place, and notifyDataSetChanged
                        // makes the adapter redraw from it.
                        totalList.clear();
                        totalList.addAll(itemList);
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Runs after success, a nonzero error code and a caught exception alike, ending
                // the pull indicator; in the last two cases the lists are unchanged.
                refresh.refreshComplete();
            }

            @Override
            public void onFailure(Call<ArticleListEntity> call, Throwable t) {
                refresh.refreshComplete();
                // 已离开页面时不再提示
                if (getActivity() == null) {
                    return;
                }
                // The centered long toast says the article list failed to load and asks the user
                // to refresh and retry.
                Toast toast=Toast.makeText(getActivity(),"加载文章列表失败，请刷新重试！",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0,0);
                toast.show();
                Log.d("wztj",t.getMessage()+" "+t.getStackTrace());
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each stop at the bottom starts a request, even if an earlier one is still pending;
        // stopping there twice from page 1 sends pages 2 and then 3.
        if (isAddMore) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                action = "up";
                page++;
                getNewsData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header, and the test also holds when every row fits on
        // screen, so any stop in a short list triggers a bottom load.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isAddMore = true;
        } else {
            isAddMore = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so with one banner header a tap at position 3 opens
        // totalList item 2.
        String webUrl = "http://app.example/api/article/"+totalList.get(position-lv.getHeaderViewsCount()).getId();
        Intent intent = new Intent(getActivity(), NewsContentActivity.class);
        intent.putExtra("article_id", totalList.get(position-lv.getHeaderViewsCount()).getId());
        Log.d("wjtj","article_id"+totalList.get(position-lv.getHeaderViewsCount()).getId());
        intent.putExtra(Constant.ITEM_WEBURL,webUrl);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The header belongs to the view being destroyed, so it is detached and dropped;
        // bannerList keeps its entries for the next setupViews.
        if(bannerView != null)
        {
            lv.removeHeaderView(bannerView);
            bannerView = null;
        }
    }
}
