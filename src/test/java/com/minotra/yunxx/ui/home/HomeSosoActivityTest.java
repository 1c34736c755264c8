/*
 * Drives the home search screen end to end under Robolectric against the in-process test server.
 * Each test starts signed in with HomeSosoActivity on top, types into et_soso and submits with key
 * code 66, which is Android's KEYCODE_ENTER. It then reads the results from the SosoFragment tabs:
 * tab 0 holds articles and tab 1 holds users. The tab and titles helpers turn fragment state into
 * plain title lists that can be compared directly. The last test writes a collection link straight
 * into the store, under its lock, before opening the collection variant of the search screen.
 */
package com.minotra.yunxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.R;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity;
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity1;
import com.minotra.yunxx.ui.home.bean.HomeAboutBeans;
import com.minotra.yunxx.ui.home.fragment.SosoFragment;
import com.minotra.yunxx.ui.me.activity.OtherUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 8: searching articles and users from the home feed, hiding a found article. */
@RunWith(RobolectricTestRunner.class)
public class HomeSosoActivityTest {
    /**
     * Recreated in openSearch before each test and stopped afterwards, so no app or server state
     * carries from one test to the next.
     */
    private AppDriver app;

    @Before
    public void openSearch() {
        app = AppDriver.launchSignedIn("13800000003");
        app.click("rl_home_soso");
        // Failing fast here keeps the later steps from running against the wrong screen.
        assertTrue(app.top() instanceof HomeSosoActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    private SosoFragment tab(int position) {
        // Scans the top activity's support fragments for the SosoFragment at the given position
        // and skips fragments of any other type. A missing tab throws an AssertionError naming the
        // index instead of returning null.
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (f instanceof SosoFragment && ((SosoFragment) f).getPosition() == position) return (SosoFragment) f;
        throw new AssertionError("no tab " + position);
    }

    private static List<String> titles(List<HomeAboutBeans.ListBean> list) {
        List<String> titles = new ArrayList<>();
        for (HomeAboutBeans.ListBean b : list) titles.add(b.getTitle());
        return titles;
    }

    @Test
    public void findsArticlesAndUsersAndOpensAUser() {
        // This query matches exactly one article title, so tab 0 must hold that single title after
        // the search is submitted.
        app.type("et_soso", "理财");
        app.key("et_soso", 66);
        assertEquals(java.util.Collections.singletonList("理财入门的五个习惯"), titles(tab(0).getArticleList()));
        // A new query replaces the earlier results rather than adding to them. No article matches
        // it, yet a user name appears in the screen dump.
        app.type("et_soso", "张");
        app.key("et_soso", 66);
        assertEquals(0, tab(0).getArticleList().size());
        assertTrue(AppDriver.screenText(), AppDriver.screenText().contains("#tv_detail_name 张三"));
        // Clicks row 0 of the users tab. settle lets the navigation finish before the top activity
        // and its id extra are checked.
        RecyclerView users = tab(1).getView().findViewById(R.id.rv_soso);
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        assertTrue(app.top() instanceof OtherUserActivity);
        assertEquals(app.server.store.userByMobile("13800000001").id, app.top().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void aHiddenArticleLeavesTheResults() {
        // A character common to many titles, so at least two articles come back; with fewer,
        // dropping the first would leave nothing to compare.
        app.type("et_soso", "的");
        app.key("et_soso", 66);
        List<String> found = titles(tab(0).getArticleList());
        assertTrue(found.toString(), found.size() >= 2);
        RecyclerView rows = tab(0).getView().findViewById(R.id.rv_soso);
        // Presses the first row's delete control, then confirms on tv_open_vip. The expected list
        // is the original minus its first title, for example [A, B, C] becomes [B, C].
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_about_del).performClick();
        app.settle();
        app.click("tv_open_vip");
        assertEquals(found.subList(1, found.size()), titles(tab(0).getArticleList()));
        // A pull-to-refresh reloads the list from the server, so getting the same list afterwards
        // shows the article was hidden server-side and not only removed locally.
        app.swipe("refreshlayout_soso", 1500);
        assertEquals(found.subList(1, found.size()), titles(tab(0).getArticleList()));
    }

    @Test
    public void myCollectionsAreListedOnceWhenDeleteIsPressedOnTheEmptyField() {
        Store store = app.server.store;
        // Holds the store's monitor while adding the link, so this write cannot interleave with
        // other code that locks the store.
        synchronized (store) {
            Store.Link collect = new Store.Link();
            collect.id = store.newId();
            collect.user_id = store.userByMobile("13800000003").id;
            // get() throws if no article has this title, so a change to the test data fails here.
            collect.to_id = store.articles.values().stream().filter(a -> a.title.equals("团队协作的三点经验")).findFirst().get().id;
            store.collects.add(collect);
        }
        // Starts the collect=true variant of the search screen directly instead of navigating to
        // it.
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeSosoActivity1.class).putExtra("collect", true));
        app.key("et_soso", 67); // its down and its up each search from the first page
        // Exactly one item, the seeded collection, even though both halves of the key press start
        // a search.
        assertEquals(1, ((HomeSosoActivity1) app.top()).getList().size());
    }
}
