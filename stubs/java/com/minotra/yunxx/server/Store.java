// Stands in for the app's backend: the in-memory data of the stand-in server (public, so tests can read what it holds).
package com.minotra.yunxx.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public int id, gender, company_id;
        public String mobile = "", password, nick_name = "", avatar = "", birthday = "", job = "", position = "",
                set_company_name = "", wechat = "", wechat_code = "", sign = "", qq = "", wechat_openid = "",
                qq_openid = "", create_time = "", update_time = "";
    }

    public static class Token {
        public String token, refresh_token;
        public int user_id;
        public long expire_time;
        public boolean revoked;
    }

    public static class SmsCode {
        public String mobile, code;
        public int type;
        public long expires_at;
        public boolean used;
    }

    public static class Company {
        public int id;
        public String name = "", mini_program_user_name = "", mini_program_path = "";
    }

    public static class Ad {
        public int id, company_id, user_id, status = 1;
        public boolean feed;
        public String ad_name = "", create_time = "", update_time = "";
        public List<Map<String, String>> ad_info = new ArrayList<>();
    }

    public static class Tag {
        public int id;
        public String name;
    }

    public static class Article {
        public int id, user_id, type, status, ad_id, click_num, relay_num;
        public int is_open = 1, is_thumb = 1, is_comment = 1;
        public boolean is_hot, deleted;
        public String title = "", content = "", cover_img = "", author = "", source = "", article_link = "",
                date = "", create_time = "", update_time = "";
        public List<String> articles_imgs = new ArrayList<>();
        public List<Integer> tag_ids = new ArrayList<>();
    }

    public static class Like {
        public int user_id, article_id, taps;
    }

    /** A row linking a user to another object: collect (to = article), follow (to = followee), blacklist (to = blocked user). */
    public static class Link {
        public int id, user_id, to_id;
        public String create_time = "";
    }

    public static class Comment {
        public int id, article_id, user_id, to_user_id, parent_id, root_id;
        public boolean deleted;
        public String content = "", date = "";
        public List<Integer> liked_by = new ArrayList<>();
    }

    public static class Complaint {
        public int id, user_id, type, object_id;
        public String content, create_time;
    }

    public static class Stat {
        public int article_id, owner_id, n;
        public String kind;
        public long time;
    }

    public static class Config {
        public int version = 1;
        public String v_name = "1.0", phone = "4000000000", register_url = "", course_url = "";
    }

    public static class StoredFile {
        public String type;
        public byte[] body;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final Map<String, SmsCode> codes = new LinkedHashMap<>();
    public final Map<Integer, Company> companies = new LinkedHashMap<>();
    public final Map<Integer, Ad> ads = new LinkedHashMap<>();
    public final Map<Integer, Tag> tags = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final List<Like> likes = new ArrayList<>();
    public final List<Link> collects = new ArrayList<>();
    public final List<Link> follows = new ArrayList<>();
    public final List<Link> blacklist = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Stat> stats = new ArrayList<>();
    /** Files served as they are, by path without the leading slash (uploads, images, pages, the apk). */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final Config config = new Config();
    private int nextId = 1;

    public synchronized int newId() {
        return nextId++;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized Article article(int id) {
        return articles.get(id);
    }

    public synchronized int likeNum(Article a) {
        int n = 0;
        for (Like l : likes) if (l.article_id == a.id) n += l.taps;
        return n;
    }

    public synchronized int commentNum(Article a) {
        int n = 0;
        for (Comment c : comments.values()) if (c.article_id == a.id && !c.deleted) n++;
        return n;
    }

    /** A comment of u on the article, in answer to parent (null: on the article itself). */
    public synchronized Comment comment(Article a, User u, Comment parent, String text) {
        Comment c = new Comment();
        c.id = newId();
        c.article_id = a.id;
        c.user_id = u.id;
        c.to_user_id = parent == null ? a.user_id : parent.user_id;
        c.parent_id = parent == null ? 0 : parent.id;
        c.root_id = parent == null ? c.id : parent.root_id;
        c.content = text;
        c.date = now(Api.DATE);
        comments.put(c.id, c);
        return c;
    }

    public synchronized boolean has(List<Link> rows, int userId, int toId) {
        return find(rows, userId, toId) != null;
    }

    public synchronized Link find(List<Link> rows, int userId, int toId) {
        for (Link l : rows) if (l.user_id == userId && l.to_id == toId) return l;
        return null;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
