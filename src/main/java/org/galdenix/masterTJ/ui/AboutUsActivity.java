/*
 * Shows the about page in a WebView held inside a MultiStateLayout. onCreate makes the window
 * immersive, binds the views, configures the WebView, and then starts the first Retrofit fetch. On
 * a good reply, the HTML fragment is wrapped in a mobile-friendly page, its image URLs are handed
 * to a JavaScript bridge, and the page is loaded. A server error shows the error layout; a network
 * failure shows a retry layout and a toast, and retry fetches again. The latest call is kept in a
 * field so onDestroy can cancel it.
 */
package org.galdenix.masterTJ.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.elriza.multistatelayout.MultiStateLayout;
import com.elriza.multistatelayout.anim.TranslationFadeViewAnimProvider;
import com.sdsmdg.tastytoast.TastyToast;

import org.galdenix.masterTJ.MyApp;
import org.galdenix.masterTJ.R;
import org.galdenix.masterTJ.ViewUtil.VirtualKeyNavigationUtil;
import org.galdenix.masterTJ.entity.AboutUsEntity;
import org.galdenix.masterTJ.net_interface.AboutUsInterface;
import org.galdenix.masterTJ.utils.MyJavaScriptInterface;
import org.galdenix.masterTJ.utils.MyWebViewClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.image_back_aboutus)
    ImageView iv_back_aboutus;
    @BindView(R.id.state_layout_about_us)
    MultiStateLayout mMultiStateLayout;
    @BindView(R.id.aboutus_webView)
    WebView mWebView;

    Unbinder unbinder;

    private ImmersionBar mImmersionBar;

    /**
     * Image URLs pulled from the most recently loaded page; each successful load replaces the
     * list.
     */
    private String[] imageUrls;

    /**
     * Holds only the most recent request, because each showContent replaces it; onDestroy cancels
     * this one.
     */
    private Call<AboutUsEntity> aboutUsEntityCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //强制沉浸 不受虚拟按键影响
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        setContentView(R.layout.activity_about_us);
        // Runs after setContentView, because findViewById returns null before the layout is
        // inflated.
        VirtualKeyNavigationUtil.assistActivity(findViewById(R.id.cl_AboutUsActivity),this);

        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 全屏布局，状态栏使用深色图标
        View decorView = getWindow().getDecorView();
        // Lays content out behind the status bar and asks for dark status icons to suit a light
        // background.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        // Binding has to come before setupViews, which uses mWebView and mMultiStateLayout.
        unbinder = ButterKnife.bind(this);

        setupViews();
        showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消未完成的请求，回调不再触及解绑后的控件
        aboutUsEntityCall.cancel();
        //解绑butterknife
        unbinder.unbind();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void setupViews() {

        mWebView.setVerticalScrollBarEnabled(true);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

        WebSettings settings = mWebView.getSettings();

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setBlockNetworkImage(false);

        settings.setDefaultTextEncodingName("UTF-8");

        // Fixes text at 100% so the system font-size setting does not rescale the page.
        settings.setTextZoom(100);

        //设置是否支持缩放。
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true); //设置是否显示缩放按钮。
        settings.setSupportZoom(true); //设置是否支持缩放。

        // Cached resources are used even when expired; the network is used only when nothing is
        // cached, so changed images may not refresh.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setAppCacheEnabled(true);  //设置是否启用应用缓存。
        settings.setDatabaseEnabled(true);  //设置是否启用数据库。
        settings.setDomStorageEnabled(true);  //设置是否启用 DOM 存储。
        settings.setGeolocationEnabled(true);

        // JavaScript is needed both for the table-resizing script in the page and for the
        // imagelistener bridge.
        settings.setJavaScriptEnabled(true); //设置是否支持JavaScript。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置是否适应屏幕只有一列，默认为NARROW_COLUMNS，支持多列可能会超出屏幕宽度。

        settings.setUseWideViewPort(true); //设置是否将网页的宽度设置为 viewport 的宽度。
        settings.setLoadWithOverviewMode(true); // 默认设置页面是以概览模式。


        mMultiStateLayout = findViewById(R.id.state_layout_about_us);
        mMultiStateLayout.setViewAnimOperation(new TranslationFadeViewAnimProvider());

        // The WebView is the content state; loading and error layouts are swapped in over it.
        mMultiStateLayout.setContentView(mWebView);

        // Retry clears the error state, then showContent sends a new request, which replaces
        // aboutUsEntityCall.
        mMultiStateLayout.setRetryListener(new MultiStateLayout.onRetryListener() {

            @Override
            public void onClick(View view) {
                //model 关闭加载
                mMultiStateLayout.onComplete();
                //重新进行网络连接
                showContent();
            }
        });

    }

    /**
     * Scales a bitmap resource by separate X and Y factors; for example, 200x100 with numX 0.5 and
     * numY 2 gives 100x200, with filtering on. resId must be a bitmap resource, or the cast throws
     * ClassCastException.
     */
    public Drawable getBitmapDrawable(int resId, float numX, float numY) {
        /*
        在程序中给某一个资源文件(Layout)设置大小。
        此方法返回的是一个Drawable
         */
        Drawable drawable = getResources().getDrawable(resId);
        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

        // 按比例缩放Bitmap
        Matrix matrix = new Matrix();
        matrix.postScale(numX, numY);
        Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
                .getHeight(), matrix, true);

        BitmapDrawable bd = new BitmapDrawable(resizeBmp);

        return bd;
    }

    //从服务器获取网页
    private void showContent() {

        // The Retrofit instance is shared through MyApp; a new service proxy is created on each
        // fetch.
        AboutUsInterface aboutUsInterface = MyApp.getInstance().retrofit.create(AboutUsInterface.class);
        aboutUsEntityCall = aboutUsInterface.getAboutUsEntity();
        aboutUsEntityCall.enqueue(new Callback<AboutUsEntity>() {

            @Override
            public void onResponse(Call<AboutUsEntity> call, Response<AboutUsEntity> response) {

                // Runs first, so the loading state is cleared whether the body turns out good or
                // bad.
                mMultiStateLayout.onComplete(); //关闭加载状态

                AboutUsEntity aboutUsEntity = response.body();

                try {
                    // A null body (for example, a non-2xx reply) or a non-zero error code falls
                    // through to the error layout.
                    if (aboutUsEntity != null && aboutUsEntity.getError() == 0) {
                        // The viewport fits the page to device width with no user scaling, the CSS
                        // caps images at the viewport width, and the script comes after the
                        // content so every table already exists when it is set to 100% width.
                        String htmlContent = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                                " <style>img{max-width:100% !important; width:auto; height:auto;}</style></head><body" +
                                " style='height:auto;max-width: 100%; width:auto;'>"
                                + aboutUsEntity.getData() + "<script type=\"text/javascript\">var tables = document.getElementsByTagName('table');" +
                                "for(var i = 0; i<tables.length; i++){" +
                                "tables[i].style.width = '100%';" +
                                "tables[i].style.height = 'auto';" + "}</script></body></html>";

                        // 拿到所有的图片链接
                        imageUrls = MyJavaScriptInterface.returnImageUrlsFromHtml(htmlContent);

                        //让JS和java一起工作
                        mWebView.addJavascriptInterface(new MyJavaScriptInterface(AboutUsActivity.this,imageUrls), "imagelistener");

                        // With a null base URL, the page loads as about:blank, so relative links
                        // in the fragment do not resolve against the server.
                        mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                    }
                    else {
                        mMultiStateLayout.showErrorLayout("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<AboutUsEntity> call, Throwable t) {
                // A cancelled call comes from onDestroy; returning here avoids touching unbound
                // views or showing a toast after the screen has closed.
                if (call.isCanceled()) {
                    return;
                }

                // This layout works with the retry listener set in setupViews, so tapping it
                // fetches again.
                mMultiStateLayout.showNewsLoadingError("内容加载失败，");
                TastyToast.makeText(AboutUsActivity.this,"内容加载失败，请点击刷新重试！",TastyToast.LENGTH_LONG,TastyToast.WARNING);

            }
        });
    }

    @Override
    @OnClick({R.id.image_back_aboutus})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_aboutus:
                finish();
                break;
            default:
                break;
        }
    }

}
