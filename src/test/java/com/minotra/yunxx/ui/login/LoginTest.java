/*
 * Exercises the login screen and the screens it leads to: registration, phone binding after a
 * third-party login, and forgotten password, all against the in-process test server. Each test
 * starts logged out, on LoginActivity opened from the Me tab. Input checks are verified through
 * the latest toast, and server effects by reading the Store under its lock. assertLoggedIn
 * confirms success by matching the token saved in SPUtils against the server's token table. logIn,
 * smsCode and assertLoggedIn are static and take the driver as an argument, so they do not depend
 * on this class's field.
 */
package com.minotra.yunxx.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garriro.network.utils.SPUtils;
import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.R;
import com.minotra.yunxx.server.Server;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.activity.MainActivitys;
import com.minotra.yunxx.ui.login.activity.LoginActivity;
import com.minotra.yunxx.ui.login.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-21 from the login screen: password login, QQ / WeChat login, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver app;

    @Before
    public void openLogin() {
        app = AppDriver.launch();
        app.click("tv_agree");
        app.click("我的"); // logged out: the tab opens the login screen
        assertTrue(app.top() instanceof LoginActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Back on Main with the server's live session of this user stored, and no login or register screen left. */
    static void assertLoggedIn(AppDriver app, String mobile) {
        // The message is the top activity's string, so a failure names the screen the app actually
        // ended on.
        assertTrue(String.valueOf(app.top()), app.top() instanceof MainActivitys);
        SPUtils sp = SPUtils.getInstance();
        synchronized (app.server.store) {
            // The token string saved on the device is the key into the server's token map. A null
            // entry means the device holds a token the server never issued.
            Store.Token token = app.server.store.tokens.get(sp.getString("token"));
            assertNotNull(token);
            // The token must still be live and belong to this mobile's user, and the user_id
            // preference must hold that same id as a decimal string.
            assertFalse(token.revoked);
            assertEquals(app.server.store.userByMobile(mobile).id, token.user_id);
            assertEquals(String.valueOf(token.user_id), sp.getString("user_id"));
            // a new home screen: it caches the signed-in user's profile
            assertEquals(app.server.store.userByMobile(mobile).nick_name, sp.getString("nick_name"));
        }
        assertEquals(mobile, sp.getString("mobile"));
        // No #tv_title in the dump means no titled screen, such as login or register, is still
        // showing in any window.
        assertFalse(AppDriver.screenText(), AppDriver.screenText().contains("#tv_title"));
    }

    static void logIn(AppDriver app, String mobile, String password) {
        app.type("et_login_phone", mobile);
        app.type("et_login_pwd", password);
        app.click("tv_login_commit");
    }

    /** Fills phone, asks for the SMS code (the countdown starts), types the code the server sent. */
    static void smsCode(AppDriver app, String mobile) {
        app.type("et_register_phone", mobile);
        app.click("tv_register_get_code");
        // The button reads 60秒 right after the tap, which shows the countdown has started.
        assertEquals("60秒", ((TextView) app.find("tv_register_get_code")).getText().toString());
        // Reads the code the test server generated for this number, so no SMS is needed.
        app.type("et_register_code", Server.lastCode(mobile));
    }

    @Test
    public void logsInWithPasswordAfterTheChecksAndTheServersRefusal() {
        // Three refusals in turn: a ten-digit number fails the phone check, an empty password
        // fails the empty check, and a wrong password reaches the server, which refuses it. The
        // screen stays on login throughout.
        logIn(app, "1380000000", "123456");
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        logIn(app, "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(app, "13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof LoginActivity);

        logIn(app, "13800000001", "123456");
        assertLoggedIn(app, "13800000001");
        // Once logged in, the home feed must react to the follow: the empty-following message must
        // no longer appear.
        app.click("关注"); // 张三 follows 李四
        assertFalse(AppDriver.screenText().contains("您还没有关注任何人"));
        app.click("我的");
        assertTrue(AppDriver.screenText().contains("#tv_me_name 张三"));
    }

    @Test
    public void knownWeChatAccountLogsStraightIn() {
        synchronized (app.server.store) {
            // Giving this user the openid that the stub WeChat login returns lets the server
            // recognise the account, so no binding step follows.
            app.server.store.userByMobile("13800000002").wechat_openid = "stub_wechat";
        }
        app.click("ll_wx_login");
        assertLoggedIn(app, "13800000002");
    }

    @Test
    public void aThirdPartyLoginTheServerCannotAnswerLetsGoOfTheScreen() {
        // With the server stopped, the login request fails. The screen must stay on login and the
        // loading dialog must be dismissed rather than left showing.
        app.server.stop();
        app.click("ll_wx_login");
        assertTrue(app.top() instanceof LoginActivity);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
    }

    @Test
    public void unknownQqAccountBindsAPhoneWithAnSmsCode() {
        // The stub QQ openid belongs to no user, so the app asks for a phone to bind. An empty
        // code is then refused before any request is sent.
        app.click("ll_qq_login");
        assertTrue(app.top() instanceof RegisterActivity);
        assertEquals("绑定手机号", ((TextView) app.top().findViewById(R.id.tv_title)).getText().toString());
        app.type("et_register_phone", "13900000019");
        app.click("tv_register_commit");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        smsCode(app, "13900000019");
        app.click("tv_register_commit");
        assertLoggedIn(app, "13900000019");
        synchronized (app.server.store) {
            Store.User user = app.server.store.userByMobile("13900000019");
            // The new user carries the QQ openid and a default nickname.
            assertEquals("stub_qq", user.qq_openid);
            assertEquals("QQ用户", user.nick_name);
        }
    }

    @Test
    public void registersAndStaysLoggedIn() {
        app.click("tv_to_register");
        assertEquals("注册", ((TextView) app.top().findViewById(R.id.tv_title)).getText().toString());
        app.type("et_register_phone", "13800000001");
        // Asking for a code for an already registered number is refused before any code is sent.
        app.click("tv_register_get_code");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // A fresh number then registers with a password; assertLoggedIn shows that registering
        // also logs the user in.
        smsCode(app, "13900000020");
        app.type("et_register_pwd", "abc123");
        app.click("tv_register_commit");
        assertLoggedIn(app, "13900000020");
        synchronized (app.server.store) {
            assertEquals("abc123", app.server.store.userByMobile("13900000020").password);
        }
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        app.click("tv_forget_pwd");
        assertEquals("忘记密码", ((TextView) app.top().findViewById(R.id.tv_title)).getText().toString());
        smsCode(app, "13800000002");
        app.type("et_register_pwd", "new789");
        app.click("tv_register_commit");
        // A reset returns to login instead of logging in. The old password then fails and only the
        // new one works.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof LoginActivity);
        synchronized (app.server.store) {
            assertEquals("new789", app.server.store.userByMobile("13800000002").password);
        }
        logIn(app, "13800000002", "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        logIn(app, "13800000002", "new789");
        assertLoggedIn(app, "13800000002");
    }
}
