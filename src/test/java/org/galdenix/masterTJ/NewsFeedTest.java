/*
 * Drives MainActivity under Robolectric through two feeds: the recommended feed and the category
 * feed of tab 2. For each it checks the banner header, row titles, paging when scrolled to the
 * end, pull-to-refresh, and item clicks that start NewsContentActivity. Fields c and a are set by
 * recommendFeed, and page, techTab and openedArticle read them, so every test builds the activity
 * first. page picks a child fragment of the fragment tagged "0" by its class and its "categoryId"
 * argument. pictureRows reaches the adapter's private row list by reflection so that hand-made
 * rows can be bound into one recycled view.
 */
package org.galdenix.masterTJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

import org.galdenix.masterTJ.adapter.AbstractBaseAdapter;
import org.galdenix.masterTJ.entity.ArticleListEntity;
import org.galdenix.masterTJ.entity.NewsRecommandEntity;
import org.galdenix.masterTJ.fragment.NewsCommonItemFragment;
import org.galdenix.masterTJ.fragment.NewsRecommandFragment;
import org.galdenix.masterTJ.ui.MainActivity;
import org.galdenix.masterTJ.ui.NewsContentActivity;
import org.galdenix.masterTJ.ViewUtil.SubPtrClassicFrameLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The recommended and the category feeds, and their paging rules. */
public class NewsFeedTest extends AppTestBase {
    /**
     * Set by recommendFeed; a is also set directly by recommendErrorRetryKeepsOneBanner, which
     * leaves c unset.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;

    /**
     * Returns the first matching fragment, or null when none matches. A cid of 0 matches on class
     * alone and reads no arguments; any other cid also compares the "categoryId" argument, so
     * page(NewsCommonItemFragment.class, 2) passes over a category fragment whose categoryId is 1.
     */
    private Fragment page(Class<?> type, int cid) {
        for (Fragment f : a.getSupportFragmentManager().findFragmentByTag("0").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && (cid == 0 || f.getArguments().getInt("categoryId") == cid)) return f;
        }
        return null;
    }

    private ListView recommendFeed() throws Exception {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        ListView lv = a.findViewById(R.id.newsrecommand_lv);
        // Page 1 counts as loaded once the banner is the one header and five data rows follow it.
        waitFor(() -> lv.getHeaderViewsCount() == 1 && rows(lv) == 5);
        return lv;
    }

    /** The 科技 tab chosen by a tap; its list once page 1 and the banner are in. */
    private ListView techFeed() throws Exception {
        recommendFeed();
        techTab();
        ListView lv = page(NewsCommonItemFragment.class, 2).getView().findViewById(R.id.news_lv);
        waitFor(() -> lv.getHeaderViewsCount() == 1 && rows(lv) == 5);
        return lv;
    }

    private void techTab() throws Exception {
        TabLayout tabs = a.findViewById(R.id.news_tablayout);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.news_viewpager)).getCurrentItem());
        // The pager may create the tab's fragment view later than the selection, so the list
        // lookup in techFeed has to wait for it.
        waitFor(() -> page(NewsCommonItemFragment.class, 2).getView() != null);
    }

    private static int rows(ListView lv) {
        // Data rows only; for example, a count of 6 with one banner header gives 5.
        return lv.getCount() - lv.getHeaderViewsCount();
    }

    /** The title the row at this list position shows (layout 1 or layout 2). */
    private static String title(ListView lv, int pos) {
        // Positions include the header, so position 0 is the banner and title(lv, 1) is the first
        // data row.
        View row = lv.getAdapter().getView(pos, null, lv);
        TextView t = row.findViewById(R.id.news_recommand_lv1_title);
        // Layout 1 rows carry news_recommand_lv1_title and layout 2 rows carry news_lv2_title; a
        // row with neither id fails on the next line.
        if (t == null) t = row.findViewById(R.id.news_lv2_title);
        return t.getText().toString();
    }

    private static String bannerTitle(ListView lv) {
        ViewGroup banner = lv.getAdapter().getView(0, null, lv).findViewById(R.id.banner);
        // The banner's second child is read as the TextView that holds the current slide's title.
        return ((TextView) banner.getChildAt(1)).getText().toString();
    }

    /** Scrolled to the last row and stopped, as the ListView tells its scroll listener. */
    private static void scrollToEnd(Fragment f, ListView lv) {
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f;
        // Reports the last position as the first visible one, with one visible item out of
        // getCount(), before the idle state that the fragment answers.
        l.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A pull down, once the last refresh has ended and its header gone back (it takes none before). */
    private static void pullDown(SubPtrClassicFrameLayout ptr) throws Exception {
        // The first wait keeps the new pull from arriving while the previous refresh is still
        // running.
        waitFor(() -> !ptr.isRefreshing());
        waitFor(() -> {
            // autoRefresh is called again on each check until the layout reports that it is
            // refreshing, because a call made while the header is still returning is not taken.
            ptr.autoRefresh(true);
            return ptr.isRefreshing();
        });
    }

    /** Type-2 rows with one, two and three pictures, bound in turn into one row view: the third picture shows again. */
    @SuppressWarnings("unchecked")
    static void pictureRows(ListView lv, Class<?> entity) throws Exception {
        // Unwrapping skips the banner header, so positions 0 to 2 below address the three data
        // rows directly.
        ListAdapter adapter = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        // The field is looked up on AbstractBaseAdapter, the class that declares it, because
        // getDeclaredField does not search superclasses.
        Field list = AbstractBaseAdapter.class.getDeclaredField("list");
        list.setAccessible(true);
        List<Object> rows = (List<Object>) list.get(adapter);
        // The adapter's own rows are replaced in place, so the list shows only these three rows
        // afterwards.
        rows.clear();
        for (String pictures : new String[] {"\"a\"", "\"a\",\"b\"", "\"a\",\"b\",\"c\""}) {
            // Gson builds each row from JSON of type 2 with one, two and then three picture
            // strings, using the entity class of the feed under test.
            rows.add(new Gson().fromJson("{\"type\":2,\"pictures\":[" + pictures + "]}", entity));
        }
        // One view is passed back as convertView each time. Row 1 has two pictures, so iv3 must be
        // hidden; row 2 has three, so iv3 must show again. This proves that reuse resets the third
        // picture's visibility.
        View row = adapter.getView(0, null, lv);
        row = adapter.getView(1, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.news_lv2_iv3).getVisibility());
        row = adapter.getView(2, row, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_lv2_iv3).getVisibility());
    }

    private int openedArticle() {
        // Robolectric hands each started intent out once, so consecutive calls check consecutive
        // article openings.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra gives -1, which fails against any expected article id.
        return next.getIntExtra("article_id", -1);
    }

    @Test
    public void recommendFeedPagesAndOpens() throws Exception {
        ListView lv = recommendFeed();
        assertEquals("国产科技企业发布新一代手机芯片", bannerTitle(lv));
        assertEquals("城市地铁新线路今日开通运营", title(lv, 1));
        assertNotNull(lv.getAdapter().getView(1, null, lv).findViewById(R.id.news_recommand_lv1_title));
        assertNotNull(lv.getAdapter().getView(3, null, lv).findViewById(R.id.news_lv2_title));
        assertEquals("科技板块领涨 三大指数集体收红", title(lv, 3));

        scrollToEnd(page(NewsRecommandFragment.class, 0), lv);
        // Page 2 adds four rows to the first five, giving 9.
        waitFor(() -> rows(lv) == 9);
        // With the header at position 0, position 9 is the last of the nine data rows.
        assertEquals("科技公司年度财报发布 营收稳步增长", title(lv, 9));

        // Position and id 3 select the third data row, whose article id is 3.
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
        assertEquals(3, openedArticle());
        // Child 0 of the list is the banner header; the first child of its banner view is the
        // slide pager, and clicking that pager's first page opens article 2.
        ViewGroup pager = (ViewGroup) ((ViewGroup) lv.getChildAt(0).findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(2, openedArticle());
        // Runs last because it rewrites the adapter's rows.
        pictureRows(lv, NewsRecommandEntity.DataEntity.class);
    }

    @Test
    public void categoryFeedPagesAndOpens() throws Exception {
        ListView lv = techFeed();
        assertEquals("量子计算研究取得新进展", bannerTitle(lv));
        assertEquals("国产科技企业发布新一代手机芯片", title(lv, 1));
        assertEquals("人工智能走进课堂 科技教育迎来新变化", title(lv, 2));

        scrollToEnd(page(NewsCommonItemFragment.class, 2), lv);
        // Page 2 of this category adds a single row: 5 + 1 = 6.
        waitFor(() -> rows(lv) == 6);
        assertEquals("5G网络覆盖扩大 科技让乡村生活更便捷", title(lv, 6));

        lv.performItemClick(lv.getAdapter().getView(6, null, lv), 6, 6);
        // The sixth data row, the one page 2 added, opens article 14.
        assertEquals(14, openedArticle());
        pictureRows(lv, ArticleListEntity.DataEntity.class);
    }

    /** A first page answered with an error code: its retry brings the rows under a single banner. */
    @Test
    public void recommendErrorRetryKeepsOneBanner() throws Exception {
        // Only the recommend request gets an error body, so the retry view comes from the
        // recommend state layout.
        serverAt(answering("recommend", 200, "{\"error\":1}"));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.newsrecommand_lv);
        // The wait requires both the retry view and the banner header.
        waitFor(() -> a.findViewById(R.id.state_layout_news_recommand).findViewById(R.id.state_retry) != null
                && lv.getHeaderViewsCount() == 1);
        // The normal server is restored before retry, so the retried request gets real rows.
        serverAt(SERVER);
        a.findViewById(R.id.state_layout_news_recommand).findViewById(R.id.state_retry).performClick();
        waitFor(() -> rows(lv) == 5);
        settle();
        // A header count of 1 after settling shows that the retry added no second banner.
        assertEquals(1, lv.getHeaderViewsCount());
    }

    /** Feeds still loading when the app is closed fail without a toast from the closed screens. */
    @Test
    public void closingBeforeFeedsFailShowsNothing() throws Exception {
        recommendFeed();
        // Inside the lambda, a pull-down refresh on the recommended list and the tech tab's first
        // load are both left waiting for answers; controller c is returned so that the screens can
        // be closed before the answers arrive.
        closeBeforeAnswer(() -> {
            pullDown(a.findViewById(R.id.news_recommand_refresh));
            techTab();
            waitFor(() -> ((SubPtrClassicFrameLayout) page(NewsCommonItemFragment.class, 2).getView()
                    .findViewById(R.id.news_refresh)).isRefreshing());
            return c;
        });
    }

    /** Recommend: "up" appends, an empty page keeps the rows, a pull reloads page 1 and replaces. */
    @Test
    public void recommendPagingAppendsAndPullReplaces() throws Exception {
        ListView lv = recommendFeed();
        Fragment f = page(NewsRecommandFragment.class, 0);
        scrollToEnd(f, lv);
        waitFor(() -> rows(lv) == 9);
        scrollToEnd(f, lv); // 第3页为空
        settle();
        // The empty page leaves the nine rows in place.
        assertEquals(9, rows(lv));

        pullDown(a.findViewById(R.id.news_recommand_refresh));
        // A reload of page 1 leaves five rows under one banner, so it replaced the nine rows
        // rather than adding to them.
        waitFor(() -> rows(lv) == 5 && lv.getHeaderViewsCount() == 1);
        assertEquals("城市地铁新线路今日开通运营", title(lv, 1));
    }

    /** Category: a page holding rows already shown adds none of them; a pull replaces with page 1. */
    @Test
    public void categoryPagingSkipsRowsAlreadyShown() throws Exception {
        ListView lv = techFeed();
        Fragment f = page(NewsCommonItemFragment.class, 2);
        scrollToEnd(f, lv);
        waitFor(() -> rows(lv) == 6);
        // The fragment's private page counter is reset through reflection.
        Field page = NewsCommonItemFragment.class.getDeclaredField("page");
        page.setAccessible(true);
        page.setInt(f, 0); // 下一页又是第1页：全是已显示的文章
        scrollToEnd(f, lv);
        settle();
        // The count stays at 6 and the first and last titles are unchanged, so rows already shown
        // were dropped and the order was kept.
        assertEquals(6, rows(lv));
        assertEquals("国产科技企业发布新一代手机芯片", title(lv, 1));
        assertEquals("5G网络覆盖扩大 科技让乡村生活更便捷", title(lv, 6));

        pullDown(f.getView().findViewById(R.id.news_refresh));
        // The pull brings back page 1 alone: five rows and one banner.
        waitFor(() -> rows(lv) == 5 && lv.getHeaderViewsCount() == 1);
    }
}
