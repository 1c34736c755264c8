/*
 * Checks the lists reached from the Me tab: statistics, collections with search inside them, the
 * user's own articles, fans and following, and the blacklist. Each test calls meTab to sign in a
 * given account and open the tab, then works through on-screen text. row finds a list item by its
 * text. It uses app, which scans window roots from last to first; withText, which searches shown
 * views depth first; and a climb up the parents to the direct child of a RecyclerView. search
 * types into et_soso and dispatches the Enter key itself.
 */
package com.minotra.yunxx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.R;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity;
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity1;
import com.minotra.yunxx.ui.me.activity.MeNoUserActivity;
import com.minotra.yunxx.ui.me.activity.OtherUserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 36 (statistics), 37 (collections), 38 (search a user's articles), 39 (fans / following), 41 (blacklist). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeListsTest {
    private AppDriver app;

    private void meTab(String mobile) {
        app = AppDriver.launchSignedIn(mobile);
        app.click("我的");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void myStatisticsShowTheLikesOnMyArticles() {
        meTab("13800000001");
        app.click("ll_look_sum");
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("#tv_sum_title 总计数据") && screen.contains("#tv_sum_good 3"));
    }

    @Test
    public void myCollectionsOpenAndSearchInside() {
        meTab("13800000002");
        app.click("ll_me_collect");
        assertTrue(AppDriver.screenText().contains("[移动应用的发布流程]"));
        app.click("rl_home_soso");
        assertTrue(app.top() instanceof HomeSosoActivity1);
        search("理财");
        assertFalse(app.topText().contains("[移动应用的发布流程]"));
        search("发布");
        assertTrue(AppDriver.screenText().contains("[移动应用的发布流程]"));
        app.back();
        ((View) com.minotra.yunxx.ui.fragment.MeFragmentTest.hinted("移动应用的发布流程")).performClick();
        app.settle();
        assertTrue(app.top() instanceof HomeDetailActivity);
    }

    @Test
    public void searchInsideMyArticles() {
        meTab("13800000001");
        app.click("搜索文章");
        assertTrue(AppDriver.screenText().contains("[如何写好一篇技术文章]"));
        search("团队");
        String screen = app.topText();
        assertTrue(screen, screen.contains("[团队协作的三点经验]") && !screen.contains("[如何写好一篇技术文章]"));
    }

    @Test
    public void followAFanBackFromMyFansList() {
        meTab("13800000001");
        app.click("ll_fs");
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("我的粉丝") && screen.contains("李四") && screen.contains("王五"));
        // Before following back, the row's button reads 关注. After the click, the store must hold a
        // follow from the signed-in user to this fan, and the freshly looked-up row must read 已关注.
        TextView follow = row("王五").findViewById(R.id.tv_detail_gzhu);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        app.settle();
        Store s = app.server.store;
        synchronized (s) {
            assertTrue(s.has(s.follows, id(s, "13800000001"), id(s, "13800000003")));
        }
        assertEquals("已关注", ((TextView) row("王五").findViewById(R.id.tv_detail_gzhu)).getText().toString());
        app.back();
        // Back on the Me tab, the following count must read 2.
        assertEquals("2", ((TextView) app.find("tv_get_about_num")).getText().toString());
        app.click("ll_about");
        assertTrue(AppDriver.screenText().contains("我的关注"));
        row("王五").performClick();
        app.settle();
        assertTrue(app.top() instanceof OtherUserActivity);
    }

    @Test
    public void unblockAUserFromMyBlacklist() {
        meTab("13800000001");
        Store s = app.server.store;
        // The blacklist entry goes straight into the store under its lock before the blacklist
        // screen opens, so the screen must load it from the server.
        synchronized (s) {
            Store.Link l = new Store.Link();
            l.id = s.newId();
            l.user_id = id(s, "13800000001");
            l.to_id = id(s, "13800000003");
            s.blacklist.add(l);
        }
        app.click("rl_me_setting");
        app.click("ll_setting_no_nuse");
        assertTrue(app.top() instanceof MeNoUserActivity);
        // On this screen the row's tv_detail_gzhu button removes the entry. The store list must
        // then be empty and the screen must show its empty-state text.
        row("王五").findViewById(R.id.tv_detail_gzhu).performClick();
        app.settle();
        assertEquals("解除黑名单成功", ShadowToast.getTextOfLatestToast());
        synchronized (s) {
            assertTrue(s.blacklist.isEmpty());
        }
        assertTrue(AppDriver.screenText().contains("加入黑名单将无法浏览你的专栏"));
    }

    private void search(String text) {
        EditText et = (EditText) app.find("et_soso");
        et.setText(text);
        et.requestFocus();
        org.robolectric.Shadows.shadowOf(app.top()).setCurrentFocus(et); // the focused field, as on a device
        // Dispatches only an ACTION_DOWN Enter straight to the field, with no matching ACTION_UP.
        // settle lets the search request finish.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.settle();
    }

    static int id(Store s, String mobile) {
        // A linear scan over all users. An unknown mobile throws rather than returning a default
        // id that would match nothing.
        for (Store.User u : s.users.values()) if (u.mobile.equals(mobile)) return u.id;
        throw new AssertionError(mobile);
    }

    /** The list row that shows this text. */
    static View row(String text) {
        View v = app(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View app(String text) {
        java.util.List<View> roots = AppDriver.roots();
        // Searches roots from the last one back, so a dialog or newer window is matched before the
        // views under it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = withText(roots.get(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("no " + text + "\n" + AppDriver.screenText());
    }

    private static View withText(View v, String text) {
        // Hidden views and their whole subtrees are skipped, so text on a covered or collapsed
        // view never matches.
        if (!v.isShown()) return null;
        // contentEquals compares the full character sequence, styled text included, so a partial
        // match does not count.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
