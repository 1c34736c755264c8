/*
 * Checks the signed-in user's own tab on the main screen, reached by clicking "我的" before each
 * test. It covers the profile fields, the fan and follow counts, the article list with its draft
 * tab, pull-to-refresh, long-press deletion and paging at the end of the list. Edits to the
 * server's Store are made under its lock before a reload, so the reload can only pass if it
 * fetches fresh data. idOf finds articles by title, and hinted finds a shown row by its hint text,
 * because row titles appear as EditText hints.
 */
package com.minotra.yunxx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.R;
import com.minotra.yunxx.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25 (my profile tab) and 26 (my article lists by tab). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeFragmentTest {
    private AppDriver app;

    @Before
    public void openMeTab() {
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void showsMyProfileAndCountsAndPullReloadsMyList() {
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("#tv_me_name 张三") && screen.contains("#tv_me_type 产品经理"));
        assertTrue(screen, screen.contains("#tv_me_band_name 示例科技有限公司") && screen.contains("个性签名: 记录工作与生活"));
        assertEquals(View.VISIBLE, app.find("iv_me_band_name").getVisibility());
        // Both counts are read back as the TextViews' strings, not parsed numbers.
        assertEquals("2", text("tv_get_fs_num"));     // fans: 李四, 王五
        assertEquals("1", text("tv_get_about_num"));  // follows 李四
        // The draft article must stay out of the default list and appear only under the draft tab.
        assertTrue(screen, screen.contains("[如何写好一篇技术文章]") && !screen.contains("草稿：下周计划"));

        synchronized (app.server.store) {
            app.server.store.articles.get(idOf("如何写好一篇技术文章")).title = "改过的标题";
        }
        app.pull("refreshlayout_me", true);
        assertTrue(AppDriver.screenText().contains("[改过的标题]"));
    }

    @Test
    public void draftsTabAndLongPressDeletesMyArticle() {
        app.click("草稿");
        assertTrue(AppDriver.screenText().contains("[草稿：下周计划]"));
        app.click("全部");
        int id = idOf("如何写好一篇技术文章");
        // performLongClick calls the row's listener directly; settle lets the dialog come up so
        // its confirm button tv_open_vip can be clicked.
        hinted("如何写好一篇技术文章").performLongClick();
        app.settle();
        app.click("tv_open_vip");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        synchronized (app.server.store) {
            // Deletion only sets the deleted flag, so the article stays in the map under the same
            // id and can still be read here.
            assertTrue(app.server.store.articles.get(id).deleted);
        }
        // Another of the user's articles still shows after the deletion.
        assertTrue(AppDriver.screenText().contains("[团队协作的三点经验]"));
    }

    @Test
    public void reachingTheEndOfMyListLoadsTheNextPageEachArticleOnce() { // job 26
        // Adds 12 published articles (type 1, status 2) for the signed-in user before the refresh,
        // so the list has more than one page.
        synchronized (app.server.store) {
            for (int i = 0; i < 12; i++) {
                Store.Article a = new Store.Article();
                a.id = app.server.store.newId();
                a.user_id = app.server.store.userByMobile("13800000001").id;
                a.type = 1;
                a.status = 2;
                a.title = "新文章" + i;
                app.server.store.articles.put(a.id, a);
            }
        }
        app.pull("refreshlayout_me", true);
        RecyclerView rows = (RecyclerView) app.find("rv_me_about1");
        // The first page holds 10 rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        // Scrolling to the last loaded row puts the list at its end, so the upward swipe triggers
        // loading the next page.
        rows.scrollToPosition(9);
        app.swipe("refreshlayout_me_about", -1500);
        // A set of ids exposes repeats: if page two repeated rows from page one, the set would be
        // smaller than the item count.
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (com.minotra.yunxx.ui.me.bean.MeInfoArticleBean.ListBean b : ((com.minotra.yunxx.ui.adapter.MeDetailAdapter) rows.getAdapter()).getData())
            ids.add(b.getId());
        assertEquals(15, rows.getAdapter().getItemCount()); // 12 new + 3 published before
        assertEquals(15, ids.size());
    }

    /**
     * Scans the articles for an exact title match and returns the first found in the map's order;
     * throws AssertionError carrying the title when none matches.
     */
    int idOf(String title) {
        synchronized (app.server.store) {
            for (Store.Article a : app.server.store.articles.values()) if (a.title.equals(title)) return a.id;
        }
        throw new AssertionError(title);
    }

    /**
     * Casts the view found by id name to TextView and returns its current text.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The shown row title (an EditText hint) with this text. */
    public static TextView hinted(String hint) {
        // Tries each window root in turn and returns the first match; the failure message carries
        // the whole screen text.
        for (View root : AppDriver.roots()) {
            TextView t = hinted(root, hint);
            if (t != null) return t;
        }
        throw new AssertionError("no row " + hint + "\n" + AppDriver.screenText());
    }

    /**
     * Depth-first search that prunes subtrees that are not shown; a match must have the id
     * tv_about_content and a hint exactly equal to the given text.
     */
    private static TextView hinted(View v, String hint) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getId() == R.id.tv_about_content
                && hint.contentEquals(((TextView) v).getHint())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = hinted(((ViewGroup) v).getChildAt(i), hint);
            if (t != null) return t;
        }
        return null;
    }
}
