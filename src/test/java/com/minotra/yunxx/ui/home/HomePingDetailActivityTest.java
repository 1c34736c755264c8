/*
 * Tests HomePingDetailActivity, the reply thread of a comment, reached from one seeded article's
 * page. Before each test, openArticle signs in, keeps the Store and the article, and opens
 * HomeDetailActivity. The tests then open a thread by clicking a reply's text or a comment's reply
 * control. comment looks a Store comment up by its exact content, so likes, reply parents and
 * report targets can be checked on the server side.
 */
package com.minotra.yunxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity;
import com.minotra.yunxx.ui.home.activity.HomePingDetailActivity;
import com.minotra.yunxx.ui.me.activity.CommitJubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: a comment's thread, opened from the article's comment list: reply, like, report, more replies. */
@RunWith(RobolectricTestRunner.class)
public class HomePingDetailActivityTest {
    private AppDriver app;
    /**
     * Kept for comment() and the tests; set in openArticle.
     */
    private Store store;
    private Store.Article article;

    @Before
    public void openArticle() {
        app = new AppDriver();
        app.signIn("13800000003", "123456");
        store = app.server.store;
        // The article whose seeded comments and replies the tests use.
        article = store.articles.values().stream().filter(a -> a.title.equals("移动应用的发布流程")).findFirst().get();
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("id", article.id));
    }

    @After
    public void stop() {
        app.stop();
    }

    private Store.Comment comment(String content) {
        synchronized (store) {
            // findFirst().get() throws NoSuchElementException when no comment has exactly this
            // content.
            return store.comments.values().stream().filter(c -> c.content.equals(content)).findFirst().get();
        }
    }

    @Test
    public void aThreadIsLikedReportedAndRepliedAndTheLikeComesBack() {
        int me = store.userByMobile("13800000003").id;
        // Clicking the text of a shown reply opens the thread of the comment it belongs to.
        app.click("张三 回复 李四: 谢谢支持");
        assertTrue(app.top() instanceof HomePingDetailActivity);
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("写得很清楚，收藏了") && screen.contains("#tv_pl 谢谢支持"));
        // Blanking and restoring the token imitates a signed-out tap without signing in again.
        String token = com.garriro.network.utils.SPUtils.getInstance().getString("token");
        com.garriro.network.utils.SPUtils.getInstance().put("token", "");
        app.click("rl_good"); // signed out: the login screen, and the like stays as it was
        assertTrue(app.top() instanceof com.minotra.yunxx.ui.login.activity.LoginActivity);
        app.back();
        com.garriro.network.utils.SPUtils.getInstance().put("token", token);
        // rl_good likes the thread's top comment and rl_goods likes the reply; each is checked in
        // the Store.
        app.click("rl_good");
        assertTrue(comment("写得很清楚，收藏了").liked_by.contains(me));
        app.click("rl_goods");
        assertTrue(comment("谢谢支持").liked_by.contains(me));
        // Reporting a comment opens CommitJubActivity with type 3 and the reply's id, where
        // reporting a user uses type 1.
        app.click("rl_delete");
        assertTrue(app.top() instanceof CommitJubActivity);
        assertEquals(3, app.top().getIntent().getIntExtra("type", 0));
        assertEquals(comment("谢谢支持").id, app.top().getIntent().getIntExtra("id", 0));
        app.back();
        app.click("rl_pl");
        app.type("et_diolog_pl", "说得对");
        app.click("tv_diolog_pl_commit");
        // The new reply's parent_id is the id of the comment it answers.
        assertEquals(comment("谢谢支持").id, comment("说得对").parent_id);
        screen = AppDriver.screenText();
        // The thread shows the chain as the parent text, "//@", the author and then the new text.
        assertTrue(screen, screen.contains("谢谢支持//@张三: 说得对"));
        // the system back hands the comment's like to the article page too
        app.back();
        assertTrue(app.top() instanceof HomeDetailActivity);
        screen = AppDriver.screenText();
        // The like given in the thread shows on the article page after back.
        assertTrue(screen, screen.contains("#tv_detail_pl_goods_num 1"));
    }

    @Test
    public void theFirstReplyShowsUpAndMoreRepliesLoad() {
        // The first tap opens the thread of the newest comment; with no replies, rl_all_huif stays
        // hidden.
        app.click("tv_pl_huif"); // the newest comment, 期待下一篇, has no replies yet
        assertFalse(app.top().findViewById(com.minotra.yunxx.R.id.rl_all_huif).isShown());
        // Tapping tv_pl_huif again on the thread page opens the reply input.
        app.click("tv_pl_huif");
        app.type("et_diolog_pl", "谢谢你的期待呀");
        app.click("tv_diolog_pl_commit");
        assertTrue(app.top().findViewById(com.minotra.yunxx.R.id.rl_all_huif).isShown());
        assertTrue(AppDriver.screenText().contains("#tv_pl 谢谢你的期待呀"));
        app.back();
        Store.Comment root = comment("期待下一篇");
        synchronized (store) {
            // Eleven more replies by the comment's own author, with parent and root set to that
            // comment; with the reply just made there are 12 replies.
            for (int i = 0; i < 11; i++) {
                Store.Comment c = new Store.Comment();
                c.id = store.newId();
                c.article_id = article.id;
                c.user_id = c.to_user_id = root.user_id;
                c.parent_id = c.root_id = root.id;
                c.content = "补充" + i;
                store.comments.put(c.id, c);
            }
        }
        app.click("tv_pl_huif");
        RecyclerView replies = (RecyclerView) app.find("rv_detail_ping");
        // The first page holds 10 replies, and all 10 are laid out as child views.
        assertEquals(10, replies.getAdapter().getItemCount());
        assertEquals(10, replies.getChildCount()); // all laid out, one under the other
        ((android.support.v4.widget.NestedScrollView) ((android.view.ViewGroup) app.find("refreshlayout_ping_detail"))
                .getChildAt(0)).fullScroll(android.view.View.FOCUS_DOWN);
        // The swipe at the bottom loads the last 2 replies, for 12.
        app.swipe("refreshlayout_ping_detail", -1500);
        assertEquals(12, replies.getAdapter().getItemCount());
    }
}
