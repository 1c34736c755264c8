/*
 * Covers the account actions under settings: changing the phone number, changing the password and
 * logging out, each of which must end the session. Setup signs in and opens MeSettingsActivity.
 * assertLoggedOut checks the top activity, the cleared token preference, and that the screen dump
 * holds a single window. The private logIn proves the changed credentials work by logging in again
 * from that login screen.
 */
package com.minotra.yunxx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garriro.network.utils.SPUtils;
import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Server;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.activity.MainActivitys;
import com.minotra.yunxx.ui.login.activity.LoginActivity;
import com.minotra.yunxx.ui.me.activity.MeSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22-24 from the settings: change phone, change password, log out; each ends on a lone login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private AppDriver app;

    @Before
    public void openSettings() {
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
        app.click("rl_me_setting");
        assertTrue(app.top() instanceof MeSettingsActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Logged out, on the login screen alone. */
    private void assertLoggedOut() {
        assertTrue(String.valueOf(app.top()), app.top() instanceof LoginActivity);
        // An empty string must remain in preferences, not the old token.
        assertEquals("", SPUtils.getInstance().getString("token"));
        String screen = AppDriver.screenText();
        // The dump must start with a window header and contain no second one, so no dialog or
        // other window is left open over the login screen.
        assertTrue(screen, screen.startsWith("[window") && screen.indexOf("[window", 1) < 0);
    }

    private void logIn(String mobile, String password) {
        app.type("et_login_phone", mobile);
        app.type("et_login_pwd", password);
        app.click("tv_login_commit");
        assertTrue(String.valueOf(app.top()), app.top() instanceof MainActivitys);
        assertEquals(mobile, SPUtils.getInstance().getString("mobile"));
    }

    @Test
    public void changesThePhoneNumberThenTheNewOneLogsIn() {
        app.click("ll_setting_tell");
        app.type("et_register_phone", "13900000022");
        // Both the code request and the commit use the new number. Afterwards the old number must
        // find no user, while the renamed account keeps its nickname.
        app.click("tv_register_get_code");
        app.type("et_register_code", Server.lastCode("13900000022"));
        app.click("tv_register_commit");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
        synchronized (app.server.store) {
            assertEquals(null, app.server.store.userByMobile("13800000001"));
            assertEquals("张三", app.server.store.userByMobile("13900000022").nick_name);
        }
        logIn("13900000022", "123456");
    }

    @Test
    public void changesThePasswordOnlyWhenBothNewOnesMatch() {
        app.click("ll_update_pwd");
        // On this screen et_register_phone takes the current password. The mismatched confirmation
        // must leave the stored password unchanged.
        app.type("et_register_phone", "123456");
        app.type("et_register_pwd", "pass22");
        app.type("et_register_enter_pwd", "pass23");
        app.click("tv_register_commit");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        synchronized (app.server.store) {
            assertEquals("123456", app.server.store.userByMobile("13800000001").password);
        }
        // Only the confirmation is retyped; the other fields keep their text from the first
        // attempt.
        app.type("et_register_enter_pwd", "pass22");
        app.click("tv_register_commit");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
        logIn("13800000001", "pass22");
    }

    @Test
    public void logsOutAndBackOpensMainNotTheLoggedOutSettings() {
        app.click("ll_setting_user");
        app.click("tv_exit_user");
        assertLoggedOut();
        assertEquals("", SPUtils.getInstance().getString("nick_name"));
        // Back from the login screen must land on main, not on the settings screen of the ended
        // session, and the cached nickname must stay empty there too.
        app.back();
        assertTrue(String.valueOf(app.top()), app.top() instanceof MainActivitys);
        String screen = AppDriver.screenText();
        assertFalse(screen, screen.contains("#tv_title"));
        assertEquals("", SPUtils.getInstance().getString("nick_name"));
        app.click("我的"); // logged out: the tab asks for a login again
        assertTrue(app.top() instanceof LoginActivity);
    }
}
