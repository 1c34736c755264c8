// Stands in for the app's backend: the endpoints of the stand-in server, each doing its work on the Store.
package com.minotra.yunxx.server;

import com.minotra.yunxx.server.Store.Ad;
import com.minotra.yunxx.server.Store.Article;
import com.minotra.yunxx.server.Store.Comment;
import com.minotra.yunxx.server.Store.Company;
import com.minotra.yunxx.server.Store.Complaint;
import com.minotra.yunxx.server.Store.Like;
import com.minotra.yunxx.server.Store.Link;
import com.minotra.yunxx.server.Store.SmsCode;
import com.minotra.yunxx.server.Store.Stat;
import com.minotra.yunxx.server.Store.StoredFile;
import com.minotra.yunxx.server.Store.Tag;
import com.minotra.yunxx.server.Store.Token;
import com.minotra.yunxx.server.Store.User;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {
    static final int PAGE = 10;
    static final String DATE = "yyyy-MM-dd HH:mm", TIME = "yyyy-MM-dd HH:mm:ss";

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(0, msg);
        }
    }

    /** One request: query, form, JSON and multipart text fields in one map (JSON arrays as List<String>). */
    static class Req {
        final Map<String, Object> p = new LinkedHashMap<>();
        String token = "";
        String fileName, fileType;
        byte[] file;

        boolean has(String k) {
            return p.containsKey(k);
        }

        String str(String k) {
            Object v = p.get(k);
            return v == null ? "" : v.toString();
        }

        int num(String k) {
            String v = str(k).trim();
            if (v.isEmpty()) return 0;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误");
            }
        }

        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            Object v = p.get(k);
            if (v instanceof List) for (Object o : (List<?>) v) out.add(String.valueOf(o));
            return out;
        }
    }

    final Store s;
    final String base;
    private final Random random = new Random();

    Api(Store s, String base) {
        this.s = s;
        this.base = base;
    }

    Object handle(String name, Req r) {
        Document page = null;
        if (name.equals("article")) {
            synchronized (s) {
                me(r, true);
            }
            page = fetch(r.str("article_link").trim());
        }
        synchronized (s) {
            switch (name) {
                case "get_msg_code": return sendCode(r);
                case "register": return register(r);
                case "login": return login(r);
                case "article": return reprint(r, page);
                case "send_article": return sendArticle(r);
                case "home_about": return homeAbout(r);
                case "soso_user": return sosoUser(r);
                case "article_detail": return articleDetail(r);
                case "article_detail_ping": return detailPing(r);
                case "commit_ping": return commitPing(r);
                case "user_commit": return userCommit(r);
                case "me_info": return meInfo(r);
                case "me_info_article": return meInfoArticle(r);
                case "selector_gg": return selectorGg(r);
                case "selector_type": return selectorType();
                case "me_collect": return meCollect(r);
                case "me_message": return meMessage(r);
                case "update_message": return updateMessage(r);
                case "share": return share(r);
                case "del_wj": return delete(r);
                case "update_pwd": return updatePwd(r);
                case "about_me": return aboutMe(r);
                case "me_config": return meConfig();
                case "me_sum": return meSum(r);
                case "detail_sum": return detailSum(r);
                case "no_user": return noUser(r);
                case "complain": return complain(r);
                case "no_user_list": return noUserList(r);
                case "update_tell": return updateTell(r);
                case "update_tell_pwd": return updateTellPwd(r);
                case "other_login": return otherLogin(r);
                case "other_login_phone": return otherLoginPhone(r);
                case "update_img": return updateImg(r);
                default: return null;
            }
        }
    }

    // ---- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static Map<String, Object> page(List<?> list) {
        return m("count", list.size(), "page_count", PAGE, "list", list);
    }

    /** Rows are newest first; keeps those with id below the cursor (0 = from the top), one page. */
    static <T> List<T> after(List<T> rows, int cursor, java.util.function.ToIntFunction<T> id) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (cursor > 0 && id.applyAsInt(row) >= cursor) continue;
            out.add(row);
            if (out.size() == PAGE) break;
        }
        return out;
    }

    User me(Req r, boolean required) {
        Token t = s.tokens.get(r.token);
        if (t == null || !s.users.containsKey(t.user_id)) {
            if (required) throw new Fail(100401, "100401");
            return null;
        }
        if (t.revoked || t.expire_time < System.currentTimeMillis() / 1000) {
            if (required) throw new Fail(100402, "100402");
            return null;
        }
        return s.users.get(t.user_id);
    }

    User user(int id) {
        User u = s.users.get(id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    /** user_id "" or "0" means the caller. */
    User target(Req r) {
        String id = r.str("user_id").trim();
        if (id.isEmpty() || id.equals("0")) return me(r, true);
        return user(r.num("user_id"));
    }

    Article article(int id) {
        Article a = s.articles.get(id);
        if (a == null || a.deleted) throw new Fail("文章不存在或已删除");
        return a;
    }

    boolean blocked(User viewer, int ownerId) {
        return viewer != null && s.has(s.blacklist, ownerId, viewer.id);
    }

    boolean listed(Article a, User viewer) {
        return a.status == 2 && !a.deleted && a.is_open == 1 && !blocked(viewer, a.user_id);
    }

    List<Article> newest() {
        List<Article> out = new ArrayList<>(s.articles.values());
        Collections.reverse(out);
        return out;
    }

    String companyName(User u) {
        Company c = s.companies.get(u.company_id);
        return u.company_id > 0 && c != null ? c.name : u.set_company_name;
    }

    int follows(User viewer, int userId) {
        return viewer != null && s.has(s.follows, viewer.id, userId) ? 1 : 0;
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
    }

    void checkCode(String mobile, int type, String code) {
        SmsCode c = s.codes.get(mobile + "/" + type);
        if (c == null || c.used || !c.code.equals(code.trim())) throw new Fail("验证码错误");
        if (c.expires_at < System.currentTimeMillis()) throw new Fail("验证码已过期");
        c.used = true;
    }

    void revoke(User u) {
        for (Token t : s.tokens.values()) if (t.user_id == u.id) t.revoked = true;
    }

    void stat(Article a, String kind, int n) {
        Stat st = new Stat();
        st.article_id = a.id;
        st.owner_id = a.user_id;
        st.kind = kind;
        st.n = n;
        st.time = System.currentTimeMillis();
        s.stats.add(st);
    }

    static List<String> imagesOf(String html) {
        List<String> out = new ArrayList<>();
        for (Element img : Jsoup.parse(html).select("img[src]")) out.add(img.attr("src"));
        return out;
    }

    static String summary(String html, int max) {
        String text = Jsoup.parse(html).text();
        return text.length() > max ? text.substring(0, max) : text;
    }

    static String firstImage(Article a) {
        return !a.cover_img.isEmpty() ? a.cover_img : a.articles_imgs.isEmpty() ? "" : a.articles_imgs.get(0);
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = s.newId();
        u.mobile = mobile;
        u.nick_name = "用户" + mobile.substring(mobile.length() - 4);
        u.create_time = u.update_time = Store.now(TIME);
        s.users.put(u.id, u);
        return u;
    }

    Map<String, Object> session(User u) {
        Token t = new Token();
        t.token = UUID.randomUUID().toString().replace("-", "");
        t.refresh_token = UUID.randomUUID().toString().replace("-", "");
        t.user_id = u.id;
        t.expire_time = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        s.tokens.put(t.token, t);
        return m("avatar", u.avatar, "expire_time", (int) t.expire_time, "mobile", u.mobile, "nick_name", u.nick_name,
                "refresh_token", t.refresh_token, "token", t.token, "user_id", u.id, "user_name", u.mobile);
    }

    Map<String, Object> articleRow(Article a) {
        User u = s.users.get(a.user_id);
        return m("id", a.id, "user_id", a.user_id, "is_ad", 0, "link", "", "title", a.title,
                "company_id", u.company_id, "nick_name", u.nick_name, "avatar", u.avatar,
                "comment_num", s.commentNum(a), "click_num", a.click_num, "relay_num", a.relay_num, "like_num", s.likeNum(a),
                "date", a.date, "ad_name", "", "cover_img", a.cover_img, "articles_imgs", a.articles_imgs,
                "type", a.type, "author", a.author, "source", a.source, "status", a.status, "create_time", a.create_time);
    }

    Map<String, Object> repint(Article a) {
        User u = s.users.get(a.user_id);
        return m("ad", "", "article_link", a.article_link, "articles_imgs", a.articles_imgs, "author", a.author,
                "business_card", m("money", "0.00"), "check_status", 1, "click_num", a.click_num, "company_id", u.company_id,
                "content", a.content, "create_time", a.create_time, "date", a.date, "directional_city", new ArrayList<>(),
                "id", a.id, "new_content", "", "open_business_card", 0, "open_dialing", 0, "open_directional_red_packet", 0,
                "open_enroll", 0, "open_qrcode", 0, "open_red_packet", 0, "red_packet_balance", 0, "red_packet_max", "0.00",
                "red_packet_min", "0.00", "red_packet_money", "0.00", "red_packet_num", 0, "relay_num", a.relay_num,
                "slogan", "", "source", a.source, "status", a.status, "thum", "", "title", a.title, "type", a.type,
                "update_time", a.update_time, "user_id", a.user_id, "user_mobile", u.mobile,
                "cover_img", a.cover_img, "tag_ids", a.tag_ids, "ad_id", a.ad_id,
                "is_open", a.is_open, "is_thumb", a.is_thumb, "is_comment", a.is_comment);
    }

    Map<String, Object> userRow(int rowId, User u, User viewer) {
        return m("id", rowId, "user_id", u.id, "avatar", u.avatar, "nick_name", u.nick_name, "enterpr_id", u.company_id,
                "company_name", companyName(u), "position", u.position, "is_attention", follows(viewer, u.id));
    }

    // ---- account

    Object sendCode(Req r) {
        String mobile = r.str("mobile").trim();
        int type = r.num("type");
        checkMobile(mobile);
        if (type != 1 && type != 3 && type != 4) throw new Fail("参数错误");
        User u = s.userByMobile(mobile);
        if (type == 1 && u != null) throw new Fail("该手机号已注册");
        if (type == 3 && u == null) throw new Fail("该手机号未注册");
        SmsCode c = new SmsCode();
        c.mobile = mobile;
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires_at = System.currentTimeMillis() + 10 * 60 * 1000;
        s.codes.put(mobile + "/" + type, c);
        Server.sms(mobile, c.code);
        return "";
    }

    Object register(Req r) {
        String mobile = r.str("mobile").trim(), password = r.str("password").trim();
        checkMobile(mobile);
        if (s.userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        if (password.isEmpty()) throw new Fail("请输入密码");
        checkCode(mobile, 1, r.str("code"));
        User u = newUser(mobile);
        u.password = password;
        return session(u);
    }

    Object login(Req r) {
        User u = s.userByMobile(r.str("mobile").trim());
        if (u == null) throw new Fail("该手机号未注册");
        if (u.password == null || !u.password.equals(r.str("password").trim())) throw new Fail("密码错误");
        return session(u);
    }

    Object updatePwd(Req r) {
        String mobile = r.str("mobile").trim(), password = r.str("password").trim();
        User u = s.userByMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        if (password.isEmpty()) throw new Fail("请输入密码");
        checkCode(mobile, 3, r.str("code"));
        u.password = password;
        revoke(u);
        return "";
    }

    Object updateTell(Req r) {
        User me = me(r, true);
        String mobile = r.str("new_mobile").trim();
        if (!me.mobile.equals(r.str("old_mobile").trim())) throw new Fail("原手机号不正确");
        checkMobile(mobile);
        if (s.userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        checkCode(mobile, 1, r.str("new_code"));
        me.mobile = mobile;
        me.update_time = Store.now(TIME);
        revoke(me);
        return "";
    }

    Object updateTellPwd(Req r) {
        User me = me(r, true);
        String password = r.str("password").trim();
        if (!me.mobile.equals(r.str("mobile").trim())) throw new Fail("手机号不正确");
        if (me.password == null || !me.password.equals(r.str("old_password").trim())) throw new Fail("原密码错误");
        if (password.isEmpty()) throw new Fail("请输入密码");
        me.password = password;
        revoke(me);
        return "";
    }

    User byOpenId(int type, String openId) {
        for (User u : s.users.values()) if (openId.equals(type == 1 ? u.wechat_openid : u.qq_openid)) return u;
        return null;
    }

    Object otherLogin(Req r) {
        String openId = r.str("open_id").trim();
        int type = r.num("type");
        if (openId.isEmpty() || (type != 1 && type != 2)) throw new Fail("参数错误");
        User u = byOpenId(type, openId);
        if (u != null) return session(u);
        return m("avatar", "", "expire_time", 0, "mobile", "", "nick_name", "", "refresh_token", "", "token", "",
                "user_id", 0, "user_name", "");
    }

    Object otherLoginPhone(Req r) {
        String openId = r.str("open_id").trim(), mobile = r.str("mobile").trim();
        int type = r.num("type");
        if (openId.isEmpty() || (type != 1 && type != 2)) throw new Fail("参数错误");
        checkMobile(mobile);
        User bound = byOpenId(type, openId);
        User u = s.userByMobile(mobile);
        if (bound != null && bound != u) throw new Fail("该账号已绑定其他用户");
        if (u != null && !(type == 1 ? u.wechat_openid : u.qq_openid).isEmpty() && bound != u)
            throw new Fail("该手机号已绑定其他账号");
        checkCode(mobile, 4, r.str("code"));
        if (u == null) {
            u = newUser(mobile);
            if (!r.str("nick_name").trim().isEmpty()) u.nick_name = r.str("nick_name").trim();
            int sex = r.num("sex");
            u.gender = sex >= 0 && sex <= 2 ? sex : 0;
            u.avatar = r.str("avatar").trim();
        }
        if (type == 1) u.wechat_openid = openId;
        else u.qq_openid = openId;
        return session(u);
    }

    // ---- profile

    Map<String, Object> profile(User u, User viewer) {
        boolean own = viewer != null && viewer.id == u.id;
        int likeSum = 0, fans = 0, following = 0;
        for (Article a : s.articles.values())
            if (a.user_id == u.id && a.status == 2 && !a.deleted) likeSum += s.likeNum(a);
        for (Link f : s.follows) {
            if (f.to_id == u.id) fans++;
            if (f.user_id == u.id) following++;
        }
        return m("id", u.id, "user_id", u.id, "attention_sum", following, "company_id", u.company_id, "gender", u.gender,
                "is_attention", follows(viewer, u.id), "like_sum", likeSum, "share_sum", fans,
                "mobile", own ? u.mobile : "", "nick_name", u.nick_name, "company_name", companyName(u),
                "wechat_code", u.wechat_code, "avatar", u.avatar, "birthday", u.birthday, "job", u.job,
                "position", u.position, "qq", u.qq, "wechat", u.wechat, "sign", u.sign, "course_url", s.config.course_url,
                "set_company_name", u.set_company_name, "wechat_openid", own ? u.wechat_openid : "",
                "qq_openid", own ? u.qq_openid : "");
    }

    Object meInfo(Req r) {
        return profile(target(r), me(r, false));
    }

    Object meMessage(Req r) {
        User viewer = me(r, false);
        String id = r.str("user_id").trim();
        User u = id.isEmpty() || id.equals("0") ? viewer : s.users.get(r.num("user_id"));
        if (u == null) {
            return m("attention_sum", 0, "avatar", "", "birthday", "", "company_name", "", "course_url", s.config.course_url,
                    "gender", 0, "job", "", "like_sum", 0, "mobile", "", "nick_name", "", "position", "", "qq", "",
                    "share_sum", 0, "sign", "", "wechat", "");
        }
        return profile(u, viewer);
    }

    static final String[] FIELDS = {"nick_name", "company_name", "job", "position", "wechat", "gender", "birthday",
            "avatar", "wechat_openid", "qq_openid", "wechat_code", "sign"};

    Object updateMessage(Req r) {
        User me = me(r, true);
        String key = null;
        for (String k : FIELDS) if (r.has(k)) key = k;
        if (key == null) throw new Fail("参数错误");
        String v = r.str(key).trim();
        switch (key) {
            case "gender":
                int g = r.num(key);
                if (g < 0 || g > 2) throw new Fail("参数错误");
                me.gender = g;
                break;
            case "wechat_openid":
            case "qq_openid":
                int type = key.equals("wechat_openid") ? 1 : 2;
                User other = v.isEmpty() ? null : byOpenId(type, v);
                if (other != null && other != me) throw new Fail("该账号已绑定其他用户");
                if (type == 1) me.wechat_openid = v;
                else me.qq_openid = v;
                break;
            case "sign":
                me.sign = v;
                break;
            default:
                if (v.isEmpty()) throw new Fail("内容不能为空");
                if (key.equals("nick_name")) me.nick_name = v;
                if (key.equals("company_name")) me.set_company_name = v;
                if (key.equals("job")) me.job = v;
                if (key.equals("position")) me.position = v;
                if (key.equals("wechat")) me.wechat = v;
                if (key.equals("birthday")) me.birthday = v;
                if (key.equals("avatar")) me.avatar = v;
                if (key.equals("wechat_code")) me.wechat_code = v;
        }
        me.update_time = Store.now(TIME);
        return "";
    }

    Object updateImg(Req r) {
        me(r, true);
        if (r.file == null || r.file.length == 0) throw new Fail("请选择图片");
        String name = r.fileName == null ? "" : r.fileName.toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        String type = r.fileType == null ? "" : r.fileType.toLowerCase();
        if (type.startsWith("image/") && !ext.matches("jpg|jpeg|png|gif|webp")) ext = type.substring(6);
        if (ext.equals("jpeg")) ext = "jpg";
        if (!ext.matches("jpg|png|gif|webp")) throw new Fail("图片格式不支持");
        if (r.file.length > 10 * 1024 * 1024) throw new Fail("图片过大");
        String stored = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "." + ext;
        StoredFile f = new StoredFile();
        f.type = ext.equals("jpg") ? "image/jpeg" : "image/" + ext;
        f.body = r.file;
        s.files.put("uploads/" + stored, f);
        return m("file_path", base + "uploads/" + stored, "file_name", stored, "ext", ext);
    }

    // ---- articles

    Document fetch(String link) {
        if (!link.matches("(?i)https?://\\S+")) throw new Fail("链接格式不正确");
        try {
            return Jsoup.connect(link).timeout(10000).followRedirects(true).get();
        } catch (Exception e) {
            throw new Fail("文章解析失败");
        }
    }

    static String first(Document d, String... queries) {
        for (String q : queries) {
            int at = q.indexOf('@');
            Element e = d.selectFirst(at < 0 ? q : q.substring(0, at));
            String v = e == null ? "" : at < 0 ? e.text() : e.attr(q.substring(at + 1));
            if (!v.trim().isEmpty()) return v.trim();
        }
        return "";
    }

    Object reprint(Req r, Document d) {
        User me = me(r, true);
        String link = r.str("article_link").trim();
        Element body = d.selectFirst("#js_content");
        if (body == null) body = d.selectFirst("article");
        if (body == null) body = d.body();
        body = body.clone();
        body.select("script, style, noscript").remove();
        for (Element e : body.select("[style~=(?i)(visibility:\\s*hidden|display:\\s*none)]")) e.removeAttr("style");
        if (body.attr("style").matches("(?i).*(hidden|none).*")) body.removeAttr("style");
        for (Element img : body.select("img[data-src]")) img.attr("src", img.absUrl("data-src")).removeAttr("data-src");
        for (Element img : body.select("img[src]")) img.attr("src", img.absUrl("src"));
        for (Element a : body.select("a[href]")) a.attr("href", a.absUrl("href"));
        String host;
        try {
            host = new URL(link).getHost();
        } catch (Exception e) {
            host = "";
        }
        Article a = new Article();
        a.id = s.newId();
        a.user_id = me.id;
        a.type = 2;
        a.status = 1;
        a.article_link = link;
        a.title = first(d, "meta[property=og:title]@content", "#activity-name", "title", "h1");
        a.author = first(d, "meta[name=author]@content", "#js_name");
        a.source = first(d, "meta[property=og:site_name]@content", "#js_name");
        if (a.author.isEmpty()) a.author = a.source.isEmpty() ? host : a.source;
        if (a.source.isEmpty()) a.source = a.author;
        String date = first(d, "meta[property=article:published_time]@content", "#publish_time", "time@datetime", "time");
        Matcher dm = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2}))?").matcher(date);
        a.date = dm.find() ? dm.group(1) + (dm.group(2) == null ? "" : " " + dm.group(2)) : Store.now(DATE);
        a.content = body.html();
        a.articles_imgs = imagesOf(a.content);
        Element og = d.selectFirst("meta[property=og:image]");
        a.cover_img = og != null && !og.absUrl("content").isEmpty() ? og.absUrl("content") : firstImage(a);
        a.create_time = a.update_time = Store.now(TIME);
        if (a.title.isEmpty() && a.content.trim().isEmpty()) throw new Fail("文章解析失败");
        s.articles.put(a.id, a);
        return repint(a);
    }

    Object sendArticle(Req r) {
        User me = me(r, true);
        int id = r.num("id"), type = r.num("type"), adId = r.num("ad_id"), status = r.num("status");
        Article a;
        if (id == 0) {
            a = new Article();
            a.user_id = me.id;
            a.status = 1;
            a.author = a.source = me.nick_name;
            a.create_time = Store.now(TIME);
            a.date = Store.now(DATE);
        } else {
            a = s.articles.get(id);
            if (a == null || a.deleted) throw new Fail("文章不存在或已删除");
            if (a.user_id != me.id) throw new Fail("无权操作");
        }
        if ((type != 1 && type != 2) || (status != 1 && status != 2)) throw new Fail("参数错误");
        if (adId != 0) {
            Ad ad = s.ads.get(adId);
            if (ad == null || me.company_id == 0 || ad.company_id != me.company_id) throw new Fail("广告模板不存在");
        }
        List<Integer> tagIds = new ArrayList<>();
        for (String t : r.list("tag_ids")) {
            int tid;
            try {
                tid = Integer.parseInt(t.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误");
            }
            if (!s.tags.containsKey(tid)) throw new Fail("标签不存在");
            tagIds.add(tid);
        }
        if (r.has("content")) a.content = r.str("content");
        if (r.has("title")) a.title = r.str("title").trim();
        if (r.has("cover_img")) a.cover_img = r.str("cover_img").trim();
        if (r.has("imgs")) a.articles_imgs = r.list("imgs");
        if (a.cover_img.isEmpty() && a.articles_imgs.isEmpty()) a.articles_imgs = imagesOf(a.content);
        a.type = type;
        a.ad_id = adId;
        a.tag_ids = tagIds;
        a.is_open = r.num("is_open") != 0 ? 1 : 0;
        a.is_thumb = r.num("is_thumb") != 0 ? 1 : 0;
        a.is_comment = r.num("is_comment") != 0 ? 1 : 0;
        if (status == 2 && a.status != 2) {
            a.status = 2;
            a.date = Store.now(DATE);
        }
        a.update_time = Store.now(TIME);
        if (a.id == 0) a.id = s.newId();
        s.articles.put(a.id, a);
        return repint(a);
    }

    Object homeAbout(Req r) {
        User viewer = me(r, false);
        int flag = r.num("flag"), pageNo = r.num("id") == 0 ? 0 : Math.max(r.num("page"), 0);
        String title = r.str("title").trim();
        List<Object> hot = new ArrayList<>();
        List<Article> rows = new ArrayList<>();
        for (Article a : newest()) {
            if (!listed(a, viewer)) continue;
            if (flag == 1 && (viewer == null || !s.has(s.follows, viewer.id, a.user_id))) continue;
            if (flag == 2 && !a.title.contains(title)) continue;
            if (flag == 0 && a.is_hot) {
                if (pageNo == 0) hot.add(articleRow(a));
                continue;
            }
            rows.add(a);
        }
        List<Object> list = new ArrayList<>();
        for (int i = pageNo * PAGE; i < rows.size() && i < (pageNo + 1) * PAGE; i++) list.add(articleRow(rows.get(i)));
        Map<String, Object> out = page(new ArrayList<>(list));
        List<Ad> feedAds = new ArrayList<>();
        for (Ad ad : s.ads.values()) if (ad.feed && ad.status == 1 && !ad.ad_info.isEmpty()) feedAds.add(ad);
        if (flag == 0 && list.size() >= 5 && !feedAds.isEmpty()) {
            Ad ad = feedAds.get(pageNo % feedAds.size());
            Map<String, String> info = ad.ad_info.get(0);
            list.add(5, m("id", ad.id, "user_id", 0, "is_ad", 1, "link", info.get("links"), "title", info.get("slogan"),
                    "company_id", 0, "nick_name", "", "avatar", "", "comment_num", 0, "click_num", 0, "relay_num", 0,
                    "like_num", 0, "date", "", "ad_name", ad.ad_name, "cover_img", info.get("imgs"),
                    "articles_imgs", new ArrayList<>(), "type", 0, "author", "", "source", ""));
        }
        out.put("list", list);
        out.put("page", pageNo + 1);
        out.put("hot_list", hot);
        return out;
    }

    Object sosoUser(Req r) {
        User viewer = me(r, false);
        String text = r.str("user_name").trim();
        List<User> hits = new ArrayList<>();
        for (User u : s.users.values()) if (u.nick_name.contains(text) || u.mobile.equals(text)) hits.add(0, u);
        List<Object> list = new ArrayList<>();
        for (User u : after(hits, r.num("last_id"), u -> u.id)) list.add(userRow(u.id, u, viewer));
        return page(list);
    }

    Object articleDetail(Req r) {
        User viewer = me(r, false);
        Article a = article(r.num("id"));
        boolean own = viewer != null && viewer.id == a.user_id;
        if (a.status != 2 && !own) throw new Fail("文章不存在");
        if (!own && a.status == 2) {
            a.click_num++;
            stat(a, "click", 1);
        }
        User u = s.users.get(a.user_id);
        Company c = s.companies.get(u.company_id);
        Map<String, Object> article = m("id", a.id, "user_id", a.user_id, "type", a.type, "title", a.title,
                "cover_img", a.cover_img, "content", a.content, "status", a.status, "author", a.author, "source", a.source,
                "date", a.date, "h5_link", a.article_link.isEmpty() ? base + "h5/article/" + a.id : a.article_link,
                "is_comment", a.is_comment, "is_thumb", a.is_thumb, "is_open", a.is_open,
                "is_like", viewer != null && liked(viewer, a) ? 1 : 0,
                "is_collect", viewer != null && s.has(s.collects, viewer.id, a.id) ? 1 : 0,
                "like_num", s.likeNum(a), "click_num", a.click_num, "comment_num", s.commentNum(a), "relay_num", a.relay_num,
                "ad_id", String.valueOf(a.ad_id), "ad", "", "tag_ids", a.tag_ids, "articles_imgs", a.articles_imgs,
                "business_card", m("money", "0.00"), "user_mobile", u.mobile, "directional_city", new ArrayList<>());
        Map<String, Object> userInfo = m("is_attention", follows(viewer, u.id), "nick_name", u.nick_name, "avatar", u.avatar,
                "company_name", companyName(u), "position", u.position, "mobile", u.mobile, "wechat", u.wechat,
                "wechat_code", u.wechat_code, "userName", c == null ? "" : c.mini_program_user_name,
                "path", c == null ? "" : c.mini_program_path, "company_id", u.company_id, "user_id", u.id);
        List<Object> ads = new ArrayList<>();
        Ad ad = s.ads.get(a.ad_id);
        if (ad != null)
            for (Map<String, String> info : ad.ad_info)
                ads.add(m("imgs", info.get("imgs"), "ad_name", ad.ad_name, "slogan", info.get("slogan"), "links", info.get("links")));
        List<Article> same = new ArrayList<>(), other = new ArrayList<>();
        for (Article o : newest()) {
            if (o.id == a.id || !listed(o, viewer)) continue;
            boolean shared = false;
            for (Integer t : o.tag_ids) shared |= a.tag_ids.contains(t);
            (shared ? same : other).add(o);
        }
        same.addAll(other);
        List<Object> recommend = new ArrayList<>();
        for (Article o : same.subList(0, Math.min(5, same.size())))
            recommend.add(m("id", o.id, "title", o.title, "content", summary(o.content, 60), "cover_img", firstImage(o),
                    "author", o.author, "source", o.source, "type", o.type,
                    "is_collect", viewer != null && s.has(s.collects, viewer.id, o.id) ? 1 : 0));
        return m("article", article, "user_info", userInfo, "ad_info", ads, "recommend", recommend);
    }

    boolean liked(User viewer, Article a) {
        for (Like l : s.likes) if (l.user_id == viewer.id && l.article_id == a.id && l.taps > 0) return true;
        return false;
    }

    Object delete(Req r) {
        User me = me(r, true);
        Article a = s.articles.get(r.num("id"));
        if (a == null || a.deleted) throw new Fail("文章不存在或已删除");
        if (a.user_id != me.id) throw new Fail("无权操作");
        a.deleted = true;
        for (int i = s.collects.size() - 1; i >= 0; i--) if (s.collects.get(i).to_id == a.id) s.collects.remove(i);
        for (Comment c : s.comments.values()) if (c.article_id == a.id) c.deleted = true;
        return "";
    }

    Object share(Req r) {
        User viewer = me(r, false);
        String logo = base + "files/logo.png";
        if (r.str("type").trim().equals("2"))
            return m("id", 0, "user_id", viewer == null ? 0 : viewer.id, "title", "发现好文章，一起来阅读",
                    "desc", "阅读、转载和发布文章，关注感兴趣的作者。", "img", logo, "h5_link", base + "h5/app");
        Article a = s.articles.get(r.num("id"));
        if (a == null || a.deleted) throw new Fail("文章不存在");
        a.relay_num++;
        stat(a, "share", 1);
        String desc = summary(a.content, 60);
        String img = firstImage(a);
        return m("id", a.id, "user_id", viewer == null ? 0 : viewer.id, "title", a.title, "desc", desc.isEmpty() ? a.title : desc,
                "img", img.isEmpty() ? logo : img, "h5_link", base + "h5/article/" + a.id);
    }

    Object meInfoArticle(Req r) {
        User viewer = me(r, false);
        User u = target(r);
        boolean own = viewer != null && viewer.id == u.id;
        int type = r.num("type");
        String title = r.str("title").trim();
        List<Article> rows = new ArrayList<>();
        if (!blocked(viewer, u.id) && (own || type != 3))
            for (Article a : newest()) {
                if (a.user_id != u.id || a.deleted || !a.title.contains(title)) continue;
                if (type == 3 ? a.status != 1 : a.status != 2) continue;
                if ((type == 1 || type == 2) && a.type != type) continue;
                if (!own && a.is_open != 1) continue;
                rows.add(a);
            }
        List<Object> list = new ArrayList<>();
        for (Article a : after(rows, r.num("last_id"), a -> a.id)) list.add(articleRow(a));
        return page(list);
    }

    Object meCollect(Req r) {
        User me = me(r, true);
        String title = r.str("title").trim();
        List<Article> rows = new ArrayList<>();
        for (Article a : newest())
            if (s.has(s.collects, me.id, a.id) && !a.deleted && a.status == 2 && a.title.contains(title)) rows.add(a);
        List<Object> list = new ArrayList<>();
        for (Article a : after(rows, r.num("last_id"), a -> a.id)) list.add(articleRow(a));
        return page(list);
    }

    Object selectorGg(Req r) {
        User me = me(r, true);
        List<Ad> rows = new ArrayList<>();
        for (Ad ad : s.ads.values()) if (me.company_id > 0 && ad.company_id == me.company_id && ad.status == 1) rows.add(0, ad);
        List<Object> list = new ArrayList<>();
        for (Ad ad : after(rows, r.num("id"), ad -> ad.id))
            list.add(m("id", ad.id, "ad_name", ad.ad_name, "ad_info", ad.ad_info, "status", ad.status, "data_state", 1,
                    "user_id", ad.user_id, "enterpr_admin_id", ad.company_id, "is_enterprs", 1,
                    "create_time", ad.create_time, "update_time", ad.update_time));
        return page(list);
    }

    Object selectorType() {
        List<Object> out = new ArrayList<>();
        for (Tag t : s.tags.values()) out.add(m("id", t.id, "name", t.name));
        return out;
    }

    // ---- comments

    Map<String, Object> commentRow(Comment c, User viewer) {
        User u = s.users.get(c.user_id), to = s.users.get(c.to_user_id);
        return m("id", c.id, "user_id", c.user_id, "full_name", u.nick_name, "avater", u.avatar, "content", c.content,
                "date", c.date, "like_count", c.liked_by.size(),
                "is_like", viewer != null && c.liked_by.contains(viewer.id) ? 1 : 0, "article_id", c.article_id,
                "parent_id", c.parent_id, "to_user_id", c.to_user_id, "to_full_name", to == null ? "" : to.nick_name);
    }

    Object detailPing(Req r) {
        User viewer = me(r, false);
        Article a = article(r.num("article_id"));
        int commentId = r.num("comment_id");
        List<Comment> rows = new ArrayList<>(s.comments.values());
        Collections.reverse(rows);
        List<Object> list = new ArrayList<>();
        if (commentId == 0) {
            List<Comment> top = new ArrayList<>();
            for (Comment c : rows) if (c.article_id == a.id && c.parent_id == 0 && !c.deleted) top.add(c);
            for (Comment c : after(top, r.num("last_id"), c -> c.id)) {
                List<Object> children = new ArrayList<>();
                for (Comment child : s.comments.values())
                    if (child.root_id == c.id && child.id != c.id && !child.deleted) children.add(commentRow(child, viewer));
                Map<String, Object> row = commentRow(c, viewer);
                row.put("child_info", children);
                list.add(row);
            }
        } else {
            Comment c = s.comments.get(commentId);
            if (c == null || c.deleted || c.article_id != a.id) throw new Fail("评论不存在");
            List<Comment> thread = new ArrayList<>();
            for (Comment o : rows) if (o.root_id == c.root_id && o.id != c.root_id && !o.deleted) thread.add(o);
            for (Comment o : after(thread, r.num("last_id"), o -> o.id)) {
                Comment p = s.comments.get(o.parent_id);
                Map<String, Object> row = commentRow(o, viewer);
                row.put("parent_info", m("id", p.id, "content", p.content, "full_name", s.users.get(p.user_id).nick_name));
                list.add(row);
            }
        }
        Map<String, Object> out = m("total_comment_count", s.commentNum(a), "total_like_count", s.likeNum(a));
        out.putAll(page(list));
        return out;
    }

    Object commitPing(Req r) {
        User me = me(r, true);
        Article a = article(r.num("article_id"));
        if (a.status != 2) throw new Fail("文章不存在或已删除");
        if (a.is_comment != 1) throw new Fail("作者已关闭评论");
        if (blocked(me, a.user_id)) throw new Fail("对方已将你拉黑");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Fail("请输入评论内容");
        Comment parent = null;
        if (r.num("comment_id") != 0) {
            parent = s.comments.get(r.num("comment_id"));
            if (parent == null || parent.deleted || parent.article_id != a.id) throw new Fail("评论不存在");
        }
        s.comment(a, me, parent, content);
        stat(a, "comment", 1);
        return "";
    }

    // ---- likes, collections, follows, blacklist, complaints

    Object userCommit(Req r) {
        User me = me(r, true);
        int type = r.num("type"), id = r.num("id"), status = r.num("status");
        if (status != 1 && status != 2) throw new Fail("参数错误");
        switch (type) {
            case 1: {
                Article a = article(id);
                if (a.is_thumb != 1) throw new Fail("该用户已关闭点赞");
                Like like = null;
                for (Like l : s.likes) if (l.user_id == me.id && l.article_id == a.id) like = l;
                if (like == null) {
                    like = new Like();
                    like.user_id = me.id;
                    like.article_id = a.id;
                    s.likes.add(like);
                }
                if (status == 2) {
                    like.taps = 0;
                } else {
                    int n = Math.max(r.num("num"), 1);
                    like.taps += n;
                    stat(a, "like", n);
                }
                return "";
            }
            case 2:
                toggle(s.collects, me.id, article(id).id, status == 1);
                return "";
            case 4:
                User u = user(id);
                if (u.id == me.id) throw new Fail("不能关注自己");
                if (status == 1 && blocked(me, u.id)) throw new Fail("对方已将你拉黑");
                toggle(s.follows, me.id, u.id, status == 1);
                return "";
            case 5:
                Comment c = s.comments.get(id);
                if (c == null || c.deleted) throw new Fail("评论不存在");
                c.liked_by.remove((Integer) me.id);
                if (status == 1) c.liked_by.add(me.id);
                return "";
            default:
                throw new Fail("参数错误");
        }
    }

    void toggle(List<Link> rows, int userId, int toId, boolean on) {
        Link l = s.find(rows, userId, toId);
        if (on && l == null) {
            l = new Link();
            l.id = s.newId();
            l.user_id = userId;
            l.to_id = toId;
            l.create_time = Store.now(TIME);
            rows.add(l);
        } else if (!on && l != null) {
            rows.remove(l);
        }
    }

    Object aboutMe(Req r) {
        User viewer = me(r, false);
        User u = target(r);
        int type = r.num("type");
        List<Link> rows = new ArrayList<>();
        for (Link f : s.follows) if (type == 1 ? f.to_id == u.id : f.user_id == u.id) rows.add(0, f);
        List<Object> list = new ArrayList<>();
        for (Link f : after(rows, r.num("last_id"), f -> f.id))
            list.add(userRow(f.id, s.users.get(type == 1 ? f.user_id : f.to_id), viewer));
        return page(list);
    }

    Object noUser(Req r) {
        User me = me(r, true);
        User u = user(r.num("user_id"));
        int status = r.num("status");
        if (u.id == me.id) throw new Fail("不能拉黑自己");
        if (status != 0 && status != 1) throw new Fail("参数错误");
        toggle(s.blacklist, me.id, u.id, status == 1);
        if (status == 1) toggle(s.follows, u.id, me.id, false);
        return "";
    }

    Object noUserList(Req r) {
        User me = me(r, true);
        int cursor = r.num("last_id");
        List<Link> rows = new ArrayList<>();
        for (Link b : s.blacklist) if (b.user_id == me.id) rows.add(0, b);
        List<Object> list = new ArrayList<>();
        for (Link b : after(rows, cursor, b -> b.id)) list.add(userRow(b.id, s.users.get(b.to_id), me));
        return page(list);
    }

    Object complain(Req r) {
        User me = me(r, false);
        int type = r.num("type"), id = r.num("object_id");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Fail("请输入投诉内容");
        boolean exists = type == 1 ? s.users.containsKey(id)
                : type == 2 ? s.articles.containsKey(id) && !s.articles.get(id).deleted
                : type == 3 && s.comments.containsKey(id) && !s.comments.get(id).deleted;
        if (!exists) throw new Fail("投诉对象不存在");
        Complaint c = new Complaint();
        c.id = s.newId();
        c.user_id = me == null ? 0 : me.id;
        c.type = type;
        c.object_id = id;
        c.content = content;
        c.create_time = Store.now(TIME);
        s.complaints.add(c);
        return "";
    }

    // ---- config and statistics

    Object meConfig() {
        return m("version", s.config.version, "v_name", s.config.v_name, "phone", s.config.phone,
                "register_url", s.config.register_url);
    }

    Map<String, Object> sums(int like, int comment, int share, int click) {
        return m("like_num", like, "comment_num", comment, "share_num", share, "click_num", click);
    }

    /** type 0 all time (the article counters), 1 today, 2 yesterday, 3 last 7 days, 4 last 30 days. */
    Object meSum(Req r) {
        User me = me(r, true);
        int type = r.num("type");
        int[] n = new int[4];
        if (type < 0 || type > 4) throw new Fail("参数错误");
        if (type == 0) {
            for (Article a : s.articles.values()) {
                if (a.user_id != me.id || a.deleted) continue;
                n[0] += s.likeNum(a);
                n[1] += s.commentNum(a);
                n[2] += a.relay_num;
                n[3] += a.click_num;
            }
            return sums(n[0], n[1], n[2], n[3]);
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis(), now = System.currentTimeMillis(), dayMs = 24L * 3600 * 1000;
        long from = type == 1 ? midnight : type == 2 ? midnight - dayMs : type == 3 ? now - 7 * dayMs : now - 30 * dayMs;
        long to = type == 2 ? midnight : Long.MAX_VALUE;
        for (Stat st : s.stats) {
            Article a = s.articles.get(st.article_id);
            if (st.owner_id != me.id || st.time < from || st.time >= to || a == null || a.deleted) continue;
            n[index(st.kind)] += st.n;
        }
        return sums(n[0], n[1], n[2], n[3]);
    }

    static int index(String kind) {
        return kind.equals("like") ? 0 : kind.equals("comment") ? 1 : kind.equals("share") ? 2 : 3;
    }

    Object detailSum(Req r) {
        User me = me(r, true);
        Article a = article(r.num("id"));
        if (a.user_id != me.id) throw new Fail("无权查看");
        Map<String, Object> out = sums(s.likeNum(a), s.commentNum(a), a.relay_num, a.click_num);
        out.put("title", a.title);
        out.put("id", a.id);
        out.put("date", a.date);
        return out;
    }
}
