/*
 * Tests the author's comment list for one of their own articles. Setup signs in, finds the article
 * by title under the store lock, and opens MePingDetailActivity with its id and author id. One
 * test posts a comment through the dialog and checks the server's count. The other likes a comment
 * inside its thread screen and checks that the like shows on return.
 */
package com.minotra.yunxx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomePingDetailActivity;
import com.minotra.yunxx.ui.me.activity.MePingDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MePingDetailActivityTest {
    private AppDriver app;
    private Store.Article article;

    @Before
    public void openCommentsOfMyArticle() {
        app = AppDriver.launchSignedIn("13800000001");
        synchronized (app.server.store) {
            // Keeps the last article with this title. If none matches, article stays null and the
            // start below fails.
            for (Store.Article a : app.server.store.articles.values()) if (a.title.equals("移动应用的发布流程")) article = a;
        }
        app.start(new Intent(RuntimeEnvironment.getApplication(), MePingDetailActivity.class)
                .putExtra("id", article.id).putExtra("user_id", article.user_id));
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void showsTheCommentsAndPostsAnotherOne() {
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("写得很清楚，收藏了") && screen.contains("期待下一篇"));
        app.click("rl_p_detail_bottom_me");
        app.click("tv_diolog_pl_commit");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast()); // nothing sent
        app.type("et_diolog_pl", "作者回复：谢谢大家");
        app.click("tv_diolog_pl_commit");
        app.settle();
        assertTrue(AppDriver.screenText().contains("作者回复：谢谢大家"));
        synchronized (app.server.store) {
            // The count is read from the server's store, not the screen, so it proves the post was
            // saved.
            assertEquals(4, app.server.store.commentNum(article));
        }
    }

    @Test
    public void aLikeGivenInTheThreadShowsBackInTheList() {
        app.click("tv_pl_huif"); // the newest comment's thread
        assertTrue(app.top() instanceof HomePingDetailActivity);
        app.click("rl_good");
        app.click("rl_back");
        assertTrue(app.top() instanceof MePingDetailActivity);
        // The list's like count must already read 1 on return, with no manual refresh.
        assertEquals("1", ((TextView) app.find("tv_detail_pl_goods_num")).getText().toString());
        synchronized (app.server.store) {
            boolean liked = false;
            // ORs over all comments, so any comment with this content that has at least one liker
            // satisfies the check.
            for (Store.Comment c : app.server.store.comments.values()) liked |= c.content.equals("期待下一篇") && !c.liked_by.isEmpty();
            assertTrue(liked);
        }
    }
}
