/*
 * Shows a paged, pull-to-refresh list of recommended news articles with an optional image carousel
 * above it, and opens the article screen when a row or a slide is tapped. The lists and the
 * adapter are built once in onCreate and outlive the fragment's view, while setupViews wires the
 * list, the refresh frame and the state layout each time a view is made. Each refresh or load-more
 * calls getNewsData, which sends two independent Retrofit requests: one rebuilds the carousel
 * header, the other replaces or extends the article list. The action and page fields must be set
 * before getNewsData runs, by the refresh handler (default or pull) or by the scroll listener
 * (load more).
 */
package org.galdenix.masterTJ.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.elriza.multistatelayout.anim.FadeScaleViewAnimProvider;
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
import org.galdenix.masterTJ.entity.NewsRecommandBannerEntity;
import org.galdenix.masterTJ.entity.NewsRecommandEntity;
import org.galdenix.masterTJ.net_interface.NewsInterface;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.galdenix.masterTJ.utils.Constant;
import org.galdenix.masterTJ.utils.NetWorkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own row-click and scroll listener, and setupViews registers it for both.
 */
public class NewsRecommandFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

    /**
     * Built once in initData over totalList, so the rows always reflect totalList at the last
     * notifyDataSetChanged.
     */
    private AbstractBaseAdapter<NewsRecommandEntity.DataEntity> adapter;
    private ListView lv;
    /**
     * The adapter's backing list, only ever rewritten as a whole copy of itemList after a
     * successful article response.
     */
    private List<NewsRecommandEntity.DataEntity> totalList;
    /**
     * Accumulates article pages: a default or down response with data replaces it, and an up
     * response appends to it.
     */
    private List<NewsRecommandEntity.DataEntity> itemList;
    /**
     * Carousel entries, cleared only when a new banner response arrives, so they survive
     * onDestroyView and let setupViews rebuild the header.
     */
    private List<NewsRecommandBannerEntity.DataEntity> bannerList;
    private BannerView<NewsRecommandBannerEntity.DataEntity> bannerView;
    private String currentData;
    /**
     * Holds "default" for the first refresh, "down" for a pull refresh or "up" for load more, and
     * is read by getNewsData when it sends the article request.
     */
    private String action="default";
    private SubPtrClassicFrameLayout refresh;
    private MultiStateLayout mMultiStateLayout;
    /**
     * Cleared in onRefreshBegin; it decides both whether a new view auto-refreshes and whether a
     * refresh counts as default or down.
     */
    private boolean isFirstRefresh=true;
    /**
     * Page number sent with the article request, starting at 1; a pull refresh resets it to 1 and
     * load more increments it, and it is not lowered when that page comes back empty or fails.
     */
    private int page=1;
    /**
     * Set by onScroll while the last row is on screen and read by onScrollStateChanged.
     */
    private boolean isAddMore=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists and adapter are made here rather than in onCreateView, so they and their
        // loaded data outlive the view.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_news_recommand,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void initData() {
        itemList=new ArrayList<>();
        totalList=new ArrayList<>();
        bannerList=new ArrayList<>();
        // Two layouts are passed, one per article type, and bindData looks up the row's entity in
        // totalList by position.
        adapter=new AbstractBaseAdapter<NewsRecommandEntity.DataEntity>(getActivity(),
                totalList,
                R.layout.news_recommand_content_layout1,R.layout.news_content_layout2) {
            @Override
            public void bindData(int position, ViewHolder holder) {
                NewsRecommandEntity.DataEntity itemEntity=totalList.get(position);
                // Types other than 1 and 2 match no case, so nothing is bound for them here.
                int type=totalList.get(position).getType();
                switch (type){
                    case 1:
                        ImageView iv=(ImageView) holder.findViewById(R.id.news_recommand_lv1_iv);
                        // With no pictures, the placeholder drawable itself is loaded, so a
                        // recycled row does not keep showing an earlier article's image.
                        if (itemEntity.getPictures().size()!=0){
                            Glide.with(getActivity())
                                    .load(itemEntity.getPictures().get(0))
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv);
                        }else {
                            Glide.with(getActivity())
                                    .load(R.drawable.glide_lazyload)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv);
                        }
                        TextView tv_title=(TextView) holder.findViewById(R.id.news_recommand_lv1_title);
                        tv_title.setText(itemEntity.getTitle());
                        TextView tv_priview=(TextView) holder.findViewById(R.id.news_recommand_lv1_preview);
                        tv_priview.setText(itemEntity.getDescribe());
                        TextView tv_sourcetime=(TextView) holder.findViewById(R.id.news_recommand_lv1_sourcetime);
                        tv_sourcetime.setText(itemEntity.getCreated_at());
                        TextView tv_browsenumber=(TextView) holder.findViewById(R.id.news_recommand_lv1_source);
                        // Counts are shown as the number followed by a fixed label, e.g. a browse
                        // count of 120 becomes "120 浏览".
                        tv_browsenumber.setText(itemEntity.getBrowse_num()+" 浏览");
                        TextView tv_favoritenumber=(TextView) holder.findViewById(R.id.news_recommand_lv1_favorite);
                        tv_favoritenumber.setText(itemEntity.getCollection_num()+" 收藏");
                        break;
                    case 2:
                        final TextView tv_title2=(TextView) holder.findViewById(R.id.news_lv2_title);
                        tv_title2.setText(itemEntity.getTitle());
                        final List<String> imagesUrl=itemEntity.getPictures();
                        ImageView iv1=(ImageView) holder.findViewById(R.id.news_lv2_iv1);
                        ImageView iv2=(ImageView) holder.findViewById(R.id.news_lv2_iv2);
                        ImageView iv3=(ImageView) holder.findViewById(R.id.news_lv2_iv3);
                        // recycled rows may have hidden the third image
                        iv3.setVisibility(View.VISIBLE);
                        // With pictures, the first two slots are always loaded, the second with the
                        // placeholder when there is only one picture. The third slot is only filled
                        // when there are more than two pictures.
                        if (imagesUrl.size()!=0){
                            Glide.with(getActivity())
                                    .load(imagesUrl.get(0))
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv1);
                            Glide.with(getActivity())
                                    .load(imagesUrl.size()>1?imagesUrl.get(1):null)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv2);
                            if (imagesUrl.size()>2){
                                Glide.with(getActivity())
                                        .load(imagesUrl.get(2))
                                        .placeholder(R.drawable.glide_lazyload)
                                        .error(R.drawable.glide_lazyload)
                                        .fallback(R.drawable.glide_lazyload)
                                        .into(iv3);
                            }else {
                                iv3.setVisibility(View.GONE);
                            }

                        }else {
                            // With no pictures, all three slots show the placeholder drawable,
                            // including the third, which was made visible above.
                            Glide.with(getActivity())
                                    .load(R.drawable.glide_lazyload)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv1);
                            Glide.with(getActivity())
                                    .load(R.drawable.glide_lazyload)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv2);
                            Glide.with(getActivity())
                                    .load(R.drawable.glide_lazyload)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv3);
                        }

                        TextView tv_sourcetime2=(TextView) holder.findViewById(R.id.news_lv2_sourcetime);
                        tv_sourcetime2.setText(itemEntity.getCreated_at());
                        TextView tv_browsenumber2=(TextView) holder.findViewById(R.id.news_lv2_source);
                        tv_browsenumber2.setText(itemEntity.getBrowse_num()+" 浏览");
                        TextView tv_favoritenumber2=(TextView) holder.findViewById(R.id.news_lv2_favorite);
                        tv_favoritenumber2.setText(itemEntity.getCollection_num()+" 收藏");
                        break;
                }

            }

            @Override
            public int getItemViewType(int position) {
               // Maps article type 1 to view type 0 and type 2 to view type 1.
               return totalList.get(position).getType()-1;
            }
        };
    }

    /**
     * Runs for every new view, so it rebuilds everything tied to the view while reusing the
     * adapter and the data fields.
     */
    private void setupViews(View view) {
        lv=view.findViewById(R.id.newsrecommand_lv);
        lv.setAdapter(adapter);
        // bannerList has entries here only when the view is recreated after a banner response was
        // applied; on a first view the header is added later, by getNewsData.
        if (bannerList.size()>0){
            bannerView=new BannerView<NewsRecommandBannerEntity.DataEntity>(getActivity(),bannerList) {
                @Override
                public void bindData(Banner banner, final List<NewsRecommandBannerEntity.DataEntity> list) {
                    List<String> imgUrls=new ArrayList<>();
                    List<String> titles=new ArrayList<>();
                    for (NewsRecommandBannerEntity.DataEntity i:list){
                        imgUrls.add(i.getImage());
                        titles.add(i.getName());
                    }
                    banner.setBannerStyle(5);
                    banner.setImages(imgUrls);
                    banner.setBannerTitles(titles);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // An article id of "0" makes the slide do nothing; an id "42" gives a
                            // URL ending in /article/42 and an integer extra of 42, and a
                            // non-numeric id makes Integer.valueOf throw.
                            if (!list.get(position).getArticle_id().equals("0")){
                                String webUrl="http://news.example/api/article/"+list.get(position).getArticle_id();
                                Intent intent=new Intent(getActivity(),NewsContentActivity.class);
                                intent.putExtra("article_id",Integer.valueOf(bannerList.get(position).getArticle_id()));
                                intent.putExtra(Constant.ITEM_WEBURL,webUrl);
                                startActivity(intent);
                            }
                        }
                    });
                    banner.start();
                }
            };
            bannerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves every touch unconsumed, so the carousel and the list
                    // still receive it.
                    return false;
                }
            });
            // Added as a non-selectable header, so its taps do not reach onItemClick, yet it still
            // shifts row positions by one, which onItemClick corrects for.
            lv.addHeaderView(bannerView,null,false);
        }
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);
        refresh=view.findViewById(R.id.news_recommand_refresh);
        // Ties the refresh header's last-update-time record to this fragment.
        refresh.setLastUpdateTimeRelateObject(this);
        // isFirstRefresh is true only until the first refresh begins, so only the first view gets
        // the automatic refresh.
        if (isFirstRefresh){
            // autoRefresh waits until the frame has been laid out with a nonzero width, and the
            // listener removes itself after firing once.
            refresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width=refresh.getWidth();
                    if (width>0){
                        refresh.autoRefresh(true);
                        refresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The first refresh is "default" and leaves page as it is; any later one is a pull
                // "down" that starts again from page 1.
                action=isFirstRefresh?"default":"down";
                isFirstRefresh=false;
                if (action.equals("down")){
                    page=1;
                }
                getNewsData();
            }

            // 以列表作为内容视图判断能否下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, lv, header);
            }
        });
        mMultiStateLayout= view.findViewById(R.id.state_layout_news_recommand);
        //设置显示动画，通过ViewAnimOperation实现自定义的View显示动画。
        mMultiStateLayout.setViewAnimOperation(new FadeScaleViewAnimProvider());
        mMultiStateLayout.setContentView(lv);
        mMultiStateLayout.setRetryListener(new MultiStateLayout.onRetryListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request with the current action and page.
                mMultiStateLayout.onComplete();
                getNewsData();
            }
        });
        // With no network the state layout is left as it is until an article response calls
        // onComplete.
        if (NetWorkUtils.isNetworkAvailable(getActivity())){
            mMultiStateLayout.onComplete();
        }
    }

    /**
     * Both requests go out together and their callbacks can arrive in either order; only the
     * article callbacks end the refresh animation.
     */
    private void getNewsData() {
        Log.d("wztj","recommand page:"+page);
        // A service proxy is created from the app's shared Retrofit instance on each call.
        NewsInterface newsInterface=MyApp.getInstance().retrofit.create(NewsInterface.class);
        //轮播栏
        Call<NewsRecommandBannerEntity> newsRecommandBannerEntityCall=newsInterface.getNewsRecommandBannerEntity();
        newsRecommandBannerEntityCall.enqueue(new Callback<NewsRecommandBannerEntity>() {
            @Override
            public void onResponse(Call<NewsRecommandBannerEntity> call, Response<NewsRecommandBannerEntity> response) {
                // Any refresh that finds a banner header, the first one retried included, drops the
                // old header and its data before the new response is applied.
                if (bannerView!=null){
                    lv.removeHeaderView(bannerView);
                    bannerView=null;
                    bannerList.clear();
                }
                // A null body throws on getError inside the try, so only a trace is printed, and
                // since the old header was already removed, no banner is shown.
                final NewsRecommandBannerEntity newsRecommandBannerEntity=response.body();
                try {
                    if (newsRecommandBannerEntity.getError()==0&&newsRecommandBannerEntity.getData().size()!=0){
                        bannerList.addAll(newsRecommandBannerEntity.getData());
                        // This header is built the same way as the one in setupViews, so changes
                        // to slide binding or click handling must be made in both places.
                        bannerView=new BannerView<NewsRecommandBannerEntity.DataEntity>(getActivity(),bannerList) {
                            @Override
                            public void bindData(Banner banner, final List<NewsRecommandBannerEntity.DataEntity> list) {
                                List<String>imgUrls=new ArrayList<>();
                                List<String>titles=new ArrayList<>();
                                for (NewsRecommandBannerEntity.DataEntity i:list){
                                    imgUrls.add(i.getImage());
                                    titles.add(i.getName());
                                }
                                banner.setImages(imgUrls);
                                banner.setBannerTitles(titles);
                                banner.setBannerStyle(5);
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        if (!list.get(position).getArticle_id().equals("0")){
                                            String webUrl="http://news.example/api/article/"+list.get(position).getArticle_id();
                                            Intent intent=new Intent(getActivity(),NewsContentActivity.class);
                                            intent.putExtra("article_id",Integer.valueOf(bannerList.get(position).getArticle_id()));
                                            intent.putExtra(Constant.ITEM_WEBURL,webUrl);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                banner.start();
                            }
                        };
                        bannerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        lv.addHeaderView(bannerView,null,false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A failed banner request keeps whatever header is in place and only reports the
            // failure.
            @Override
            public void onFailure(Call<NewsRecommandBannerEntity> call, Throwable t) {
                // 已离开页面时不再提示
                if (getActivity()==null){
                    return;
                }
                Toast toast=Toast.makeText(getActivity(),"加载推荐页轮播图失败，请刷新重试！",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                Log.d("wztj",t.getMessage()+" "+t.getStackTrace());
            }
        });

        //文章列表
        // 回应按发出请求时的动作处理，等待中的下拉不会改变它
        final String requestAction=action;

        // The page goes out as its decimal string, e.g. page 3 is sent as "3".
        Call<NewsRecommandEntity> newsRecommandCall=newsInterface.getRecommandEntity(String.valueOf(page));
        newsRecommandCall.enqueue(new Callback<NewsRecommandEntity>() {
            @Override
            public void onResponse(Call<NewsRecommandEntity> call, Response<NewsRecommandEntity> response) {
                // onComplete runs first on every response, so the error branch below switches from
                // the content to the error layout.
                mMultiStateLayout.onComplete();
                NewsRecommandEntity entity=response.body();
                try {
                    if (entity!=null&&entity.getError()==0){
                        if (requestAction.equals("down")||requestAction.equals("default")){
                            // An empty result on default or down keeps the items already shown
                            // instead of clearing the list.
                            if (entity.getData().size()!=0){
                                itemList.clear();
                                itemList.addAll(entity.getData());
                            }
                        }else{
                            // Load more appends the page as it comes, without checking for entries
                            // already in itemList.
                            List<NewsRecommandEntity.DataEntity> dataEntities=entity.getData();
                            if (dataEntities.size()>0){
                                itemList.addAll(dataEntities);
                            }
                        }
                        // totalList is rebuilt from itemList in one step, right before
                        // notifyDataSetChanged, so the adapter's list changes only here.
                        totalList.clear();
                        totalList.addAll(itemList);
                        adapter.notifyDataSetChanged();
                    }else {
                        // An error code or a null body shows the error layout, and its retry
                        // listener fetches again.
                        mMultiStateLayout.showErrorLayout("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Reached on every response, including error codes and caught exceptions, which
                // ends the pull or automatic refresh.
                refresh.refreshComplete();
            }

            @Override
            public void onFailure(Call<NewsRecommandEntity> call, Throwable t) {
                // The refresh animation ends before the detached check, so it stops even when no
                // activity is left to show a toast.
                refresh.refreshComplete();
                // 已离开页面时不再提示
                if (getActivity()==null){
                    return;
                }
                Toast toast=Toast.makeText(getActivity(),"加载推荐文章列表失败，请刷新重试！",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                Log.d("wztj","recommand:"+t.getMessage()+t.getStackTrace());
            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header rows: with a banner the header count is 1, so a tap at
        // position 3 opens totalList.get(2).
        String webUrl="http://news.example/api/article/"+totalList.get(position-lv.getHeaderViewsCount()).getId();
        Intent intent=new Intent(getActivity(),NewsContentActivity.class);
        intent.putExtra(Constant.ITEM_WEBURL,webUrl);
        intent.putExtra("article_id",totalList.get(position-lv.getHeaderViewsCount()).getId());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load more fires each time scrolling comes to rest with the last row visible, even while
        // an earlier page request is still pending.
        if (isAddMore && scrollState==SCROLL_STATE_IDLE){
            action="up";
            page++;
            getNewsData();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the banner header; first 5 plus visible 5 equalling a total of
        // 10 means the bottom row is shown, and a list shorter than the screen also sets the flag.
        if (firstVisibleItem+visibleItemCount==totalItemCount){
            isAddMore=true;
        }else {
            isAddMore=false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing and nulling the header lets the next setupViews build a fresh one from the
        // retained bannerList, which is kept here.
        if (bannerView!=null){
            lv.removeHeaderView(bannerView);
            bannerView=null;
        }
    }
}
