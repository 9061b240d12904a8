/*
 * Robolectric tests that drive MainActivity's favourites and account tabs and the About Us screen
 * against the SERVER used by AppTestBase. Each test builds its activity, logs in a new user where
 * needed, favourites articles over HTTP, and then waits for the list, toasts or state layouts to
 * reflect the server. Tests that point the client at a closed port to reach failure states point
 * it back at SERVER before continuing.
 */
package org.galdenix.masterTJ;

import static org.galdenix.masterTJ.ArticleTest.find;
import static org.galdenix.masterTJ.ArticleTest.logInNewUser;
import static org.galdenix.masterTJ.ArticleTest.stateText;
import static org.galdenix.masterTJ.ArticleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;

import org.galdenix.masterTJ.entity.FavoriteContentEntity;
import org.galdenix.masterTJ.entity.LoginSuccessEntity;
import org.galdenix.masterTJ.fragment.FavoriteFragment;
import org.galdenix.masterTJ.ui.AboutUsActivity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The 收藏 tab and the 我的 tab's 清除缓存 and 关于我们. */
public class AccountTabTest extends AppTestBase {

    /**
     * Rebuilt by start, so a test that calls start twice works with the second activity from then
     * on.
     */
    private MainActivity main;

    private void tab(int i) {
        main.tabHost.setCurrentTab(i);
        // Draining the main looper lets the tab switch and anything it posts run before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void favouritesList() throws Exception {
        start();
        String token = logInNewUser();
        // Favourites articles 9 and 3 for this user on the server before the tab reads them.
        http("POST", "is_collection?article_id=9", "", token);
        http("POST", "is_collection?article_id=3", "", token);
        tab(2);
        // The account tab's favourites entry switches the host to tab 1, as checked below.
        main.findViewById(R.id.account_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.tabHost.getCurrentTab());
        ListView lv = main.findViewById(R.id.fav_lv);
        // Both the adapter and the drawn children are awaited, because getChildAt(0) below needs a
        // laid-out row.
        waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        // The first row is expected to carry this title, and below it must open article 9.
        assertTrue(texts(lv).startsWith("篮球联赛季后赛对阵出炉"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(9, open.getIntExtra("article_id", 0));
        NewsFeedTest.pictureRows(lv, FavoriteContentEntity.DataEntity.class);
    }

    /** Scrolled to the end of 收藏, a new login still shows the list the server now has. */
    @Test
    public void favouritesScrolledToEndReloadOnLogin() throws Exception {
        start();
        String token = logInNewUser();
        http("POST", "is_collection?article_id=9", "", token);
        tab(1);
        ListView lv = main.findViewById(R.id.fav_lv);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        settle();
        // Reports the single row as fully visible and then an idle scroll, putting the fragment in
        // its scrolled-to-end state before the login event.
        FavoriteFragment.getInstance().onScroll(lv, 0, 1, 1);
        FavoriteFragment.getInstance().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second favourite is added on the server only after the list has reached its end.
        http("POST", "is_collection?article_id=3", "", token);
        // The login event must reload the list; reaching two rows shows that the end-of-list state
        // did not block it.
        EventBus.getDefault().post(new LoginSuccessEntity());
        waitFor(() -> lv.getAdapter().getCount() == 2);
        ArticleTest.pause(500); // 行里的图片载完, 不留到下一个测试
    }

    @Test
    public void favouriteTabStates() throws Exception {
        // 未登录: 没有行, 显示空布局
        start();
        tab(1);
        ListView lv = main.findViewById(R.id.fav_lv);
        ArticleTest.pause(300);
        // Signed out, the adapter stays empty even after waiting.
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(stateText(main.findViewById(R.id.state_layout_news_favorite)).startsWith("暂无"));

        // 登录但没有收藏
        String token = logInNewUser();
        // A new activity is built after logging in, so the tab loads with the token.
        start();
        tab(1);
        waitFor(() -> "尚未收藏文章".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无收藏", stateText(main.findViewById(R.id.state_layout_news_favorite)));

        // 网络不通 -> 收藏加载失败布局, 刷新头收回
        serverAt(closedPort());
        PtrFrameLayout refresh = main.findViewById(R.id.fav_refresh);
        // A pull during a running refresh would not start a new load, so the test waits first.
        waitFor(() -> !refresh.isRefreshing());
        pull(refresh);
        waitFor(() -> stateText(main.findViewById(R.id.state_layout_news_favorite)).equals("收藏加载失败 | 点击重试")
                && !refresh.isRefreshing());
        // The address is restored so the rest of the test and later tests reach the server.
        serverAt(SERVER);

        // token 已失效 -> 收藏加载失败布局
        http("POST", "logout", "", token);
        start();
        tab(1);
        waitFor(() -> "收藏文章加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏加载失败 | 点击重试", stateText(main.findViewById(R.id.state_layout_news_favorite)));
    }

    /** After "none" the list can still be pulled to reload. */
    @Test
    public void favouritesPullToReloadAfterNone() throws Exception {
        start();
        String token = logInNewUser();
        tab(1);
        waitFor(() -> "尚未收藏文章".equals(ShadowToast.getTextOfLatestToast()));
        http("POST", "is_collection?article_id=5", "", token);
        PtrFrameLayout refresh = main.findViewById(R.id.fav_refresh);
        ListView lv = main.findViewById(R.id.fav_lv);
        // 上次刷新结束、头部收回后，下拉才会重新加载
        waitFor(() -> {
            if (!refresh.isRefreshing()) pull(refresh);
            return lv.getAdapter().getCount() == 1;
        });
    }

    /** A finger dragged down the view. */
    static void pull(View v) {
        // All events share one timestamp; the finger goes down at y 20, moves in 40-pixel steps to
        // 800 (20 moves) and lifts there, at the horizontal centre.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 800, 0));
        // Runs the work posted by the gesture before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearCache() throws Exception {
        start();
        tab(2);
        // A nested directory with a file checks that clearing removes subdirectories, while the
        // cache directory itself must survive.
        File dir = new File(main.getCacheDir(), "img");
        dir.mkdirs();
        File f = new File(dir, "a.png");
        assertTrue(f.createNewFile());
        main.findViewById(R.id.account_wipecache).performClick();
        assertFalse(f.exists());
        assertFalse(dir.exists());
        assertTrue(main.getCacheDir().exists());
        assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUs() throws Exception {
        start();
        tab(2);
        main.findViewById(R.id.account_aboutus).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Starts About Us from the intent the click produced, so the same extras reach it.
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.aboutus_webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本应用是一款新闻资讯客户端"));
        a.finish();
        closeBeforeAnswer(() -> Robolectric.buildActivity(AboutUsActivity.class).setup());
    }

    @Test
    public void aboutUsWithoutServer() throws Exception {
        // With the server unreachable the page shows its retry state and toast; after restoring
        // SERVER, tapping the retry text must load the page and show the WebView.
        serverAt(closedPort());
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View state = a.findViewById(R.id.state_layout_about_us);
        waitFor(() -> stateText(state).equals("内容加载失败，点击重试 | 点击重试"));
        assertEquals("内容加载失败，请点击刷新重试！", ShadowToast.getTextOfLatestToast());
        serverAt(SERVER);
        find(state, "点击重试").performClick();
        WebView web = a.findViewById(R.id.aboutus_webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
