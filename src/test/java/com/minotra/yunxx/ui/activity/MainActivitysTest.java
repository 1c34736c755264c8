package com.minotra.yunxx.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.garriro.network.utils.SPUtils;
import com.garriro.network.widget.MainNavigateTabBar;
import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.R;
import com.minotra.yunxx.ui.about.activity.AboutFbRepintActivity;
import com.minotra.yunxx.ui.about.activity.AboutFbRepintDetailActivity;
import com.minotra.yunxx.ui.login.activity.LoginActivity;
import com.minotra.yunxx.ui.me.activity.MeHelpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivitysTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * An explicit intent used to start the home screen again within a test.
     */
    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivitys.class);
    }

    /**
     * On failure the message is the current screen text.
     */
    private void assertOpened(Class<?> screen) {
        assertTrue(AppDriver.screenText(), screen.isInstance(app.top()));
    }

    private String loaded() {
        // Robolectric does not render the page, so the shadow's last loaded URL stands for what
        // the WebView opened.
        return shadowOf((WebView) app.top().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void startsWithItsTabBarTheFeedAndTheAgreement() {
        app = AppDriver.launch();
        assertTrue(app.top() instanceof MainActivitys);
        assertTrue(app.top().findViewById(R.id.mainTabBar) instanceof MainNavigateTabBar);
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("发现") && screen.contains("我的"));
        assertTrue(screen, screen.contains("团队协作的三点经验"));
        // The agreement prompt shows because the start flag is not set yet.
        assertTrue(screen, screen.contains("#tv_agree 同意"));
        // meConfig stored the agreement page and the service number; same version: no update prompt
        assertEquals(app.server.base + "h5/agreement", SPUtils.getInstance().getString("register_url"));
        assertEquals(app.server.store.config.phone, SPUtils.getInstance().getString("phone"));
        assertFalse(screen, screen.contains("有新版本需要更新"));

        app.click("《用户协议》");
        assertOpened(MeHelpActivity.class);
        assertEquals(app.server.base + "h5/agreement", loaded());
        assertTrue(AppDriver.screenText().contains("#tv_title 用户协议"));
        WebView page = app.top().findViewById(R.id.webview);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // A true return means the app's WebViewClient handled the tel: link itself. After
        // settling, its dial intent is the last one in app.outside.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000000000")); // a phone link
        app.settle();
        assertEquals("tel:4000000000", app.outside.get(app.outside.size() - 1).getDataString());
        app.back();
        app.click("《隐私政策》");
        assertOpened(MeHelpActivity.class);
        // The privacy policy comes from a bundled asset, not from the server.
        assertEquals("file:///android_asset/web/language_master_terms.html", loaded());
        assertTrue(AppDriver.screenText().contains("#tv_title 云咻咻隐私政策"));
        app.back();

        app.click("tv_agree");
        assertOpened(MainActivitys.class);
        assertFalse(AppDriver.screenText().contains("同意"));
        // Accepting stores start=true, so the relaunch below skips the prompt.
        assertTrue(SPUtils.getInstance().getBoolean("start"));
        app.stop();
        app = AppDriver.launch();
        assertFalse(AppDriver.screenText(), AppDriver.screenText().contains("同意"));
    }

    @Test
    public void refusingTheAgreementClosesTheAppAndAsksAgainNextTime() {
        app = AppDriver.launch();
        app.click("tv_esc");
        assertNull(app.top());
        // Refusing leaves start false, so the next start asks again.
        assertFalse(SPUtils.getInstance().getBoolean("start"));
        app.start(main());
        assertTrue(AppDriver.screenText().contains("#tv_agree 同意"));
    }

    @Test
    public void aNewerServerVersionOffersTheApkAndItsConfirmDownloadsIt() throws Exception {
        app = new AppDriver();
        // Advertising version 2 puts the server above the app's own version, so the update dialog
        // appears on start.
        app.server.store.config.version = 2;
        app.start(main());
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("#dialog_case_msg 有新版本需要更新"));

        app.click("versionchecklib_version_dialog_commit");
        // Runs up to 200 settle rounds for the download and stops as soon as an intent leaves the
        // app.
        for (int i = 0; i < 200 && app.outside.isEmpty(); i++) app.settle();
        Intent install = app.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.top().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yunxiuxiu.apk");
        assertArrayEquals(app.server.store.files.get("public/andriod/yunxiuxiu.apk").body, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void withoutATokenMeAndPublishAskForTheLogin() {
        app = AppDriver.launch();
        // Agreeing first, so that the prompt does not cover the tabs.
        app.click("tv_agree");
        app.click("我的");
        assertOpened(LoginActivity.class);
        app.back();
        app.click("发布");
        assertOpened(LoginActivity.class);
    }

    @Test
    public void signedInMeShowsTheProfileAndPublishOffersReprintAndOriginal() {
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
        assertOpened(MainActivitys.class);
        String screen = AppDriver.screenText();
        // The 我的 tab shows the profile in place of the feed.
        assertTrue(screen, screen.contains("#tv_me_name 张三") && !screen.contains("团队协作的三点经验"));

        // the first time the storage permission is asked for (and allowed), then it is held
        app.click("发布");
        assertTrue(AppDriver.screenText(), AppDriver.screenText().contains("发布文章"));
        app.click("ll_about_zz");
        assertOpened(AboutFbRepintActivity.class);
        // The reprint screen gets type 2 and main=true, while the original editor below gets type
        // 1 and yc 1.
        assertEquals(2, app.top().getIntent().getIntExtra("type", 0));
        assertTrue(app.top().getIntent().getBooleanExtra("main", false));
        app.back();
        app.click("发布");
        app.click("ll_about_yc");
        assertOpened(AboutFbRepintDetailActivity.class);
        Intent original = app.top().getIntent();
        assertEquals(1, original.getIntExtra("type", 0));
        assertEquals(1, original.getIntExtra("yc", 0));
        app.back();
        // Back from the editor returns to the 我的 tab.
        assertTrue(AppDriver.screenText(), AppDriver.screenText().contains("#tv_me_name 张三"));
        app.click("发现");
        assertTrue(AppDriver.screenText().contains("团队协作的三点经验"));
    }

    @Test
    public void backTwiceWithinTwoSecondsOrTheExitBroadcastCloses() throws InterruptedException {
        app = AppDriver.launchSignedIn("13800000001");
        app.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertOpened(MainActivitys.class);
        Thread.sleep(2100); // the wall clock the app reads
        app.back();
        assertOpened(MainActivitys.class);
        // After 2.1 seconds the second back counts as a first press again: it shows another toast
        // and does not exit.
        assertEquals(2, ShadowToast.shownToastCount());
        // A third back inside the two-second window closes the screen.
        app.back();
        assertNull(app.top());

        app.start(main());
        // The exit_app broadcast closes a freshly started home screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("exit_app"));
        app.settle();
        assertNull(app.top());
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.getIntentFilter().hasAction("exit_app")); // a closed home screen lets its receiver go
    }
}
