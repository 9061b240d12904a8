/*
 * Searches articles by a typed keyword and shows them in a list that pages forward when the user
 * stops scrolling at the bottom. search starts page 1 and loadMore asks for the page after the
 * last one received, both through getSearchData, whose callback checks the keyword is still
 * current before replacing or appending rows. The fields keyWord, page, hasMore and isLoading are
 * shared by these paths and by the clear button, which resets them so any reply still in flight is
 * dropped. The scroll listener only records whether the last row is visible, and the load starts
 * when scrolling becomes idle.
 */
package org.galdenix.masterTJ.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.adapter.AbstractBaseAdapter;
import org.galdenix.masterTJ.entity.NewsSearchListEntity;
import org.galdenix.masterTJ.entity.SearchEntity;
import org.galdenix.masterTJ.net_interface.SearchInterface;
import org.galdenix.masterTJ.utils.Constant;
import org.galdenix.masterTJ.utils.ManagerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索界面：按标题关键字搜索文章，列表滑到底部时加载下一页
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.ll_SearchActivity)
    LinearLayout linearLayoutSearch;
    @BindView(R.id.search_edittext)
    EditText et_search;  //搜索输入框
    @BindView(R.id.search_clear_iv)
    ImageView iv_clear;  //清空按钮
    @BindView(R.id.search_loading_iv)
    ImageView iv_loading;  //搜索中
    @BindView(R.id.search_loadingmore_iv)
    ImageView iv_loadingmore;  //加载更多中
    @BindView(R.id.search_tv_cancel_search)
    TextView tv_search;  //取消
    @BindView(R.id.search_lv)
    ListView lv;

    private ImmersionBar mImmersionBar;
    private Unbinder unbinder;

    /**
     * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<SearchEntity.DataEntity> list = new ArrayList<>();
    private AbstractBaseAdapter<SearchEntity.DataEntity> adapter;
    private String keyWord = "";  //当前搜索的关键字
    /**
     * Last page that loaded successfully; only the response callback updates it.
     */
    private int page = 1;
    private boolean hasMore = false;  //空页之后不再加载
    /**
     * True from sending a request until hideLoading, so loadMore cannot stack a second page
     * request.
     */
    private boolean isLoading = false;
    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    private boolean isAddMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        setContentView(R.layout.activity_search);
        unbinder = ButterKnife.bind(this);
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.ll_SearchActivity), this);

        adapter = new AbstractBaseAdapter<SearchEntity.DataEntity>(this, list,
                R.layout.news_recommand_content_layout1, R.layout.news_content_layout2) {
            @Override
            public void bindData(int position, ViewHolder holder) {
                SearchEntity.DataEntity item = list.get(position);
                List<String> pictures = item.getPictures();
                // Type 1 fills the single-picture layout; any other type fills the three-picture
                // layout.
                if (item.getType() == 1) {
                    loadImage((ImageView) holder.findViewById(R.id.news_recommand_lv1_iv), pictures, 0);
                    ((TextView) holder.findViewById(R.id.news_recommand_lv1_title)).setText(item.getTitle());
                    ((TextView) holder.findViewById(R.id.news_recommand_lv1_preview)).setText(item.getDescribe());
                    ((TextView) holder.findViewById(R.id.news_recommand_lv1_sourcetime)).setText(item.getCreated_at());
                    ((TextView) holder.findViewById(R.id.news_recommand_lv1_source)).setText(item.getBrowse_num() + " 浏览");
                    ((TextView) holder.findViewById(R.id.news_recommand_lv1_favorite)).setText(item.getCollection_num() + " 收藏");
                } else {
                    ((TextView) holder.findViewById(R.id.news_lv2_title)).setText(item.getTitle());
                    loadImage((ImageView) holder.findViewById(R.id.news_lv2_iv1), pictures, 0);
                    loadImage((ImageView) holder.findViewById(R.id.news_lv2_iv2), pictures, 1);
                    ImageView iv3 = (ImageView) holder.findViewById(R.id.news_lv2_iv3);
                    //只有两张图时隐藏第三张
                    iv3.setVisibility(pictures.size() == 2 ? View.GONE : View.VISIBLE);
                    // For 0, 1 or 3 and more pictures the third view stays visible: with one
                    // picture, slots two and three get the placeholder, and with four the fourth
                    // is never shown.
                    loadImage(iv3, pictures, 2);
                    ((TextView) holder.findViewById(R.id.news_lv2_sourcetime)).setText(item.getCreated_at());
                    ((TextView) holder.findViewById(R.id.news_lv2_source)).setText(item.getBrowse_num() + " 浏览");
                    ((TextView) holder.findViewById(R.id.news_lv2_favorite)).setText(item.getCollection_num() + " 收藏");
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Maps type 1 to 0 and type 2 to 1; the type test in bindData must agree with this
                // numbering.
                return list.get(position).getType() - 1;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(this);
        iv_clear.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        //软键盘的搜索键或回车键开始搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter arrives as a down and an up event; only the down one searches, but
                    // both are consumed so the up is not handled as a separate action.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * An index past the end of pictures still loads the placeholder, so the view always gets an
     * image for this item.
     */
    private void loadImage(ImageView iv, List<String> pictures, int index) {
        if (index < pictures.size()) {
            Glide.with(this)
                    .load(pictures.get(index))
                    .placeholder(R.drawable.glide_lazyload)
                    .error(R.drawable.glide_lazyload)
                    .into(iv);
        } else {
            Glide.with(this).load(R.drawable.glide_lazyload).into(iv);
        }
    }

    //搜索第一页
    private void search() {
        String word = et_search.getText().toString().trim();
        // Blank or whitespace-only input leaves the current results and state untouched.
        if (word.isEmpty()) {
            return;
        }
        keyWord = word;
        // A new keyword may have further pages even if the previous one ran out.
        hasMore = true;
        iv_loading.setVisibility(View.VISIBLE);
        // Page 1 clears the list when its reply arrives, not now, so the old rows stay until then.
        getSearchData(1);
    }

    //加载下一页
    private void loadMore() {
        // Skipped with no active keyword, after an empty page, or while any request is pending.
        if (keyWord.isEmpty() || !hasMore || isLoading) {
            return;
        }
        iv_loadingmore.setVisibility(View.VISIBLE);
        // For example, after page 2 has loaded this asks for page 3.
        getSearchData(page + 1);
    }

    private void getSearchData(final int requestPage) {
        isLoading = true;
        // Captured so the callback can tell whether the reply belongs to the keyword still in use.
        final String word = keyWord;
        NewsSearchListEntity body = new NewsSearchListEntity();
        body.setKeyWord(word);
        body.setPage(String.valueOf(requestPage));
        SearchInterface searchInterface = MyApp.getInstance().retrofit.create(SearchInterface.class);
        searchInterface.postNewsSearchListEntity(body).enqueue(new Callback<SearchEntity>() {
            @Override
            public void onResponse(Call<SearchEntity> call, Response<SearchEntity> response) {
                //关键字已改变或已清空，丢弃旧结果
                if (isFinishing() || !word.equals(keyWord)) {
                    // Returning here skips hideLoading, so isLoading stays as the newer request or
                    // the clear button left it.
                    return;
                }
                hideLoading();
                SearchEntity entity = response.body();
                // A missing body, a non-zero error code or no data array all count as failure, and
                // the current list is kept.
                if (entity == null || entity.getError() != 0 || entity.getData() == null) {
                    showFailure();
                    return;
                }
                List<SearchEntity.DataEntity> data = entity.getData();
                if (requestPage == 1) {
                    list.clear();
                }
                list.addAll(data);
                // page moves only on success, so a failed page is requested again on the next idle
                // scroll at the bottom.
                page = requestPage;
                // Only an empty page ends paging for this keyword, until search runs again.
                if (data.isEmpty()) {
                    hasMore = false;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<SearchEntity> call, Throwable t) {
                // Same stale-keyword check as onResponse, so a failed old request shows no toast.
                if (isFinishing() || !word.equals(keyWord)) {
                    return;
                }
                hideLoading();
                showFailure();
            }
        });
    }

    private void hideLoading() {
        // Hides both indicators whichever request was running, since the first-page and next-page
        // paths share this method.
        isLoading = false;
        iv_loading.setVisibility(View.GONE);
        iv_loadingmore.setVisibility(View.GONE);
    }

    private void showFailure() {
        Toast.makeText(this, "搜索失败，请检查网络后再尝试！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear_iv:
                // Emptying keyWord makes any reply still in flight fail the keyword check and be
                // dropped.
                et_search.setText("");
                keyWord = "";
                hasMore = false;
                // Also resets isLoading, since the dropped reply will never do it.
                hideLoading();
                list.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.search_tv_cancel_search:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted to index into list.
        int articleId = list.get(position - lv.getHeaderViewsCount()).getId();
        Intent intent = new Intent(this, NewsContentActivity.class);
        intent.putExtra("article_id", articleId);
        // The page address is ROOTURL plus NEWS_ARTICAL_LIST, a slash and the id; for example, id
        // 42 appends /42.
        intent.putExtra(Constant.ITEM_WEBURL, ManagerApi.ROOTURL + ManagerApi.NEWS_ARTICAL_LIST + "/" + articleId);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //停止滑动且最后一行可见时加载下一页
        if (isAddMore && scrollState == SCROLL_STATE_IDLE) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen, for example first 15, 5 visible, 20 total; an empty
        // list never counts as at the end.
        isAddMore = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
    }
}
