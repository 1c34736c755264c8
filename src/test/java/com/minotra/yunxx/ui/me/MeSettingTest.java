/*
 * Walks the profile and settings screens: the settings hub, name and birthday editing, WeChat
 * binding, avatar and WeChat QR upload, sex picking, the help web page with app sharing, and an
 * author's business card. Each test signs in and checks results in three places. These are the
 * screen, the intents the app sent outside (app.outside, newest last), and the user record in the
 * Store read through zhang under the store lock. picture writes a small PNG into the app's files
 * directory and hands it to the driver, so the camera and gallery steps have an image to return.
 */
package com.minotra.yunxx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.home.activity.HomeDetailActivity;
import com.minotra.yunxx.ui.me.activity.MeHelpActivity;
import com.minotra.yunxx.ui.me.activity.MeSettingActivity;
import com.minotra.yunxx.ui.me.activity.OtherUserActivity;
import com.yalantis.ucrop.UCropActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 42 (settings hub), 43 (edit profile), 44 (bind), 45 (help, share the app), 46 (web page), 47 (dial), 48 (business card). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeSettingTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Looks the user up by id on every call, so each read sees the record as the server last
     * stored it.
     */
    private Store.User zhang() {
        synchronized (app.server.store) {
            return app.server.store.users.get(MeListsTest.id(app.server.store, "13800000001"));
        }
    }

    @Test
    public void settingsHubDialsServiceAndEditsNameAndBirthday() {
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
        app.click("rl_me_setting");
        app.click("ll_setting_phone");
        // The last outside intent must be a dial intent carrying the service number as a tel: URI.
        Intent dial = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        app.click("ll_setting_user");
        assertTrue(app.top() instanceof MeSettingActivity);
        assertTrue(app.topText().contains("#tv_set_nick_name 张三"));
        app.click("ll_set_name");
        // Saving with the name field empty is refused with a toast. After typing, the profile must
        // show the new name.
        app.click("tv_right_save");
        assertEquals("内容不能为空,请重新输入", ShadowToast.getTextOfLatestToast());
        app.type("et_name", "张小三");
        app.click("tv_right_save");
        assertTrue(app.topText().contains("#tv_set_nick_name 张小三"));
        app.click("ll_set_date");
        // The date picker's date is confirmed as shown, and both the screen and the stored
        // birthday must hold it.
        app.click("完成");
        assertTrue(app.topText().contains("1998-02-01"));
        assertEquals("张小三", zhang().nick_name);
        assertEquals("1998-02-01", zhang().birthday);
        // Two backs return to the Me tab, whose name must show the edit.
        app.back();
        app.back();
        assertEquals("张小三", ((android.widget.TextView) app.find("tv_me_name")).getText().toString());
    }

    @Test
    public void boundWeChatStaysBoundWhenTheEditorOpensAgain() { // jobs 44, G21
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
        app.click("rl_me_setting");
        app.click("ll_setting_user");
        app.click("tv_wx_open_id");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("stub_wechat", zhang().wechat_openid);
        app.back();
        app.click("ll_setting_user");
        // Reopening the editor must show the stored binding: the button disabled and its text 已绑定.
        assertFalse(app.find("tv_wx_open_id").isEnabled());
        assertTrue(app.topText().contains("#tv_wx_open_id 已绑定"));
    }

    /** A picture the user has. */
    private File picture() throws java.io.IOException {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A 40x40 opaque bitmap saved losslessly as PNG. The fixed file name means each call
        // overwrites the same file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void newAvatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        app = AppDriver.launchSignedIn("13800000001");
        // The picture is handed to the driver before the camera flow, so the camera step returns
        // it.
        app.picture(picture());
        app.click("我的");
        app.click("rl_me_head_title");
        app.click("ll_setting_head1");
        app.click("rl_right_base1");
        app.click("rl_camera"); // the camera takes the picture
        assertTrue(app.top() instanceof UCropActivity);
        app.click("完成"); // the crop
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof MeSettingActivity);
        String avatar = zhang().avatar;
        // The stored avatar must be an uploads path, showing the cropped file was uploaded before
        // the profile was saved.
        assertTrue(avatar, avatar.contains("uploads/"));
    }

    @Test
    public void newWeChatQrFromTheGalleryIsUploadedSavedAndHandedOn() throws Exception { // job 43
        app = AppDriver.launchSignedIn("13800000001");
        String before = zhang().wechat_code;
        app.click("我的");
        app.click("rl_me_head_title");
        app.click("ll_setting_wx_img");
        // The editor receives the current QR image URL in the wx_img extra. The same extra is
        // checked again at the end to show the profile was reloaded.
        assertEquals(before, app.top().getIntent().getStringExtra("wx_img"));
        app.picture(picture());
        app.click("rl_right_base1");
        app.item(1); // the picture in the gallery
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof MeSettingActivity);
        String qr = zhang().wechat_code;
        assertTrue(qr, qr.contains("uploads/") && !qr.equals(before));
        app.back(); // the profile reloads: the editor opens on the new QR image
        app.click("rl_me_head_title");
        app.click("ll_setting_wx_img");
        assertEquals(qr, app.top().getIntent().getStringExtra("wx_img"));
    }

    @Test
    public void sexPickerSavesOnlyAChangedSex() { // job 43
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
        app.click("rl_me_head_title");
        app.click("ll_set_sex");
        // Counting toasts before and after shows whether a save ran; confirming the unchanged
        // choice must add none.
        int toasts = ShadowToast.shownToastCount();
        app.click("确定"); // 保密, as shown: nothing is sent
        assertEquals(toasts, ShadowToast.shownToastCount());
        app.click("ll_set_sex");
        // After 男 is chosen, both the label and the stored gender, value 1, must change.
        app.wheel(1, "男");
        app.click("确定");
        assertEquals("男", ((TextView) app.find("tv_set_sex")).getText().toString());
        assertEquals(1, zhang().gender);
    }

    @Test
    public void helpPageSharesTheAppAndWebPageHandsOnAppLinks() { // jobs 45, 46
        app = AppDriver.launchSignedIn("13800000001");
        app.click("我的");
        app.click("ll_me_help");
        WebView web = (WebView) app.find("webview");
        // The shadow records the last URL loaded; the help page must be the server's h5/help page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("h5/help"));
        app.click("rl_right_base_share");
        app.click("ll_wx_frend");
        // OnekeyShare.SHOWN collects each share shown, newest last; the shared link must point at
        // the app page.
        OnekeyShare share = OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1);
        assertTrue(share.getUrl(), share.getUrl().contains("h5/app"));

        // Starting the same activity with link=true, a url and a title shows any given page, with
        // its title taken from the extra.
        app.start(new Intent(RuntimeEnvironment.getApplication(), MeHelpActivity.class).putExtra("link", true)
                .putExtra("url", app.server.url("h5/agreement")).putExtra("title", "用户协议"));
        assertTrue(app.topText().contains("用户协议"));
        web = (WebView) app.find("webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("h5/agreement"));
        // Calls the page's WebViewClient directly with a tel link, as a tap inside the page would.
        // The link must leave the app as an outside intent with the same data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://4000000000");
        app.settle();
        assertEquals("tel://4000000000", app.outside.get(app.outside.size() - 1).getDataString());
    }

    @Test
    public void authorsBusinessCardDialsCopiesAndOpensTheProfile() { // job 48
        app = AppDriver.launchSignedIn("13800000002");
        int article;
        synchronized (app.server.store) {
            // Takes the first article the map yields; the card checks below expect its author to
            // be 张三.
            article = app.server.store.articles.values().iterator().next().id;
        }
        app.start(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("id", article));
        // rl_open_mp is clicked before each of the three actions, so each one starts from an open
        // card.
        app.click("rl_open_mp");
        assertTrue(AppDriver.screenText().contains("#tv_mp 张三"));
        app.click("tv_mp_open_phone");
        assertEquals(Intent.ACTION_DIAL, app.outside.get(app.outside.size() - 1).getAction());
        app.click("rl_open_mp");
        app.click("tv_mp_open_wx");
        ClipboardManager cm = (ClipboardManager) app.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // The WeChat button must put the author's WeChat id on the clipboard.
        assertEquals("zhangsan01", cm.getText().toString());
        app.click("rl_open_mp");
        app.click("rl_home_zy");
        assertTrue(app.top() instanceof OtherUserActivity);
        assertTrue(app.topText().contains("#tv_me_name 张三"));
    }
}
