/*
 * Tests the app's start: the three bottom tabs with NewsFragment under tag "0", EventBus
 * registration and an open Realm. It also covers the update dialog and its download, and calls the
 * private isNeedUpdate through reflection. The news categories are checked as loaded from the
 * server, stored locally and shown as tabs. Several tests point the app at a chosen server answer
 * with serverAt before start(), so that the category request hits an error body, a 500, a closed
 * port or a silent socket. MultiStateLayout is checked on its own, and the first back press must
 * only show a hint.
 */
package org.galdenix.masterTJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elriza.multistatelayout.MultiStateLayout;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import org.galdenix.masterTJ.database.NewsCategoryDBOperator;
import org.galdenix.masterTJ.entity.NewsCategoryEntity;
import org.galdenix.masterTJ.fragment.NewsFragment;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.utils.NetWorkUtils;
import org.galdenix.masterTJ.utils.RealmUtil;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The start of the app, its update check, the news categories and the back key. */
public class StartUpTest extends AppTestBase {

    /**
     * setup() runs the activity to resumed, so the category and update requests start right here.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String tabText(TabLayout tabs, int i) {
        // Each category tab is a custom view whose label is tv_tab.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText().toString();
    }

    @Test
    public void startShowsThreeTabsAndNews() throws Exception {
        MainActivity a = start();
        TabWidget tabs = a.tabHost.getTabWidget();
        String[] names = {"首页", "收藏", "我的"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getChildTabViewAt(i);
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tab_tv)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.tab_img)).getDrawable());
        }
        assertEquals(0, a.tabHost.getCurrentTab());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("0") instanceof NewsFragment);
        assertNotNull(a.findViewById(R.id.news_tablayout));
        assertTrue(EventBus.getDefault().isRegistered(a));
        // The Realm is read from RealmUtil's private field to show that start-up left it open.
        Field f = RealmUtil.class.getDeclaredField("realm");
        f.setAccessible(true);
        Realm realm = (Realm) f.get(RealmUtil.getIntance(a));
        assertFalse(realm.isClosed());
    }

    @Test
    public void updateDialogDownloads() throws Exception {
        start();
        // 先出现的是检查更新时的转圈对话框，等到升级对话框
        waitFor(() -> "是否升级到1.1.0版本？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message is checked for one phrase only, not its full text.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("新闻列表加载更快"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
        // After the download, the latest dialog is the progress dialog, which has already been
        // dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载进度", shadowOf(progress).getTitle().toString());
        assertEquals(100, progress.getProgress()); // 水平进度条才有进度
        assertFalse(progress.isShowing());
        // The downloaded package lands as masterTJ.apk in the external storage root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "masterTJ.apk").isFile());
    }

    /** isNeedUpdate compares part by part against the app's 1.0.0; an older higher part decides. */
    @Test
    public void updateNeededOnlyForNewerVersion() throws Exception {
        start();
        Method m = NetWorkUtils.class.getDeclaredMethod("isNeedUpdate", String.class);
        m.setAccessible(true);
        String[][] cases = {{"2.0.0", "Yes"}, {"1.1.0", "Yes"}, {"1.0.1", "Yes"},
                {"1.0.0", "No"}, {"0.9.9", "No"}, {"1.0.0.1", "Yes"}};
        // The version is the assertion message; invoke takes null because isNeedUpdate is static.
        for (String[] c : cases) assertEquals(c[0], c[1], m.invoke(null, c[0]));
    }

    @Test
    public void categoriesFromServer() throws Exception {
        MainActivity a = start();
        TabLayout tabs = a.findViewById(R.id.news_tablayout);
        // Five tabs are the fixed 推荐 plus the four server categories, which is also the count
        // stored in the database.
        waitFor(() -> tabs.getTabCount() == 5);
        String[] names = {"推荐", "时事", "科技", "财经", "体育"};
        for (int i = 0; i < 5; i++) assertEquals(names[i], tabText(tabs, i));
        assertEquals(4, NewsCategoryDBOperator.queryAllCategory().size());
        assertEquals("科技", NewsCategoryDBOperator.queryCategoryById(2).getName());
        // Deletion matches on id alone, so an entity with only id 2 set removes 科技.
        NewsCategoryEntity.DataEntity tech = new NewsCategoryEntity.DataEntity();
        tech.setId(2);
        NewsCategoryDBOperator.deleteCategory(tech);
        assertNull(NewsCategoryDBOperator.queryCategoryById(2));
        assertEquals(3, NewsCategoryDBOperator.queryAllCategory().size());
    }

    /** An error code leaves just 推荐; an answer with no body shows the error layout as a failed request does. */
    @Test
    public void categoriesErrorAnswers() throws Exception {
        // With an error code, only the fixed 推荐 tab is built.
        serverAt(answering("category", 200, "{\"error\":1}"));
        TabLayout tabs = start().findViewById(R.id.news_tablayout);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("推荐", tabText(tabs, 0));
        // A 500 shows the same error layout as a failed request.
        serverAt(answering("category", 500, "{}"));
        MainActivity b = start();
        waitFor(() -> b.findViewById(R.id.state_message) != null);
        assertEquals("数据加载错误,点击重试", text(b, R.id.state_message));
    }

    @Test
    public void closingBeforeCategoriesFailShowsNothing() throws Exception {
        // The activity is closed before the category answer comes back; no toast may follow.
        closeBeforeAnswer(() -> Robolectric.buildActivity(MainActivity.class).setup());
    }

    @Test
    public void categoriesServerDownShowsErrorThenRetryLoads() throws Exception {
        // A closed port refuses the connection, so the category request fails.
        serverAt(closedPort());
        MainActivity a = start();
        waitFor(() -> a.findViewById(R.id.state_retry) != null);
        assertEquals("数据加载错误,点击重试",
                ((TextView) a.findViewById(R.id.state_message)).getText().toString());
        assertEquals("加载文章分类失败，请退出后重试！", ShadowToast.getTextOfLatestToast());
        // The category bar stays hidden while the error layout is showing.
        assertEquals(View.GONE, a.findViewById(R.id.news_category_linearlayout).getVisibility());

        serverAt(SERVER);
        a.findViewById(R.id.state_retry).performClick();
        TabLayout tabs = a.findViewById(R.id.news_tablayout);
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.news_category_linearlayout).getVisibility());
        // After a successful retry, the state view is removed and no retry view is left.
        assertEquals(null, a.findViewById(R.id.state_retry));
    }

    @Test
    public void categoriesWithoutNetworkShowNoNetworkLayout() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-network layout shows at once, before any answer.
        shadowOf(cm).setActiveNetworkInfo(null);
        // 无网络时请求没有回音：一个只连不答的端口
        ServerSocket silent = silentServer();
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.news_category_linearlayout).getVisibility());
        // The state view's first child holds its message.
        ViewGroup state = (ViewGroup) a.findViewById(R.id.state_retry).getParent();
        assertEquals("网络不可用", ((TextView) state.getChildAt(0)).getText().toString());
        // Closing the socket ends the hanging request, which then fails.
        silent.close(); // 请求随之失败，换成错误布局
        waitFor(() -> a.findViewById(R.id.state_message) != null);
    }

    /** MultiStateLayout: a state hides the content and offers retry; onComplete brings the content back. */
    @Test
    public void stateLayoutErrorRetryAndComplete() {
        Context c = RuntimeEnvironment.getApplication();
        MultiStateLayout layout = new MultiStateLayout(c);
        View content = new View(c);
        layout.addView(content);
        layout.setContentView(content);
        final int[] retries = {0};
        // The listener counts clicks on the retry view.
        layout.setRetryListener(v -> retries[0]++);

        layout.showErrorLayout("出错了,");
        assertEquals(View.GONE, content.getVisibility());
        // The error layout appends "点击重试" to the message given, so "出错了," reads "出错了,点击重试".
        assertEquals("出错了,点击重试", ((TextView) layout.findViewById(R.id.state_message)).getText().toString());
        layout.findViewById(R.id.state_retry).performClick();
        assertEquals(1, retries[0]);

        layout.showEmptyLayout(); // 空布局替换错误布局，没有重试
        assertEquals(null, layout.findViewById(R.id.state_message));
        // Two children: the content and the single state view now in place.
        assertEquals(2, layout.getChildCount());

        layout.onComplete();
        assertEquals(View.VISIBLE, content.getVisibility());
        // onComplete removes the state view, leaving only the content.
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void firstBackShowsHint() {
        MainActivity a = start();
        // Only one back press is sent, so the activity must show the hint and stay open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
