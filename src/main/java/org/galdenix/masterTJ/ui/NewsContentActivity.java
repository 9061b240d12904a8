/*
 * Shows one article. The activity reads an article id and a URL from its launching intent and
 * fetches the article over Retrofit. It then puts the title, date and counters into text views and
 * the HTML body into an AdvancedWebView that sits inside a MultiStateLayout, which shows error and
 * retry states. The request carries the stored token when the user is logged in and none
 * otherwise, and the favorite flag in the response seeds isFavorite. setBookmark posts a favorite
 * toggle and flips that flag on success, or sends a logged-out user to LoginActivity.
 */
package org.galdenix.masterTJ.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.elriza.multistatelayout.MultiStateLayout;
import com.elriza.multistatelayout.anim.TranslationFadeViewAnimProvider;
import com.wx.goodview.GoodView;

import im.delight.android.webview.AdvancedWebView;

import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.ArticleContentEntity;
import org.galdenix.masterTJ.entity.FavoriteSwitchEntity;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.net_interface.FavoriteInterface;
import org.galdenix.masterTJ.net_interface.NewsInterface;
import org.galdenix.masterTJ.utils.Constant;
import org.galdenix.masterTJ.utils.MyJavaScriptInterface;
import org.galdenix.masterTJ.utils.MyWebViewClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsContentActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.cl_NewsContentActivity)
    LinearLayout linearLayoutNewsContent;
    @BindView(R.id.image_back_newscontent)
    ImageView iv_back_newscontent;

    @BindView(R.id.news_webView)
    AdvancedWebView mWebView;

    @BindView(R.id.news_content_lv1_source)
    TextView tv_browsenum_newscontent;
    @BindView(R.id.news_content_lv1_title)
    TextView tv_title_newscontent;
    @BindView(R.id.news_content_lv1_sourcetime)
    TextView tv_sourcetime_newscontent;
    @BindView(R.id.news_content_lv1_favorite)
    TextView tv_favnum_newscontent;

    /**
     * Local mirror of whether the article is a favorite. It is set true from the article response
     * only for a logged-in user with a non-zero is_collect, then flipped by each successful toggle
     * in setBookmark.
     */
    private boolean isFavorite = false;
    /**
     * Floating text animation shown over the tapped view after a favorite toggle succeeds.
     */
    private GoodView mGoodView;

    /**
     * Of these, only webUrl and article_id are assigned, both from the intent in onCreate.
     * article_id is kept as a String because both Retrofit interfaces take it that way.
     */
    private String browse_num, fav_num, source_time, webUrl, article_id;
    @BindView(R.id.state_layout_news_content)
    MultiStateLayout mMultiStateLayout;
    private ImmersionBar mImmersionBar;

    /**
     * Image URLs pulled from the built HTML and handed to the JavaScript bridge registered as
     * imagelistener.
     */
    private String[] imageUrls;

    Unbinder unbinder;

    /**
     * Kept in a field so onDestroy can cancel it; each retry replaces it through showContent.
     */
    private Call<ArticleContentEntity> articleContentEntityCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept so onDestroy can release it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        setContentView(R.layout.activity_news_content);
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.cl_NewsContentActivity), this);
        // Translucent bars together with LAYOUT_FULLSCREEN let the content draw behind the status
        // and navigation bars, and LIGHT_STATUS_BAR asks for dark status icons.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Must follow setContentView so the binding can find the views; every @BindView field is
        // null before this line.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(Constant.ITEM_WEBURL);
        // A missing extra falls back to 0, so the id sent to the server becomes "0".
        article_id = String.valueOf(intent.getIntExtra("article_id", 0));
        mGoodView = new GoodView(this);
        // setupViews must run first, because the response callback draws into the WebView and
        // drives the state layout it configures.
        setupViews();
        showContent(article_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running is cancelled, so its callback never reaches the unbound views.
        articleContentEntityCall.cancel();
        // Releases the WebView while the field still holds it, before unbind nulls it.
        mWebView.onDestroy();
        unbinder.unbind();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * Toggles the article's favorite state through a single endpoint used both to add and to
     * remove. The message shown depends on the local isFavorite flag, not on anything in the
     * response.
     */
    public void setBookmark(final View view) {
        if (MyApp.getInstance().isLogin) {
            final UserTokenEntity userTokenEntity =
                    UserDBOperator.queryUserToken();
            // Header value is token type, a space, then the access token, e.g. "Bearer abc".
            String Auth = userTokenEntity.getUserInfo().getToken_type() + " " + userTokenEntity.getUserInfo().getAccess_token();
            FavoriteInterface favoriteInterface = MyApp.getInstance().retrofit.create(FavoriteInterface.class);
            Call<FavoriteSwitchEntity> favoriteSwitchEntityCall = favoriteInterface.postFavoriteSwitchEntity(Auth, article_id);
            favoriteSwitchEntityCall.enqueue(new Callback<FavoriteSwitchEntity>() {

                @Override
                public void onResponse(Call<FavoriteSwitchEntity> call, Response<FavoriteSwitchEntity> response) {
                    final FavoriteSwitchEntity favoriteSwitchEntity =
                            response.body();
                    try {
                        // Only error code 0 flips the flag; any other code changes nothing and
                        // shows nothing. A null body throws here and the catch swallows it.
                        if (favoriteSwitchEntity.getError() == 0) {
                            if (isFavorite) {
                                mGoodView.setTextInfo("取消收藏", Color.parseColor("#ff941A"), 12);
                                mGoodView.show(view);
                                isFavorite = false;
                            } else {
                                mGoodView.setTextInfo("收藏成功", Color.parseColor("#ff941A"), 12);
                                mGoodView.show(view);
                                isFavorite = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<FavoriteSwitchEntity> call, Throwable t) {
                    Toast toast = Toast.makeText(NewsContentActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } else {
            // Not logged in: opens the login screen and shows a centered toast, and no request is
            // sent.
            startActivity(new Intent(NewsContentActivity.this, LoginActivity.class));
            Toast toast = Toast.makeText(NewsContentActivity.this, "尚未登录，请登录后重试 ！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Configures the WebView for rendering article HTML and wires the state layout's retry action.
     */
    private void setupViews() {
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is allowed from Lollipop on, where the setting exists, so HTTP images
            // inside HTTPS content still load.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setBlockNetworkImage(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setSupportZoom(true);
        // A cached resource is used whenever one exists, even a stale one, and the network only
        // when none does.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // JavaScript is needed for the inline table script and the image bridge that showContent
        // adds.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Single-column layout with a wide viewport and overview mode fits the content to the
        // screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Looks up the same id ButterKnife already bound, so it yields the same view.
        mMultiStateLayout = findViewById(R.id.state_layout_news_content);
        mMultiStateLayout.setViewAnimOperation(new TranslationFadeViewAnimProvider());
        mMultiStateLayout.setContentView(mWebView);
        mMultiStateLayout.setRetryListener(new MultiStateLayout.onRetryListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 此处为重试逻辑
                 */
                mMultiStateLayout.onComplete();
                showContent(article_id);
            }
        });
    }

    /**
     * Scales a bitmap resource by separate width and height factors; for example, a 100x40 bitmap
     * with factors 0.5 and 2.0 becomes 50x80. A resource that is not a BitmapDrawable throws
     * ClassCastException at the cast.
     */
    public Drawable getBitmapDrawable(int res, float w_scare, float h_scare) {
        Drawable drawable = getResources().getDrawable(res);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postScale(w_scare, h_scare);
        // The final true turns on bilinear filtering while scaling.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(bitmap1);
    }

    /**
     * Fetches the article, passing null in place of the auth header when logged out, and stores
     * the call so it can be cancelled.
     */
    private void showContent(String article_id) {
        NewsInterface newsInterface =
                MyApp.getInstance().retrofit.create(NewsInterface.class);
        if (MyApp.getInstance().isLogin) {
            final UserTokenEntity userTokenEntity =
                    UserDBOperator.queryUserToken();
            String Auth = userTokenEntity.getUserInfo().getToken_type() + " " + userTokenEntity.getUserInfo().getAccess_token();
            articleContentEntityCall = newsInterface.getArticleContentEntity(Auth, article_id);
        } else {
            articleContentEntityCall = newsInterface.getArticleContentEntity(null, article_id);
        }
        articleContentEntityCall.enqueue(new Callback<ArticleContentEntity>() {

            @Override
            public void onResponse(Call<ArticleContentEntity> call, Response<ArticleContentEntity> response) {
                // Loading or error state is cleared before the body is checked, so an error
                // response also dismisses it.
                mMultiStateLayout.onComplete();
                final ArticleContentEntity articleContentEntity = response.body();
                try {
                    // A null body, as on a non-2xx status, or a non-zero error code shows the
                    // error layout instead.
                    if (articleContentEntity != null && articleContentEntity.getError() == 0) {
                        // Concatenating with "" turns a null value into the text "null" rather
                        // than throwing.
                        tv_title_newscontent.setText(articleContentEntity.getData().getTitle() + "");
                        tv_sourcetime_newscontent.setText(articleContentEntity.getData().getCreated_at() + "");
                        tv_browsenum_newscontent.setText(articleContentEntity.getData().getBrowse_num() + "");
                        tv_favnum_newscontent.setText(articleContentEntity.getData().getCollection_num() + "");
                        // Wraps the body in a page with a device-width viewport, CSS that caps
                        // images at the screen width, and a trailing script that sets every table
                        // to 100% width.
                        String htmlText = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:auto; height:auto;}</style></head><body style='height:auto;max-width: 100%; width:auto;'>"
                                + articleContentEntity.getData().getContent()
                                + "<script type=\"text/javascript\">var tables = document.getElementsByTagName('table');for(var i = 0; i<tables.length; i++){tables[i].style.width = '100%';tables[i].style.height = 'auto';}</script></body></html>";
                        imageUrls = MyJavaScriptInterface.returnImageUrlsFromHtml(htmlText);
                        // Registered before loadHtml so the page can reach the bridge as
                        // imagelistener; each retry adds a fresh instance under that name.
                        mWebView.addJavascriptInterface(new MyJavaScriptInterface(NewsContentActivity.this, imageUrls), "imagelistener");
                        mWebView.loadHtml(htmlText, null, null, "utf-8");
                        // The response's collect flag counts only for a logged-in user, and a zero
                        // value leaves isFavorite as it was.
                        if (MyApp.getInstance().isLogin)
                            if (articleContentEntity.getData().getIs_collect() != 0)
                                isFavorite = true;
                    } else {
                        mMultiStateLayout.showErrorLayout("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArticleContentEntity> call, Throwable t) {
                // Cancellation also ends in onFailure; returning here stops an abandoned request
                // from showing a failure message.
                if (call.isCanceled()) {
                    return;
                }
                // Any other failure shows the error view, whose retry listener runs showContent
                // again.
                mMultiStateLayout.showNewsLoadingError("内容加载失败，");
            }
        });
    }

    /**
     * Back first steps through the WebView's history while it is visible and has a page to return
     * to. Only after that does the key reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reached from the back image through the ButterKnife binding; any other id falls through and
     * is ignored.
     */
    @Override
    @OnClick({R.id.image_back_newscontent})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_newscontent:
                finish();
                break;
            default:
                break;
        }
    }
}
