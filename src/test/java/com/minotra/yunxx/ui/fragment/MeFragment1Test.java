/*
 * Drives OtherUserActivity through AppDriver against its in-process server Store to check a
 * profile that belongs to another user: following, searching, reporting and blacklisting. It also
 * checks that opening one's own id shows one's own profile instead. Each test starts with open,
 * which signs in, looks up the target's id in the Store and starts the activity with that id as
 * the "id" extra. stop shuts the driver down after each test. Reads and writes of the shared Store
 * are made under its lock.
 */
package com.minotra.yunxx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeSosoActivity1;
import com.minotra.yunxx.ui.me.activity.CommitJubActivity;
import com.minotra.yunxx.ui.me.activity.OtherUserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 40: another user's profile (OtherUserActivity hosting MeFragment1); G29, G30. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeFragment1Test {
    /**
     * Created by open, so each test calls open before it uses the driver.
     */
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Always signs in as 13800000001, whatever mobile is passed, then opens the profile of the
     * user with that mobile and returns that user's id; findFirst().get() throws
     * NoSuchElementException when no user has the mobile.
     */
    private int open(String mobile) {
        app = AppDriver.launchSignedIn("13800000001");
        int id;
        synchronized (app.server.store) {
            id = app.server.store.users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().get().id;
        }
        app.start(new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class).putExtra("id", id));
        return id;
    }

    @Test
    public void followsSearchesBlocksAndReportsAnotherUser() {
        int wang = open("13800000003");
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("#tv_me_name 王五") && screen.contains("#tv_me_is_about 关注"));
        assertFalse(screen, screen.contains("草稿") || screen.contains("我的收藏"));
        Store store = app.server.store;
        synchronized (store) {
            store.articles.values().stream().filter(a -> a.title.startsWith("周末去哪儿")).findFirst().get().title = "新标题";
        }
        // The title was changed in the Store first, so only a real reload of the list can put the
        // new title on screen.
        app.pull("refreshlayout_me_about", true); // G29: the list under the expanded app bar refreshes
        assertTrue(AppDriver.screenText().contains("[新标题]"));

        // Saving the token, blanking it and putting it back later imitates a signed-out session
        // without a second sign-in; while it is blank the follow tap has to lead to LoginActivity.
        String token = com.garriro.network.utils.SPUtils.getInstance().getString("token");
        com.garriro.network.utils.SPUtils.getInstance().put("token", "");
        app.click("tv_me_is_about"); // signed out: the login screen, and the label stays right
        assertTrue(app.top() instanceof com.minotra.yunxx.ui.login.activity.LoginActivity);
        app.back();
        com.garriro.network.utils.SPUtils.getInstance().put("token", token);
        app.click("tv_me_is_about");
        // With the token restored, the same tap follows; the Store relation is checked with
        // userId() as the follower and the profile's id as the one followed.
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            assertTrue(store.has(store.follows, userId(), wang));
        }

        // Each menu entry is reached by opening rl_right_me again and then clicking the entry's
        // text.
        app.click("rl_right_me");
        app.click("搜索");
        assertTrue(app.top() instanceof HomeSosoActivity1);
        assertTrue(AppDriver.screenText().contains("[新标题]"));
        app.back();

        app.click("rl_right_me");
        app.click("投诉用户");
        assertTrue(app.top() instanceof CommitJubActivity);
        // An empty submission is refused with a toast before any text is typed.
        app.click("tv_commit_jub");
        assertEquals("投诉内容不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_input_jb", "冒用他人身份");
        app.click("tv_commit_jub");
        synchronized (store) {
            // The newest complaint is read as the last element of the complaints list; a user
            // report has type 1 and object_id set to the reported user's id.
            Store.Complaint c = store.complaints.get(store.complaints.size() - 1);
            assertEquals(1, c.type);
            assertEquals(wang, c.object_id);
        }

        app.click("rl_right_me");
        app.click("加入黑名单");
        // tv_open_vip confirms the dialog, the same id that confirms a deletion in MeFragmentTest.
        app.click("tv_open_vip");
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            assertTrue(store.has(store.blacklist, userId(), wang));
        }
        // Once the user is blacklisted, rl_me_setting1 has to take the screen away from the
        // profile.
        app.click("rl_me_setting1");
        assertFalse(app.top() instanceof OtherUserActivity);
    }

    @Test
    public void myOwnIdOpensMyOwnProfile() { // G30
        // Opening the signed-in user's own id.
        open("13800000001");
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("#tv_me_name 张三") && screen.contains("草稿"));
        // On this path the rl_me_setting view must be hidden.
        assertEquals(View.GONE, app.top().findViewById(com.minotra.yunxx.R.id.rl_me_setting).getVisibility());
    }

    private int userId() {
        // user_id is kept as a string in SPUtils; parseInt throws NumberFormatException if the
        // stored value is not a number.
        return Integer.parseInt(com.garriro.network.utils.SPUtils.getInstance().getString("user_id"));
    }
}
