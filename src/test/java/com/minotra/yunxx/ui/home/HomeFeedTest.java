/*
 * Covers the home screen's two feed tabs: AboutFragment for all articles and AboutFragment1 for
 * articles by followed users. It checks paging with one ad per page, opening rows and ads, hiding
 * an article, and the double tap on the title bar that reloads the feed and scrolls back to the
 * top. It also checks the profile cached in SPUtils at sign-in, and the following tab reloading
 * once after a follow. fragment walks the top activity's fragment tree to reach the tab pages, and
 * add puts published articles straight into the Store so the next load returns them.
 */
package com.minotra.yunxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.widget.NestedScrollView;

import com.garriro.network.utils.SPUtils;
import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity;
import com.minotra.yunxx.ui.home.bean.HomeAboutBeans;
import com.minotra.yunxx.ui.home.fragment.AboutFragment;
import com.minotra.yunxx.ui.home.fragment.AboutFragment1;
import com.minotra.yunxx.ui.me.activity.MeHelpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 4-7: the home feed's two tabs, hiding an article, the double tap on the title bar, the profile cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Throws AssertionError naming the fragment class when the tree has none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        T found = fragment(((FragmentActivity) app.top()).getSupportFragmentManager(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    /** The feed's pages are the home tab's own fragments. */
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentManager fm, Class<T> type) {
        // Checks each fragment of this manager first, then searches the child managers of added
        // fragments only; returns the first instance found.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Gives the article a fresh Store id, type 1, status 2 and a title, and sets author and source
     * to the same text.
     */
    private static Store.Article add(Store store, int userId, String title) {
        synchronized (store) {
            Store.Article a = new Store.Article();
            a.id = store.newId();
            a.user_id = userId;
            a.type = 1;
            a.status = 2;
            a.title = title;
            a.author = a.source = "测试";
            store.articles.put(a.id, a);
            return a;
        }
    }

    /**
     * The set drops repeated ids, so comparing its size with the list size shows duplicates.
     */
    private static Set<Integer> ids(List<HomeAboutBeans.ListBean> list) {
        Set<Integer> ids = new HashSet<>();
        for (HomeAboutBeans.ListBean b : list) ids.add(b.getId());
        return ids;
    }

    @Test
    public void feedLoadsPageByPageAndOpensArticlesAndAds() {
        app = new AppDriver();
        // Twelve extra articles by user 13800000002 are stored before the app starts, so the feed
        // has a second page.
        for (int i = 0; i < 12; i++) add(app.server.store, app.server.store.userByMobile("13800000002").id, "新文章" + i);
        app.start(new Intent(RuntimeEnvironment.getApplication(), com.minotra.yunxx.ui.activity.MainActivitys.class));
        // The feed is read only after tv_agree has been clicked.
        app.click("tv_agree");
        AboutFragment feed = fragment(AboutFragment.class);
        assertEquals("团队协作的三点经验", feed.getList().get(0).getTitle()); // the hot article leads
        assertEquals(12, feed.getList().size()); // + 10 rows + the feed ad
        ((NestedScrollView) app.find("sv_about")).fullScroll(View.FOCUS_DOWN);
        // Scrolled to the bottom first, so the upward swipe loads page two.
        app.swipe("refreshlayout_about", -1500);
        assertEquals(20, feed.getList().size()); // + 7 rows + the ad of page 2
        // The two ads share one id: 12 + 8 = 20 entries, yet 18 article ids plus one ad id make
        // 19.
        assertEquals(19, ids(feed.getList()).size()); // 18 articles, each once, and the one feed ad
        // a row opens its article, the ad row its link
        RecyclerView rows = (RecyclerView) app.find("rv_about");
        // The row at adapter position 1 must open HomeDetailActivity with that row's id as the
        // "id" extra.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        app.settle();
        assertTrue(app.top() instanceof HomeDetailActivity);
        assertEquals(feed.getList().get(1).getId(), app.top().getIntent().getIntExtra("id", 0));
        app.back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out again
        // Finds the first entry whose is_ad() is 1 and clicks that row.
        int ad = 0;
        while (feed.getList().get(ad).is_ad() != 1) ad++;
        rows.findViewHolderForAdapterPosition(ad).itemView.performClick();
        app.settle();
        assertTrue(app.top() instanceof MeHelpActivity);
        assertEquals(app.server.base + "h5/app", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aHiddenArticleStaysOutWhenTheTitleDoubleTapReloads() {
        app = AppDriver.launchSignedIn("13800000003");
        AboutFragment feed = fragment(AboutFragment.class);
        HomeAboutBeans.ListBean second = feed.getList().get(1);
        RecyclerView rows = feed.getView().findViewById(com.minotra.yunxx.R.id.rv_about);
        // Clicks the delete control inside the second row rather than the row itself.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(com.minotra.yunxx.R.id.rl_about_del).performClick();
        app.settle();
        assertTrue(AppDriver.screenText().contains("不观看这一篇文章?"));
        app.click("tv_open_vip");
        assertFalse(ids(feed.getList()).contains(second.getId()));
        // a new article comes in with the double tap on the title bar; the hidden one stays out
        Store.Article fresh = add(app.server.store, app.server.store.userByMobile("13800000001").id, "刚发布的文章");
        NestedScrollView scroll = feed.getView().findViewById(com.minotra.yunxx.R.id.sv_about);
        // Starting at scroll offset 400 means the later check for 0 shows the double tap scrolled
        // back to the top.
        scroll.scrollTo(0, 400);
        // Two clicks in a row make the double tap.
        app.click("rl_home_left");
        app.click("rl_home_left");
        // 1000 ms of looper time lets the reload and the smooth scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        app.settle();
        scroll.computeScroll(); // the frame that draws the end of the smooth scroll
        // The new article takes position 1, after the leading entry.
        assertEquals(fresh.id, feed.getList().get(1).getId());
        assertFalse(ids(feed.getList()).contains(second.getId()));
        assertEquals(0, scroll.getScrollY());
        // the double tap, then the app closes before the scroll is due: nothing is left to scroll
        app.click("rl_home_left");
        app.click("rl_home_left");
        app.back();
        app.back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }


    @Test
    public void cachesTheProfileAtHome() {
        app = AppDriver.launchSignedIn("13800000003");
        SPUtils sp = SPUtils.getInstance();
        assertEquals("王五", sp.getString("nick_name"));
        assertEquals("13800000003", sp.getString("mobile"));
        // user_ids has to mirror user_id.
        assertEquals(sp.getString("user_id"), sp.getString("user_ids"));
    }

    @Test
    public void followingFromAnArticleReloadsTheFollowingTabInPlace() {
        app = AppDriver.launchSignedIn("13800000003"); // follows 张三
        AboutFragment1 following = fragment(AboutFragment1.class);
        AboutFragment all = fragment(AboutFragment.class);
        // Both tab sizes are taken before the follow.
        int before = following.getList().size(), everything = all.getList().size();
        Store.Article byLi = app.server.store.articles.values().stream().filter(a -> a.title.startsWith("理财")).findFirst().get();
        // Follows the author of the first article whose title starts with "理财", from that
        // article's page.
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("id", byLi.id));
        app.click("tv_detail_gzhu");
        // Back alone, with no swipe, has to reload the following tab.
        app.back();
        assertTrue(ids(following.getList()).contains(byLi.id));
        // Equal sizes mean the reloaded list holds no duplicates.
        assertEquals(following.getList().size(), ids(following.getList()).size());
        assertEquals(before + 2, following.getList().size()); // 李四's two articles
        // The all-articles tab keeps its size, so only the following tab was reloaded.
        assertEquals(everything, all.getList().size());
        // once reloaded, a later return does not reload again
        Store.Article fresh = add(app.server.store, byLi.user_id, "关注后的新文章");
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("id", byLi.id));
        app.back();
        assertFalse(ids(following.getList()).contains(fresh.id));
    }
}
