/*
 * Reports an article from its detail page. The test signs in, opens the detail screen for a seeded
 * article directly by id, and submits a complaint twice. The first, empty attempt must leave the
 * store's complaint list empty; the second, with text, succeeds. The stored complaint is then
 * checked field by field: type 2, the article id, the text and the reporter's user id.
 */
package com.minotra.yunxx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity;
import com.minotra.yunxx.ui.me.activity.CommitJubActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: reporting an article from its page. */
@RunWith(RobolectricTestRunner.class)
public class CommitJubActivityTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void reportsAnArticleButNotWithoutAText() {
        // Built directly and signed in with a password before any screen opens, instead of using
        // launchSignedIn.
        app = new AppDriver();
        app.signIn("13800000003", "123456");
        Store store = app.server.store;
        // get() fails the test if no seeded title starts with 理财.
        Store.Article a = store.articles.values().stream().filter(x -> x.title.startsWith("理财")).findFirst().get();
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("id", a.id));
        app.click("rl_home_detail_complain");
        assertTrue(app.top() instanceof CommitJubActivity);
        app.click("tv_commit_jub");
        assertEquals("投诉内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.complaints.size());
        app.type("et_input_jb", "标题与内容不符");
        app.click("tv_commit_jub");
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        // A successful report closes the report screen and returns to the article.
        assertTrue(app.top() instanceof HomeDetailActivity);
        Store.Complaint c = store.complaints.get(0);
        assertEquals(2, c.type);
        assertEquals(a.id, c.object_id);
        assertEquals("标题与内容不符", c.content);
        assertEquals(store.userByMobile("13800000003").id, c.user_id);
    }
}
