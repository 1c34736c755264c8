/*
 * Exercises HomeDetailActivity, the article page, against AppDriver's in-process server. It covers
 * the author card, recommended articles and the ad, comments with their length rule, likes sent in
 * one batch, collecting, following and sharing. It also covers closed comments and likes, a
 * signed-out reader, and an article that never loads. Each test builds its own driver through
 * article or open, optionally signs in, picks a seeded article by title and starts the activity
 * with its id as "id". Assertions check both the screen and the Store, so each action is seen at
 * the UI and on the server.
 */
package com.minotra.yunxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity;
import com.minotra.yunxx.ui.login.activity.LoginActivity;
import com.minotra.yunxx.ui.me.activity.MeHelpActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 9-11, 13-16: reading an article, its comments, likes, collecting, following and sharing. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailActivityTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the article with this title as the user with this phone (null: logged out). */
    private Store.Article open(String mobile, String title) {
        // Split into article and show so that a test can change the Store between picking the
        // article and opening it.
        Store.Article a = article(mobile, title);
        show(a);
        return a;
    }

    private Store.Article article(String mobile, String title) {
        // Each call builds a fresh driver; a null mobile leaves it signed out.
        app = new AppDriver();
        if (mobile != null) app.signIn(mobile, "123456");
        synchronized (app.server.store) {
            // findFirst().get() throws NoSuchElementException when no article has this exact
            // title.
            return app.server.store.articles.values().stream().filter(a -> a.title.equals(title)).findFirst().get();
        }
    }

    private void show(Store.Article a) {
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("id", a.id));
    }

    /**
     * Store id of the user with this mobile, used to check follow, like and collect relations.
     */
    private int user(String mobile) {
        return app.server.store.userByMobile(mobile).id;
    }

    private String text(String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }

    @Test
    public void readsAuthorAdsRecommendedAndComments() {
        open("13800000002", "如何写好一篇技术文章");
        String screen = AppDriver.screenText();
        // The title is shown as the view's hint, not its text.
        assertEquals("如何写好一篇技术文章", ((TextView) app.find("tv_detail_title")).getHint().toString());
        assertTrue(screen, screen.contains("#tv_about_detail_name 张三-产品经理") && screen.contains("示例科技有限公司"));
        // In the seed data this reader already follows the author, so the button starts as
        // followed.
        assertEquals("已关注", text("tv_detail_gzhu"));
        assertTrue(screen, screen.contains("#tv_item_comm 团队协作的三点经验"));
        assertTrue(screen, screen.contains("#tv_about_detail_gg_title 专注好内容"));
        assertTrue(screen, screen.contains("#tv_about_detail_pl 评论 1") && screen.contains("很实用"));
        assertTrue(app.find("rl_open_mp").isShown());
        ((android.support.v7.widget.RecyclerView) app.find("rv_about_detail_gg")).getChildAt(0).performClick();
        app.settle();
        assertTrue(app.top() instanceof MeHelpActivity);
        assertEquals(app.server.base + "h5/app", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void commentsNeedFifteenCharactersAndComeBackInTheList() {
        Store.Article a = open("13800000003", "移动应用的发布流程");
        app.click("rl_input_pl");
        // This text is 14 characters, one short of the minimum, so it is refused and the Store
        // keeps its 3 comments.
        app.type("et_diolog_pl", "这篇文章写得非常清楚明白谢谢");
        app.click("tv_diolog_pl_commit");
        assertEquals("至少输入15字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, app.server.store.commentNum(a));
        // The second try adds a full-width exclamation mark to reach 15 characters and is padded
        // with spaces; the screen check then expects the mark shown as an ASCII "!".
        app.type("et_diolog_pl", "  这篇文章写得非常清楚明白谢谢！ ");
        app.click("tv_diolog_pl_commit");
        assertEquals(4, app.server.store.commentNum(a));
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("这篇文章写得非常清楚明白谢谢!") && screen.contains("评论 4"));
        // the comment list: like the newest comment, then its author's avatar opens the profile
        app.click("ll_pl_zan");
        Store.Comment newest = null;
        for (Store.Comment c : app.server.store.comments.values()) if (c.article_id == a.id) newest = c;
        assertTrue(newest.liked_by.contains(user("13800000003")));
        assertEquals("1", text("tv_detail_pl_goods_num"));
    }

    @Test
    public void closedCommentsAndLikesAreRefusedAndTheCardHidden() {
        Store.Article a = article("13800000003", "理财入门的五个习惯");
        synchronized (app.server.store) {
            // All three switches are turned off before the page opens, so it loads with comments,
            // likes and the rl_open_mp card already closed.
            a.is_comment = 0;
            a.is_thumb = 0;
            a.is_open = 0;
        }
        show(a);
        assertEquals("作者已关闭评论", text("tv_input_pl"));
        assertFalse(app.top().findViewById(com.minotra.yunxx.R.id.rl_open_mp).isShown());
        app.click("rl_detail_good");
        assertEquals("该用户已关闭点赞", ShadowToast.getTextOfLatestToast());
        app.click("rl_input_pl");
        app.type("et_diolog_pl", "这篇文章写得非常清楚明白谢谢！");
        app.click("tv_diolog_pl_commit");
        assertEquals("该用户已关闭评论功能", ShadowToast.getTextOfLatestToast());
        // Neither refused action reached the server: no comment was stored.
        assertEquals(0, app.server.store.commentNum(a));
    }

    @Test
    public void loggedOutCommentAndFollowGoToLoginAndSendNothing() {
        Store.Article a = open(null, "理财入门的五个习惯");
        // Snapshot of the follow count; taps made while signed out must leave it unchanged.
        int follows = app.server.store.follows.size();
        app.click("tv_detail_gzhu");
        assertTrue(app.top() instanceof LoginActivity);
        // The refused follow must not have posted a sticky EventData.
        assertEquals(null, EventBus.getDefault().getStickyEvent(com.minotra.yunxx.ui.bean.EventData.class));
        app.back();
        app.click("rl_input_pl");
        app.type("et_diolog_pl", "这篇文章写得非常清楚明白谢谢！");
        app.click("tv_diolog_pl_commit");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals(follows, app.server.store.follows.size());
        assertEquals(0, app.server.store.commentNum(a));
    }

    @Test
    public void tapsOnLikeAreSentAsOneBatch() {
        Store.Article a = open("13800000003", "移动应用的发布流程");
        // The three taps update the screen at once (3 stored likes plus 3 taps shows 6, with
        // "+3"), while the Store still holds 3.
        for (int i = 0; i < 3; i++) app.click("rl_detail_good");
        assertEquals("6", text("tv_detail_good_num"));
        assertEquals("+3", text("tv_detail_good"));
        assertEquals(3, app.server.store.likeNum(a));
        // After 2500 ms of main-looper time the pending batch is sent, and settle lets it finish;
        // the Store then has 3 + 3 = 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        app.settle();
        assertEquals(6, app.server.store.likeNum(a));
    }

    @Test
    public void collectsTheArticleAndARecommendedOne() {
        Store.Article a = open("13800000003", "团队协作的三点经验");
        int me = user("13800000003");
        app.click("rl_detail_collect");
        assertTrue(app.server.store.has(app.server.store.collects, me, a.id));
        // A second tap on collect removes the relation it just added.
        app.click("rl_detail_collect");
        assertFalse(app.server.store.has(app.server.store.collects, me, a.id));
        // Collects the first recommended article; with the article's own collect undone, this user
        // has exactly one collect.
        app.click("rl_item_comm_collect");
        assertEquals(1, app.server.store.collects.stream().filter(l -> l.user_id == me).count());
        assertEquals("已收藏", text("tv_comm_is_collect"));
    }

    @Test
    public void followsAndUnfollowsTheAuthor() {
        open("13800000003", "理财入门的五个习惯");
        // me is the reader, li the article's author.
        int me = user("13800000003"), li = user("13800000002");
        app.click("tv_detail_gzhu");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text("tv_detail_gzhu"));
        assertTrue(app.server.store.has(app.server.store.follows, me, li));
        app.click("tv_detail_gzhu");
        assertEquals("您已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text("tv_detail_gzhu"));
        assertFalse(app.server.store.has(app.server.store.follows, me, li));
    }

    @Test
    public void sharesToWechat() {
        Store.Article a = open("13800000003", "理财入门的五个习惯");
        // SHOWN records each share that is shown; the last entry is the one this click made.
        int before = OnekeyShare.SHOWN.size();
        app.click("ll_share_wx");
        OnekeyShare shown = OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1);
        assertEquals(before + 1, OnekeyShare.SHOWN.size());
        assertEquals(Wechat.NAME, shown.getPlatform());
        assertEquals(a.title, shown.getTitle());
        // Sharing also raises the article's relay_num from 0 to 1.
        assertEquals(1, a.relay_num);
    }

    @Test
    public void backAfterTheArticleFailedToLoadCloses() {
        Store.Article a = article(null, "移动应用的发布流程");
        // With the server stopped the detail request gets no answer; back must still finish the
        // activity, leaving no top activity.
        app.server.stop(); // no answer comes
        show(a);
        app.back();
        assertEquals(null, app.top());
    }
}
