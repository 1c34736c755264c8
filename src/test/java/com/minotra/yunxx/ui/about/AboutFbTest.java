package com.minotra.yunxx.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.server.Store;
import com.minotra.yunxx.ui.about.activity.AboutFbDetailActivity;
import com.minotra.yunxx.ui.about.activity.AddImageActivity;
import com.minotra.yunxx.ui.activity.MainActivitys;
import com.minotra.yunxx.ui.me.activity.MeDetailActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AboutFbTest {
    /**
     * The current test's driver. Every test sets it before its first step so that stop() has
     * something to stop.
     */
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Scans all stored articles and returns the first one whose title matches, or null. Tests that
     * use the result straight away rely on the seed data holding that title.
     */
    private Store.Article article(String title) {
        synchronized (app.server.store) {
            for (Store.Article a : app.server.store.articles.values()) if (a.title.equals(title)) return a;
        }
        return null;
    }

    /**
     * Read before and after publishing, to tell whether a new article row was created or an
     * existing draft was reused.
     */
    private int articleCount() {
        synchronized (app.server.store) {
            return app.server.store.articles.size();
        }
    }

    /** Settles until the condition holds (uploads go through their own HTTP client). */
    private void waitFor(BooleanSupplier condition) {
        // Runs at most 20 settle rounds and stops early once the condition holds. The assertion
        // checks again, so a condition that is still false fails with the current screen text as
        // its message.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) app.settle();
        assertTrue(AppDriver.screenText(), condition.getAsBoolean());
    }

    /**
     * bj_id picks the article, and if_finish is passed through as given (these tests use 0 or 1).
     */
    private void open(int bjId, int ifFinish) {
        app.start(new Intent(RuntimeEnvironment.getApplication(), AboutFbDetailActivity.class)
                .putExtra("bj_id", bjId).putExtra("if_finish", ifFinish));
    }

    @Test
    public void reprintFromACopiedLinkPublishesThatDraftAndSharesIt() {
        app = AppDriver.launchSignedIn("13800000001");
        String link = app.server.url("pages/sample.html");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", link));
        app.click("发布");
        app.click("ll_about_zz");
        assertTrue(AppDriver.screenText().contains("复制文章链接到输入框"));
        app.click("tv_open_vip");
        app.click("tv_right_save");
        String preview = AppDriver.screenText();
        assertTrue(preview, preview.contains("#tv_fb_detail_title 示例转载文章") && preview.contains("示例科技有限公司"));
        // The count is taken after the preview step. Publishing must leave it unchanged, which
        // shows that the draft saved for the preview is the row that 完成 publishes.
        int count = articleCount();
        app.click("tv_right_save"); // 完成
        assertTrue(AppDriver.screenText().contains("发布成功，分享到"));
        app.click("ll_share_wx");
        Store.Article a = article("示例转载文章");
        assertEquals(link, a.article_link);
        assertEquals(2, a.status);
        // A type of 2 matches the type extra the reprint screen is opened with. Status 2 differs
        // from the 1 a draft keeps in the draft test.
        assertEquals(2, a.type);
        assertEquals(count, articleCount()); // the draft ARTICLE made is what got published
        assertEquals(1, a.relay_num); // the share asked for that article
        assertTrue(app.top() instanceof MainActivitys);
        assertTrue(AppDriver.screenText().contains("示例转载文章"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the editor shows both blocks
    public void originalArticleFromTextAndImageBlocksWithACroppedCover() throws Exception {
        app = AppDriver.launchSignedIn("13800000001");
        app.click("发布");
        app.click("ll_about_yc");
        app.click("tv_repint_add_text");
        app.click("tv_right_save");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()); // an empty block is refused
        app.type("et_add_text", "第一段正文");
        app.click("tv_right_save");
        assertTrue(AppDriver.screenText().contains("第一段正文"));

        // Writes a 32x18 PNG into the app's files directory. app.picture offers this file to the
        // gallery and the camera, so picking item 1 adds it as an image block.
        File png = new File(app.top().getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.picture(png);
        app.click("tv_repint_add_img");
        app.item(1); // the picture in the gallery
        // Both conditions must hold: the row marker splits the screen text into two parts, and the
        // adapter holds two blocks (text and picture). The image upload goes through its own
        // client, so this can take several settle rounds.
        waitFor(() -> AppDriver.screenText().split("#rl_item_repint_content").length == 2 && blocks() == 2);
        app.click("rl_item_repint_toast#1"); // 上移 on the first block: it stays first
        assertTrue(firstBlock().contains("第一段正文"));
        app.click("rl_item_repint_toast#2"); // 上移 on the picture: it goes above the text
        assertTrue(firstBlock().contains("<img"));
        String rows = AppDriver.screenText();
        // Splitting with limit -1 keeps trailing empty parts, so a length of 2 means the paragraph
        // text appears exactly once on screen.
        assertEquals(rows, 2, rows.split("第一段正文", -1).length); // the picture's row shows no text

        app.click("iv_repint_fm");
        assertTrue(app.top() instanceof AddImageActivity);
        app.item(1); // the "paizhao" tile
        app.item(1); // the picture in the gallery
        assertTrue(app.top() instanceof UCropActivity);
        app.click("完成"); // the crop
        app.click("tv_right_save"); // the cropped picture becomes the cover
        app.click("tv_right_save"); // 预览 without a title
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        app.type("et_repint_title", "我的原创文章");
        // The count is taken before the preview. After publishing it must be one higher, because
        // the original article becomes a new row, saved when the settings are opened.
        int count = articleCount();
        app.click("tv_right_save");
        assertTrue(AppDriver.screenText().contains("#tv_fb_detail_title 我的原创文章"));
        // The preview gets the assembled HTML in its content extra. The picture that was moved up
        // must come before the text here and also in the stored article.
        String preview = app.top().getIntent().getStringExtra("content");
        assertTrue(preview, preview.indexOf("<img") >= 0 && preview.indexOf("<img") < preview.indexOf("第一段正文"));
        app.click("ll_select_setting"); // settings first: saved as a draft whose id is kept
        app.click("switchBtn_good");
        app.back();
        // The draft reaches the store only once the settings screen is left.
        waitFor(() -> article("我的原创文章") != null);
        app.click("tv_right_save"); // 完成
        app.click("ll_share_wxs");
        Store.Article a = article("我的原创文章");
        assertEquals(count + 1, articleCount());
        assertEquals(2, a.status);
        assertEquals(1, a.type);
        assertEquals(0, a.is_thumb);
        assertEquals(1, a.relay_num);
        assertTrue(a.content, a.content.indexOf("<img") >= 0 && a.content.indexOf("<img") < a.content.indexOf("第一段正文"));
        assertTrue(a.cover_img, a.cover_img.startsWith(app.server.base));
    }

    /**
     * Counts adapter items, not rows drawn on screen, so blocks scrolled out of view are still
     * counted.
     */
    private int blocks() {
        return ((android.support.v7.widget.RecyclerView) app.find("rv_repint_detail")).getAdapter().getItemCount();
    }

    private String firstBlock() {
        // Reads the editor activity's own block list, which is the order the 上移 clicks change.
        return ((com.minotra.yunxx.ui.about.activity.AboutFbRepintDetailActivity) app.top()).getList().get(0).getContent();
    }

    @Test
    public void operateMenuShowsStatisticsChangesSettingsAndDeletes() {
        app = AppDriver.launchSignedIn("13800000001");
        Store.Article a = article("如何写好一篇技术文章");
        open(a.id, 0);
        app.click("tv_right_save"); // 操作
        String menu = AppDriver.screenText();
        assertTrue(menu, menu.contains("编辑") && menu.contains("复制") && menu.contains("访问统计"));
        app.click("访问统计");
        assertTrue(app.top() instanceof MeDetailActivity);
        String sum = AppDriver.screenText();
        // The statistics screen must show the store's click_num for this very article.
        assertTrue(sum, sum.contains("#tv_sum_detail_title 如何写好一篇技术文章") && sum.contains("#tv_sum_read " + a.click_num));
        app.back();
        app.click("ll_me_ping"); // comments on my article
        assertTrue(AppDriver.screenText().contains("很实用"));
        app.back();

        app.click("tv_right_save");
        app.click("设置");
        app.click("switchBtn_pl");
        app.back(); // the system back keeps the change too
        // a is the store's own object, so the server's change is seen without reading it again.
        // The status stays 2, so a settings change does not unpublish the article.
        waitFor(() -> a.is_comment == 0);
        assertEquals(2, a.status);

        app.click("tv_right_save");
        app.click("复制");
        assertTrue(AppDriver.screenText().contains("如何写好一篇技术文章")); // the editor holds the copy
        app.back();

        app.click("tv_right_save");
        app.click("删除");
        // Here tv_open_vip confirms the delete dialog; it is the same id that accepted the paste
        // offer in the reprint test.
        app.click("tv_open_vip");
        assertTrue(a.deleted);
        assertFalse(app.top() instanceof AboutFbDetailActivity);
    }

    @Test
    public void draftTagsAtMostFiveAndAnAdTemplateAreSavedOnTheSameDraft() {
        app = AppDriver.launchSignedIn("13800000001");
        Store.Article draft = article("草稿：下周计划");
        open(draft.id, 1);
        int count = articleCount();
        app.click("ll_selector_type");
        // Six types are clicked but only five are kept, so the picker allows at most five.
        for (String tag : new String[]{"科技", "财经", "生活", "教育", "健康", "职场"}) app.click(tag);
        app.click("tv_select_finish");
        waitFor(() -> draft.tag_ids.size() == 5);
        synchronized (app.server.store) { // the first type picked is one the server no longer has
            app.server.store.tags.remove(Integer.valueOf(((AboutFbDetailActivity) app.top()).getTag_ids().get(0)));
        }
        app.click("ll_selector_type");
        app.click("tv_select_finish"); // the other four stay picked
        waitFor(() -> draft.tag_ids.size() == 4);

        synchronized (app.server.store) { // ten newer templates: the first page
            Store.Ad model = app.server.store.ads.get(article("如何写好一篇技术文章").ad_id);
            // Each new ad copies the company and the first ad_info map of the template used by a
            // seeded article, then changes only the slogan, to 模板0 through 模板9.
            for (int i = 0; i < 10; i++) {
                Store.Ad ad = new Store.Ad();
                ad.id = app.server.store.newId();
                ad.company_id = model.company_id;
                ad.ad_info.add(new java.util.HashMap<>(model.ad_info.get(0)));
                ad.ad_info.get(0).put("slogan", "模板" + i);
                app.server.store.ads.put(ad.id, ad);
            }
        }
        app.click("ll_selector_gg");
        // 模板9 is chosen on the first page. Two upward drags then load more, and the choice must
        // survive them.
        app.click("模板9");
        app.swipe("refreshlayout_seltor_gg", -1500);
        app.swipe("refreshlayout_seltor_gg", -1500); // the next page keeps the choice
        assertEquals(12, ((android.support.v7.widget.RecyclerView) app.find("rv_seltor_gg")).getAdapter().getItemCount());
        app.click("tv_right_save");
        waitFor(() -> draft.ad_id != 0);
        assertEquals("模板9", app.server.store.ads.get(draft.ad_id).ad_info.get(0).get("slogan"));
        // The count is unchanged and the status is still 1: the tags and the template are saved on
        // the same draft, which is not published.
        assertEquals(count, articleCount());
        assertEquals(1, draft.status);
    }

    @Test
    public void backBeforeTheArticleHasLoadedCloses() {
        // A plain driver, not signed in. The article id is read before the server stops.
        app = new AppDriver();
        int id = article("如何写好一篇技术文章").id;
        // With the server stopped the detail request is never answered, so back is pressed while
        // the screen is still loading and must close it.
        app.server.stop(); // no answer comes
        open(id, 0);
        app.back();
        assertEquals(null, app.top());
    }

    @Test
    public void adTemplateWithoutACompanyOffersTheServiceNumber() {
        // For this second account the ad template picker shows the paid-user notice instead of a
        // template list.
        app = AppDriver.launchSignedIn("13800000002");
        open(article("理财入门的五个习惯").id, 1);
        app.click("ll_selector_gg");
        assertTrue(AppDriver.screenText().contains("付费用户可在文章中自定义设置广告模板"));
        app.click("去了解");
        Intent dial = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.server.store.config.phone, dial.getDataString());
    }
}
