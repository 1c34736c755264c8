// Stands in for the app's backend (the server behind Constants/WanService): JDK HttpServer on 127.0.0.1, data in memory.
package com.minotra.yunxx.server;

/*
 * Routes: POST or GET /api/<lower-case constant name> (e.g. /api/home_about), envelope {code, msg, data}, success 1,
 * business error 0, no/unknown token 100401, revoked/expired token 100402 (msg = the code). Also served: stored files
 * (/files/..., /uploads/..., /public/andriod/yunxiuxiu.apk, pages that tests add with serve()), and /h5/agreement,
 * /h5/help, /h5/app, /h5/article/{id}.
 * Open points of the backend spec and the reading chosen:
 * - feed flag: 0 all public articles (hot ones in hot_list on page 0, one feed ad after the 5th row), 1 followed
 *   authors, 2 title search; paged by `page` (returned page = next page), other lists by id cursor, 10 rows a page.
 * - ME_INFO_ARTICLE type: 0 all published, 1 originals, 2 reprints, 3 drafts (owner only).
 * - ME_SUM type: 0 all time, 1 today, 2 yesterday, 3 last 7 days, 4 last 30 days.
 * - share_sum = number of fans, attention_sum = number followed, like_sum = likes on the user's published articles.
 * - comment replies (child_info) are all replies of a top-level comment, oldest first; thread lists newest first.
 * - ARTICLE fetches the link and creates a draft (type 2, status 1) whose id SEND_ARTICLE later updates; SEND_ARTICLE
 *   with status 1 never turns a published article back into a draft; ME_SUM counts the token user's articles.
 * - COMMIT_PING derives to_user_id from the comment replied to (or the article's author).
 * - blacklisting removes the blocked user's follow of the owner; a blocked viewer does not see the owner's articles
 *   in lists and cannot comment on them or follow the owner.
 * - SMS codes: 6 digits, 10 minutes, single use, no resend limit; the gateway stand-in logs them (lastCode()).
 * - UPDATE_IMG data is a JSON string {file_path, file_name, ext}, also copied to the top level.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.minotra.yunxx.server.Store.Ad;
import com.minotra.yunxx.server.Store.Article;
import com.minotra.yunxx.server.Store.Comment;
import com.minotra.yunxx.server.Store.Company;
import com.minotra.yunxx.server.Store.Like;
import com.minotra.yunxx.server.Store.Link;
import com.minotra.yunxx.server.Store.StoredFile;
import com.minotra.yunxx.server.Store.Tag;
import com.minotra.yunxx.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.nodes.Entities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Server {
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** What the server holds; tests read it directly. */
    public final Store store = new Store();
    public final int port;
    /** http://127.0.0.1:port/ ; point Constants at it with System property "yunxx.base". */
    public final String base;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    /** Starts on the given port (0 = any free one) with the seed data. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    private Server(int wanted) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
        port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + port + "/";
        api = new Api(store, base);
        seed();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "yunxx-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[server] backend stand-in at " + base);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS gateway stand-in: logs the message and keeps the last code per mobile. */
    static void sms(String mobile, String code) {
        SENT.put(mobile, code);
        System.out.println("[sms] to " + mobile + ": 验证码 " + code);
    }

    /** Last SMS code sent to this mobile, or null. */
    public static String lastCode(String mobile) {
        return SENT.get(mobile);
    }

    /** Serves body at BASE + path (e.g. a page for the reprint job); returns its URL. */
    public String serve(String path, String type, byte[] body) {
        StoredFile f = new StoredFile();
        f.type = type;
        f.body = body;
        synchronized (store) {
            store.files.put(path, f);
        }
        return base + path;
    }

    public String servePage(String path, String html) {
        return serve(path, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        return base + path;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = read(ex.getRequestBody());
            StoredFile file;
            synchronized (store) {
                file = store.files.get(path);
            }
            if (file != null) {
                send(ex, 200, file.type, file.body);
            } else if (path.startsWith("h5/")) {
                String html = page(path.substring(3));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<p>页面不存在</p>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("api/")) {
                api(ex, path.substring(4), body);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, byte[] body) throws IOException {
        Api.Req r = new Api.Req();
        String token = ex.getRequestHeaders().getFirst("token");
        r.token = token == null ? "" : token.trim();
        form(r.p, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.contains("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<String> list = new ArrayList<>();
                    for (JsonElement el : e.getValue().getAsJsonArray()) list.add(el.isJsonPrimitive() ? el.getAsString() : el.toString());
                    r.p.put(e.getKey(), list);
                } else if (!e.getValue().isJsonNull()) {
                    r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else if (type.contains("multipart/form-data")) {
            multipart(r, body, type);
        } else {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        }
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        try {
            Object data = api.handle(name, r);
            if (data == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            out.put("code", 1);
            out.put("msg", "操作成功");
            if (name.equals("update_img")) {
                out.put("msg", "上传成功");
                out.putAll(castMap(data));
                data = GSON.toJson(data);
            }
            out.put("data", data);
        } catch (Api.Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
            out.put("data", "");
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(Map<String, Object> into, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Api.Req r, byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start > body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    if (name.group(1).equals("file")) {
                        r.file = content;
                        r.fileName = file.group(1);
                        r.fileType = ct.find() ? ct.group(1).trim() : "";
                    }
                } else {
                    r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- H5 pages

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Entities.escape(title) + "</title></head><body><h1>" + Entities.escape(title) + "</h1>"
                + body + "</body></html>";
    }

    private String page(String name) {
        switch (name) {
            case "agreement":
                return html("用户协议", "<p>使用本应用即表示您同意遵守本协议：发布的内容须真实合法，转载须注明来源，"
                        + "不得发布侵犯他人权益的内容。我们依法保护您的个人信息。</p>");
            case "help":
                return html("使用帮助", "<p>发布：点击底部发布按钮，选择原创或转载；转载时粘贴文章链接即可。</p>"
                        + "<p>统计：在“我的”页查看阅读、点赞、评论和转发数据。</p>");
            case "app":
                return html("下载应用", "<p>阅读、转载和发布文章。</p><p><a href=\"" + base
                        + "public/andriod/yunxiuxiu.apk\">下载安装包</a></p>");
        }
        if (!name.startsWith("article/")) return null;
        synchronized (store) {
            Article a;
            try {
                a = store.articles.get(Integer.parseInt(name.substring(8)));
            } catch (NumberFormatException e) {
                return null;
            }
            if (a == null || a.deleted || a.status != 2) return null;
            a.click_num++;
            api.stat(a, "click", 1);
            return html(a.title, "<p>" + Entities.escape(a.author) + " " + Entities.escape(a.date) + "</p>" + a.content);
        }
    }

    // ---- seed

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String image(String name, int rgb) throws IOException {
        return serve("files/" + name + ".png", "image/png", png(rgb));
    }

    private User user(String mobile, String nick, String avatar, int company, String position) {
        User u = new User();
        u.id = store.newId();
        u.mobile = mobile;
        u.password = "123456";
        u.nick_name = nick;
        u.avatar = avatar;
        u.company_id = company;
        u.position = position;
        u.create_time = u.update_time = Store.now(Api.TIME);
        store.users.put(u.id, u);
        return u;
    }

    private Article article(User u, int type, String title, String text, List<String> imgs, int daysAgo, int... tags) {
        Article a = new Article();
        a.id = store.newId();
        a.user_id = u.id;
        a.type = type;
        a.status = 2;
        a.title = title;
        a.content = "<p>" + text + "</p>";
        for (String img : imgs) a.content += "<p><img src=\"" + img + "\"></p>";
        a.articles_imgs = new ArrayList<>(imgs);
        a.author = a.source = u.nick_name;
        long t = System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000;
        a.date = Store.time(t, Api.DATE);
        a.create_time = a.update_time = Store.time(t, Api.TIME);
        a.click_num = 10 + a.id;
        for (int tag : tags) a.tag_ids.add(tag);
        store.articles.put(a.id, a);
        return a;
    }

    private Link link(List<Link> rows, User u, int to) {
        Link l = new Link();
        l.id = store.newId();
        l.user_id = u.id;
        l.to_id = to;
        l.create_time = Store.now(Api.TIME);
        rows.add(l);
        return l;
    }

    private void seed() throws IOException {
        Store.Config cfg = store.config;
        cfg.register_url = base + "h5/agreement";
        cfg.course_url = base + "h5/help";
        byte[] apk = new byte[16 * 1024];
        new Random(7).nextBytes(apk);
        serve("public/andriod/yunxiuxiu.apk", "application/vnd.android.package-archive", apk);
        image("logo", 0x2196F3);
        String img1 = image("img1", 0xE53935), img2 = image("img2", 0x43A047), img3 = image("img3", 0xFB8C00);
        String img4 = image("img4", 0x8E24AA);
        servePage("pages/sample.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>示例转载文章</title>"
                + "<meta property=\"og:title\" content=\"示例转载文章\"></head><body>"
                + "<h2 id=\"activity-name\">示例转载文章</h2><a id=\"js_name\">示例公众号</a>"
                + "<em id=\"publish_time\">2024-05-01 09:30</em><div id=\"js_content\" style=\"visibility: hidden;\">"
                + "<p>这是一篇用于转载的示例文章，正文包含文字和图片。</p><p><img data-src=\"/files/img4.png\"></p>"
                + "<script>var hidden = 1;</script></div></body></html>");

        for (String name : new String[]{"科技", "财经", "生活", "教育", "健康", "职场"}) {
            Tag t = new Tag();
            t.id = store.newId();
            t.name = name;
            store.tags.put(t.id, t);
        }
        Company company = new Company();
        company.id = store.newId();
        company.name = "示例科技有限公司";
        company.mini_program_user_name = "gh_000000000000";
        company.mini_program_path = "pages/index/index";
        store.companies.put(company.id, company);

        User zhang = user("13800000001", "张三", image("avatar1", 0x3949AB), company.id, "产品经理");
        zhang.job = "互联网";
        zhang.wechat = "zhangsan01";
        zhang.wechat_code = image("qr1", 0x212121);
        zhang.sign = "记录工作与生活";
        User li = user("13800000002", "李四", image("avatar2", 0x00897B), 0, "编辑");
        li.set_company_name = "个人工作室";
        User wang = user("13800000003", "王五", image("avatar3", 0x6D4C41), 0, "");

        Ad first = null;
        for (int i = 1; i <= 2; i++) {
            Ad ad = new Ad();
            if (first == null) first = ad;
            ad.id = store.newId();
            ad.company_id = company.id;
            ad.user_id = zhang.id;
            ad.ad_name = company.name;
            ad.feed = i == 1;
            ad.create_time = ad.update_time = Store.now(Api.TIME);
            Map<String, String> info = new HashMap<>();
            info.put("links", base + "h5/app");
            info.put("imgs", i == 1 ? img3 : img1);
            info.put("slogan", i == 1 ? "专注好内容" : "企业服务，一站搞定");
            ad.ad_info.add(info);
            store.ads.put(ad.id, ad);
        }

        List<Integer> tagIds = new ArrayList<>(store.tags.keySet());
        List<String> none = new ArrayList<>();
        Article a1 = article(zhang, 1, "移动应用的发布流程", "从开发、测试到上架，一步一步说明。", asList(img1, img2), 6, tagIds.get(0));
        Article a2 = article(li, 1, "理财入门的五个习惯", "记账、预算、储蓄、分散和复盘。", asList(img2), 5, tagIds.get(1));
        Article a3 = article(wang, 2, "周末去哪儿：城市公园指南", "整理了几处适合散步的公园。", asList(img3), 4, tagIds.get(2));
        a3.article_link = base + "pages/sample.html";
        a3.author = a3.source = "示例公众号";
        Article a4 = article(zhang, 1, "团队协作的三点经验", "明确目标、及时沟通、定期复盘。", none, 3, tagIds.get(0), tagIds.get(5));
        a4.is_hot = true;
        Article a5 = article(li, 2, "健康饮食小知识", "少油少盐，多吃蔬菜。", asList(img4), 2, tagIds.get(4));
        a5.author = a5.source = "健康生活";
        Article a6 = article(zhang, 1, "如何写好一篇技术文章", "先列提纲，再写正文，最后配图。", asList(img1), 1, tagIds.get(0), tagIds.get(3));
        a6.ad_id = first.id;
        Article draft = article(zhang, 1, "草稿：下周计划", "还没写完。", none, 0);
        draft.status = 1;
        Article closed = article(wang, 1, "仅自己可见的笔记", "不公开。", none, 0);
        closed.is_open = 0;

        Comment c1 = store.comment(a1, li, null, "写得很清楚，收藏了");
        store.comment(a1, zhang, c1, "谢谢支持");
        store.comment(a1, wang, null, "期待下一篇");
        store.comment(a6, li, null, "很实用");
        Like like = new Like();
        like.user_id = li.id;
        like.article_id = a1.id;
        like.taps = 3;
        store.likes.add(like);
        link(store.collects, li, a1.id);
        link(store.follows, li, zhang.id);
        link(store.follows, wang, zhang.id);
        link(store.follows, zhang, li.id);
    }

    private static List<String> asList(String... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }
}
