/*
 * Holds one comment page in three levels: the page's counts and list, each comment with its
 * replies in child_info, and each reply's names and text. Fields are private and read through
 * getters. Only is_like and like_count on a comment have setters, so a screen can change a
 * comment's like state on the bean it already shows without reloading the page. list and
 * child_info start as empty lists, so a newly constructed bean never returns null from getList or
 * getChild_info.
 */
package com.minotra.yunxx.ui.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an article's comments, with the article's comment and like totals.
 */
public class HomePlBean {

    /**
     * The two totals cover the whole article, while list holds only this page's comments.
     */
    private int total_comment_count;
    private int total_like_count;
    private int count;
    private int page_count;
    private List<ListBean> list = new ArrayList<>();

    public int getTotal_comment_count() {
        return total_comment_count;
    }

    public int getTotal_like_count() {
        return total_like_count;
    }

    public int getCount() {
        return count;
    }

    public int getPage_count() {
        return page_count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One top-level comment; child_info holds its replies.
     */
    public static class ListBean {

        private int id;
        private int user_id;
        private int article_id;
        /**
         * is_like is an int flag. It and like_count are the comment's only mutable fields, so a
         * local like toggle must update both to keep the shown count consistent with the flag.
         */
        private int is_like;
        private int like_count;
        private String full_name;
        private String avater;
        private String content;
        private String date;
        private List<ChildInfoBean> child_info = new ArrayList<>();

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getArticle_id() {
            return article_id;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getAvater() {
            return avater;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public List<ChildInfoBean> getChild_info() {
            return child_info;
        }

        /**
         * One reply under the comment; to_full_name is the user it answers.
         */
        public static class ChildInfoBean {

            private String full_name;
            private String to_full_name;
            private String content;

            public String getFull_name() {
                return full_name;
            }

            public String getTo_full_name() {
                return to_full_name;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
