/*
 * Robolectric tests that drive the article screen and the search screen against the server at
 * SERVER. They read results back from the views, or straight from the server with http. Each test
 * builds its screens, then lets the main looper run through waitFor until a condition shows up in
 * the views. The static helpers are shared with other test classes: they build screens, walk view
 * trees for text, scroll lists and fake a login. logInNewUser writes the token store and both of
 * MyApp's login flags, and AppTestBase clears the statics again after each test.
 */
package org.galdenix.masterTJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.galdenix.masterTJ.database.UserDBOperator;
import org.galdenix.masterTJ.entity.UserTokenEntity;
import org.galdenix.masterTJ.ui.LoginActivity;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.galdenix.masterTJ.ui.SearchActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Reading, favouriting and searching articles. */
public class ArticleTest extends AppTestBase {

    @Test
    public void readArticle() throws Exception {
        // open waits until the title is filled, so the article's answer has already been bound to
        // the views.
        NewsContentActivity a = open(1);
        assertEquals("城市地铁新线路今日开通运营", text(a, R.id.news_content_lv1_title));
        assertEquals("2019-03-14 09:30:00", text(a, R.id.news_content_lv1_sourcetime));
        // The count fetched now is expected to be one above the shown one; e.g. a browse_num of 42
        // from this GET means the screen must read "41".
        JsonObject now = json(http("GET", "article/1", null, null)).getAsJsonObject("data");
        assertEquals(now.get("browse_num").getAsInt() - 1 + "", text(a, R.id.news_content_lv1_source));
        assertEquals(now.get("collection_num").getAsString(), text(a, R.id.news_content_lv1_favorite));
        WebView web = a.findViewById(R.id.news_webView);
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow keeps the last
        // data given to it.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("城市地铁新线路正式开通运营"));

        // 网页里打开过链接: 返回键先回退网页, 再关闭
        shadowOf(web).pushEntryToHistory("about:blank");
        // With two history entries the WebView can go back, so the first back press has somewhere
        // to go.
        shadowOf(web).pushEntryToHistory(SERVER + "image/1.png");
        // The first press must turn into one goBack and leave the screen open.
        back(a);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        back(a);
        // The second press closes the screen.
        assertTrue(a.isFinishing());
        // 回应到来前关闭: 请求取消, 回调不再触及已解绑的控件
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class).putExtra("article_id", 2);
        // The screen is destroyed while its request is held; closeBeforeAnswer then lets it fail,
        // and the test passes if the late failure callback throws nothing.
        closeBeforeAnswer(() -> Robolectric.buildActivity(NewsContentActivity.class, intent).setup());
    }

    @Test
    public void favouriteArticle() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh user starts with article 6 not favourited, so the first click favourites it and
        // the seeded account stays as it is.
        String token = logInNewUser();
        NewsContentActivity a = open(6);
        View star = find(a.getWindow().getDecorView(), "收藏");
        star.performClick();
        // The result shows only as floating text in a popup, so the test waits on popupText.
        waitFor(() -> "收藏成功".equals(popupText()));
        // The server, asked with the same token, must agree with what the popup said.
        assertTrue(http("GET", "article/6", null, token).contains("\"is_collect\":1"));
        star.performClick();
        waitFor(() -> "取消收藏".equals(popupText()));
        assertTrue(http("GET", "article/6", null, token).contains("\"is_collect\":0"));
    }

    @Test
    public void favouriteNeedsLogin() throws Exception {
        // After each test resetStatics leaves no one logged in, so the click must go to login
        // instead of sending a request.
        NewsContentActivity a = open(2);
        find(a.getWindow().getDecorView(), "收藏").performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("尚未登录，请登录后重试 ！", ShadowToast.getTextOfLatestToast());
    }

    /** Logged in, the article is asked for with the token: one already favourited shows as such. */
    @Test
    public void articleSentWithToken() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = logInNewUser();
        // Favouriting on the server first means the article arrives already marked, so the first
        // click must unfavourite it.
        http("POST", "is_collection?article_id=7", "", token);
        NewsContentActivity a = open(7);
        find(a.getWindow().getDecorView(), "收藏").performClick();
        waitFor(() -> "取消收藏".equals(popupText()));
        assertTrue(http("GET", "article/7", null, token).contains("\"is_collect\":0"));
    }

    @Test
    public void articleErrorsShowRetry() throws Exception {
        // 未知文章: error != 0 -> 错误布局, 重试再请求
        NewsContentActivity a = build(999);
        View state = a.findViewById(R.id.state_layout_news_content);
        // The error layout's message and its button both read the retry text, and texts joins them
        // as "a | b".
        waitFor(() -> stateText(state).equals("点击重试 | 点击重试"));
        assertEquals(View.GONE, a.findViewById(R.id.news_webView).getVisibility());
        // Retry sends the request again and lands on the same error layout.
        find(state, "点击重试").performClick();
        waitFor(() -> stateText(state).equals("点击重试 | 点击重试"));

        // 连不上服务器 -> 新闻加载错误布局; 服务器恢复后重试显示文章
        serverAt(closedPort());
        NewsContentActivity b = build(3);
        View state2 = b.findViewById(R.id.state_layout_news_content);
        waitFor(() -> stateText(state2).equals("内容加载失败，点击重试 | 点击重试"));
        // The base URL goes back before retry, so the retried request reaches the real server.
        serverAt(SERVER);
        find(state2, "点击重试").performClick();
        waitFor(() -> text(b, R.id.news_content_lv1_title).equals("科技板块领涨 三大指数集体收红"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.news_webView).getVisibility());
    }

    @Test
    public void searchArticles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search box on the home screen only starts SearchActivity, so its intent is taken and
        // the screen is built from it.
        main.findViewById(R.id.et_searchtext_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        EditText box = s.findViewById(R.id.search_edittext);
        ListView lv = s.findViewById(R.id.search_lv);
        box.setText("科技");
        // IME_ACTION_SEARCH stands for the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page of results for this query holds 5 rows.
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertTrue(texts(lv.getChildAt(0)).startsWith("国产科技企业发布新一代手机芯片"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 carries article id 2 in the started intent.
        assertEquals(2, open.getIntExtra("article_id", 0));

        scrollToEnd(lv);
        // Reaching the end loads the next page, which adds 2 rows: 5 + 2 = 7.
        waitFor(() -> lv.getAdapter().getCount() == 7);

        s.findViewById(R.id.search_clear_iv).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(0, lv.getAdapter().getCount());
        s.findViewById(R.id.search_tv_cancel_search).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void searchRequestsOnlyWhenItShould() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = s.findViewById(R.id.search_edittext);
        ListView lv = s.findViewById(R.id.search_lv);
        View more = s.findViewById(R.id.search_loadingmore_iv);
        // 服务器连不上: 发出的请求都会报错
        serverAt(closedPort());
        // A blank query must send nothing, show no spinner and raise no toast; the 300 ms pause
        // gives any such request time to appear.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pause(300);
        assertEquals(View.GONE, s.findViewById(R.id.search_loading_iv).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        box.setText("科技");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A real query does send a request, and the refused connection yields the network toast.
        waitFor(() -> "搜索失败，请检查网络后再尝试！".equals(ShadowToast.getTextOfLatestToast()));

        // 清空后才到的结果被丢弃
        serverAt(SERVER);
        // The box still holds the query, so this search is sent; clearing right away means its
        // answer arrives after the clear and must be dropped.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.findViewById(R.id.search_clear_iv).performClick();
        pause(500);
        assertEquals(0, lv.getAdapter().getCount());

        // 空页之后不再加载
        box.setText("科技");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        scrollToEnd(lv);
        // The second page brings only 2 rows, and the load-more indicator hides afterwards.
        waitFor(() -> lv.getAdapter().getCount() == 7 && more.getVisibility() == View.GONE);
        // The next scroll gets an empty page; after that, scrolling must send no more requests and
        // the count stays at 7.
        scrollToEnd(lv);
        waitFor(() -> more.getVisibility() == View.GONE);
        scrollToEnd(lv);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(7, lv.getAdapter().getCount());
    }

    // ---- helpers, also used by AccountTabTest ----

    static NewsContentActivity build(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class);
        intent.putExtra("article_id", id);
        // build returns right after setup, before any answer has come.
        return Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
    }

    static NewsContentActivity open(int id) throws Exception {
        NewsContentActivity a = build(id);
        waitFor(() -> !text(a, R.id.news_content_lv1_title).isEmpty());
        return a;
    }

    /** Brings the last row into view and lets the scroll come to rest, as a fling to the end does. */
    static void scrollToEnd(ListView lv) {
        // The selection alone doesn't move the rows; the measure and layout at the current size
        // place them, and then the activity, which is the list's scroll listener, is told the
        // scroll has stopped.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        ((AbsListView.OnScrollListener) lv.getContext()).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void pause(long ms) throws Exception {
        // Waiting through waitFor keeps the looper running during the pause, so callbacks still
        // land while real time passes.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static void back(Activity a) {
        // The key is sent as a down and an up, as a real press arrives.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The text GoodView floated up last. */
    static String popupText() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This is null before any popup has been shown; the popup's content view is expected to be
        // a TextView.
        return p == null ? null : ((TextView) p.getContentView()).getText().toString();
    }

    /** Registers a fresh user on the server and keeps the app logged in as it does after a login. */
    static String logInNewUser() throws Exception {
        String phone = newPhone();
        // The user is registered straight on the server; only the app side of the login is faked
        // below.
        String token = newUser(phone, "123456");
        UserTokenEntity.UserInfo info = new UserTokenEntity.UserInfo();
        info.setToken_type("Bearer");
        info.setAccess_token(token);
        UserTokenEntity user = new UserTokenEntity();
        user.setPhone(phone);
        user.setUserInfo(info);
        // The token row is stored as a login stores it, with the type "Bearer" used by the app's
        // requests.
        UserDBOperator.insertOrUpdateUserTokenInfo(user);
        // Both the stored login flag and the in-memory one are set, since the app reads each in
        // different places.
        MyApp.getInstance().setIsLogin(1);
        MyApp.getInstance().isLogin = true;
        return token;
    }

    /** The first view showing exactly this text. */
    static View find(View v, String text) {
        // A depth-first walk that checks a view before its children and stops at the first exact
        // match; it gives null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Texts of the state layout shown by a MultiStateLayout (its last child). */
    static String stateText(View v) {
        // Only the last child is read, because that is where the shown state's views sit.
        return texts(((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1));
    }

    /** Texts of the shown views, joined by " | ". */
    static String texts(View v) {
        // Hidden subtrees give "", and empty parts are skipped; e.g. visible texts "A" and "B"
        // under one group give "A | B".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }
}
