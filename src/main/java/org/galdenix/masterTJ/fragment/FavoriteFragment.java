/*
 * Shows the signed-in user's favorite articles in a pull-to-refresh list and opens an article when
 * a row is tapped. onCreate builds one adapter over totalList and registers for login and logout
 * events. setupViews runs after ButterKnife binds the views; it wires the list, the refresh header
 * and the multi-state layout, then fetches. getFavoriteContentData sends the stored token, and its
 * callback either copies the answer through itemList into totalList or switches the state layout
 * to an empty or error view. The action field, set by refresh, retry, scroll and login, decides
 * whether an answer replaces itemList, and isLogin on the application object decides whether any
 * request is sent.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.elriza.multistatelayout.MultiStateLayout;
import com.elriza.multistatelayout.anim.TranslationFadeViewAnimProvider;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.adapter.AbstractBaseAdapter;
import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.FavoriteContentEntity;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.entity.LogoutSuccessEntity;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.net_interface.FavoriteInterface;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.galdenix.masterTJ.utils.Constant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own item-click and scroll listener. The scroll callbacks only track whether
 * the bottom of the list has been reached.
 */
public class FavoriteFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    /**
     * Bound fields are set by FavoriteFragment_ViewBinding when onCreateView binds and are nulled
     * again in onDestroyView, so they are valid only between those two calls.
     */
    @BindView(R.id.fav_lv)
    ListView lv;
    @BindView(R.id.tv_fav_title)
    TextView tv_fav_title;
    @BindView(R.id.fav_refresh)
    PtrClassicFrameLayout refresh;
    private Unbinder unbinder;

    /**
     * The adapter reads this list directly. Once created it is only cleared and refilled, never
     * replaced, so the adapter always sees the current rows.
     */
    private List<FavoriteContentEntity.DataEntity> totalList;
    /**
     * Holds the rows of the last answer that replaced the list; onResponse copies it into
     * totalList.
     */
    private List<FavoriteContentEntity.DataEntity> itemList;

    /**
     * Starts at 1, is reset to 1 on a pull-down refresh, and goes up by one each time scrolling
     * stops at the bottom while logged in.
     */
    private int page = 1;

    private final String ACTION_UP = "up";
    private final String ACTION_DOWN = "down";

    private boolean isAddMore;
    /**
     * The value is "default" for the first refresh, ACTION_DOWN for pull, retry and login, and
     * ACTION_UP after scrolling stops at the bottom. onResponse replaces itemList only for the
     * first two.
     */
    private String action = ACTION_DOWN;

    private AbstractBaseAdapter<FavoriteContentEntity.DataEntity> adapter;

    /**
     * Stays true until the first onRefreshBegin. While true, setupViews schedules the automatic
     * refresh, and that refresh is tagged "default".
     */
    private boolean isFirstRefresh = true;

    /**
     * Looked up in setupViews rather than bound by ButterKnife; it swaps the list out for empty or
     * error views.
     */
    private MultiStateLayout mMultiStateLayout;

    @BindView(R.id.ll_fav_layout)
    LinearLayout ll_fav_layout;

    /**
     * The last fragment whose onCreate ran; it is null before any has been created.
     */
    private static FavoriteFragment instance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // whole lifetime, including times when its view is gone.
        EventBus.getDefault().register(this);
        // Built before any view exists so that setupViews can attach the adapter.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData(){
        // An existing totalList is kept if initData runs again, so rows already fetched survive.
        if(totalList == null){
            totalList = new ArrayList<>();
        }
        itemList = new ArrayList<>();

        // The adapter is handed totalList itself, so every update reaches the rows by clearing and
        // refilling that list and then calling notifyDataSetChanged.
        adapter = new AbstractBaseAdapter<FavoriteContentEntity.DataEntity>(getActivity(),totalList,R.layout.news_recommand_content_layout1,R.layout.news_content_layout2) {
            @Override
            public int getItemViewType(int position) {
                // Type 1 gives view type 0 and type 2 gives view type 1, the same order in which
                // the two layout ids are passed to the constructor.
                return totalList.get(position).getType() - 1 ;
            }

            @Override
            public void bindData(int position, ViewHolder holder) {
                FavoriteContentEntity.DataEntity itemEntity = totalList.get(position);
                int type = itemEntity.getType();
                // Items whose type is neither 1 nor 2 are left unbound.
                switch (type){
                    case 1:
                        ImageView iv = (ImageView) holder.findViewById(R.id.news_recommand_lv1_iv);
                        // With pictures, the first URL is loaded, and a null URL shows the
                        // fallback drawable. Without pictures, the placeholder itself is loaded so
                        // that a recycled row does not keep an older image.
                        if(itemEntity.getPictures().size() != 0){
                            Glide.with(getActivity())
                                    .load(itemEntity.getPictures().get(0))
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload) // 如果为null
                                    .into(iv);
                        }else{
                            Glide.with(getActivity())
                                    .load(R.drawable.glide_lazyload)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload) // 如果为null
                                    .into(iv);
                        }

                        TextView tv_title = (TextView) holder.findViewById(R.id.news_recommand_lv1_title);
                        tv_title.setText(itemEntity.getTitle());

                        TextView tv_priview = (TextView) holder.findViewById(R.id.news_recommand_lv1_preview);
                        tv_priview.setText(itemEntity.getDescribe());

                        TextView tv_sourcetime = (TextView) holder.findViewById(R.id.news_recommand_lv1_sourcetime);
                        tv_sourcetime.setText(itemEntity.getCreated_at());

                        TextView tv_browsenumber = (TextView) holder.findViewById(R.id.news_recommand_lv1_source);
                        tv_browsenumber.setText(itemEntity.getBrowse_num() + " 浏览");

                        TextView tv_favoritenumber = (TextView) holder.findViewById(R.id.news_recommand_lv1_favorite);
                        tv_favoritenumber.setText(itemEntity.getCollection_num() + " 收藏");
                        break;
                    case 2:
                        TextView tv_title1 = (TextView) holder.findViewById(R.id.news_lv2_title);
                        tv_title1.setText(itemEntity.getTitle());

                        List<String> imagesUrl = itemEntity.getPictures();
                        ImageView iv1 = (ImageView) holder.findViewById(R.id.news_lv2_iv1);
                        ImageView iv2 = (ImageView) holder.findViewById(R.id.news_lv2_iv2);
                        ImageView iv3 = (ImageView) holder.findViewById(R.id.news_lv2_iv3);
                        // recycled rows may have hidden the third image
                        iv3.setVisibility(View.VISIBLE);

                        // When pictures exist, the first two slots are always loaded, the second with
                        // the placeholder when there is only one picture. The third image is loaded
                        // only when there are more than two; otherwise it is hidden.
                        if(imagesUrl.size() != 0){
                            Glide.with(getActivity())
                                    .load(imagesUrl.get(0))
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv1);
                            // Passing null makes Glide show the fallback drawable. For example, a
                            // single URL fills iv1 and puts the placeholder in iv2.
                            Glide.with(getActivity())
                                    .load(imagesUrl.size() > 1 ? imagesUrl.get(1) : null)
                                    .placeholder(R.drawable.glide_lazyload)
                                    .error(R.drawable.glide_lazyload)
                                    .fallback(R.drawable.glide_lazyload)
                                    .into(iv2);
                            if(imagesUrl.size() > 2){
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
                            // With no pictures, all three slots get the placeholder and iv3 stays
                            // visible.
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

                        TextView tv_sourcetime1 = (TextView) holder.findViewById(R.id.news_lv2_sourcetime);
                        tv_sourcetime1.setText(itemEntity.getCreated_at());

                        TextView tv_browsenumber1 = (TextView) holder.findViewById(R.id.news_lv2_source);
                        tv_browsenumber1.setText(itemEntity.getBrowse_num() + " 浏览");

                        TextView tv_favoritenumber1 = (TextView) holder.findViewById(R.id.news_lv2_favorite);
                        tv_favoritenumber1.setText(itemEntity.getCollection_num() + " 收藏");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_favorite,container,false);
        // The Unbinder is kept so that onDestroyView can null the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because the bound views exist only from this point on.
        setupViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, refresh and the other bound fields are null, which the network callbacks
        // check for refresh.
        unbinder.unbind();
    }

    private void setupViews(View view){
        tv_fav_title.setText("收藏文章列表");
        // The adapter is created in onCreate, so a recreated view reuses the same adapter and
        // rows.
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);

        // The pull-to-refresh library stores the "last updated" time keyed by this object.
        refresh.setLastUpdateTimeRelateObject(this);
        if (isFirstRefresh) {
            // autoRefresh needs a laid-out header. The listener waits until the width is above
            // zero, then removes itself so the automatic refresh starts only once.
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

                // The first call is tagged "default" and later calls are tagged ACTION_DOWN; both
                // make onResponse replace the rows.
                action = isFirstRefresh ? "default" : ACTION_DOWN;
                isFirstRefresh = false;

                if(MyApp.getInstance().isLogin){
                    // 下拉刷新时加载最新
                    if (action.equals(ACTION_DOWN)) {
                        page = 1;
                    }
                    getFavoriteContentData();
                }else {
                    // When logged out, no request is made, so the list is emptied and the header
                    // is closed at once.
                    totalList.clear();
                    adapter.notifyDataSetChanged();
                    refresh.refreshComplete();
                    mMultiStateLayout.showFavoriteEmpty();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passing lv makes the can-scroll-up test use the list, so a pull starts only when
                // the list is at its top.
                return super.checkCanDoRefresh(frame, lv, header);
            }
        });

        //多状态布局
        mMultiStateLayout = view.findViewById(R.id.state_layout_news_favorite);
        mMultiStateLayout.setViewAnimOperation(new TranslationFadeViewAnimProvider());
        mMultiStateLayout.setContentView(lv);
        // Retry hides the error view and fetches again as a pull-down, so the answer replaces the
        // rows.
        mMultiStateLayout.setRetryListener(new MultiStateLayout.onRetryListener() {
            @Override
            public void onClick(View v) {
                mMultiStateLayout.onComplete();
                // 重试时重新加载整个列表
                action = ACTION_DOWN;
                getFavoriteContentData();
            }
        });

        // Clears any state view left from an earlier view before choosing what to show.
        mMultiStateLayout.onComplete();

        if(!MyApp.getInstance().isLogin){
            mMultiStateLayout.showEmptyLayout();
        }else {
            //init data
            getFavoriteContentData();
        }
    }

    /**
     * Sends the request only while isLogin is true; otherwise it empties the list and shows the
     * empty layout. Retrofit delivers enqueue callbacks on the Android main thread, so the
     * callbacks can touch views.
     */
    private void getFavoriteContentData(){
        if(MyApp.getInstance().isLogin){
            // The token is read from the local database on every call, so it always reflects the
            // current login.
            UserTokenEntity userTokenEntity = UserDBOperator.queryUserToken();
            // The header value is the token type, a space, then the access token; for example,
            // type "Bearer" and token "abc" give "Bearer abc".
            String Auth = userTokenEntity.getUserInfo().getToken_type() + " " + userTokenEntity.getUserInfo().getAccess_token();
            FavoriteInterface favoriteInterface = MyApp.getInstance().retrofit.create(FavoriteInterface.class);
            Call<FavoriteContentEntity> call = favoriteInterface.getFavoriteContent(Auth);
            call.enqueue(new Callback<FavoriteContentEntity>() {
                @Override
                public void onResponse(Call<FavoriteContentEntity> call, Response<FavoriteContentEntity> response) {
                    // Hides any state view first, so each outcome shows only its own.
                    mMultiStateLayout.onComplete();
                    // A null body shows the loading error like an error answer. The refresh header
                    // is still completed below.
                    FavoriteContentEntity favoriteContentEntity = response.body();
                    Toast toast;
                    try{
                        if(favoriteContentEntity == null || favoriteContentEntity.getError() == 1){
                            mMultiStateLayout.showFavoriteLoadingError();
                            toast = Toast.makeText(getActivity(),"收藏文章加载失败",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }else {
                            if(favoriteContentEntity.getData().size() == 0){
                                mMultiStateLayout.showFavoriteEmpty();
                                toast = Toast.makeText(getActivity(),"尚未收藏文章",Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }else {
                                // For ACTION_UP, itemList keeps its previous rows, and totalList
                                // is rebuilt from them.
                                if (action.equals(ACTION_DOWN) || action.equals("default")) {
                                    // 下拉或者刚进页面, 清空数据
                                    itemList.clear();

                                    /** 添加更新list */
                                    itemList.addAll(favoriteContentEntity.getData());
                                }
                                // totalList is rebuilt from itemList in both cases before the
                                // adapter is notified.
                                totalList.clear();
                                totalList.addAll(itemList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // refresh is null once onDestroyView has unbound the views, so an answer that
                    // arrives late skips closing the header.
                    if (refresh != null) {
                        refresh.refreshComplete();
                    }
                }

                @Override
                public void onFailure(Call<FavoriteContentEntity> call, Throwable t) {
                    t.printStackTrace();
                    Log.d("wztj",t.getMessage() + "\r\n" + t.getStackTrace());
                    // A network failure shows the loading error with its retry.
                    mMultiStateLayout.showFavoriteLoadingError();
                    // Same guard as in onResponse, for a failure that arrives after the view is
                    // gone.
                    if (refresh != null) {
                        refresh.refreshComplete();
                    }
                }
            });
        }else {
            // Logged out: the adapter rows are cleared and the empty layout is shown.
            totalList.clear();
            adapter.notifyDataSetChanged();
            mMultiStateLayout.showEmptyLayout();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // isAddMore comes from onScroll. Only when scrolling stops with the last row visible does
        // action become ACTION_UP, and page rises only while logged in.
        if (isAddMore) {
            if (scrollState == SCROLL_STATE_IDLE) {
                action = ACTION_UP;
                if(MyApp.getInstance().isLogin){
                    page++;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen; for example, first 10, visible 5 and total 15 give
        // 15 == 15. An empty list gives 0 + 0 == 0, which is also true.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isAddMore = true;
        } else {
            isAddMore =false;
        }

    }

    /**
     * Delivered on the main thread because the fetch and its fallbacks update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LoginSuccessEntity msg){
        // 登录后重新加载整个列表
        action = ACTION_DOWN;
        getFavoriteContentData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(LogoutSuccessEntity msg){
        // The call reads isLogin at delivery time. If the flag is already false, the list is
        // cleared and the empty layout is shown.
        getFavoriteContentData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so subtracting the header count gives the
        // totalList index; with one header, position 3 maps to item 2.
        String webUrl = "http://articles.example/api/article/" + totalList.get(position - lv.getHeaderViewsCount()).getId();
        Intent intent = new Intent(getActivity(), NewsContentActivity.class);
        // The article id and the built URL are passed as extras to NewsContentActivity.
        intent.putExtra("article_id",totalList.get(position - lv.getHeaderViewsCount()).getArticle_id());
        intent.putExtra(Constant.ITEM_WEBURL,webUrl);
        startActivity(intent);
    }

    /**
     * Returns the field set in onCreate, which is null if no instance has been created yet.
     */
    public static FavoriteFragment getInstance(){
        return instance;
    }
}
