/*
 * Holds one page of a user's articles: a total count, a page count and a list of per-article
 * entries with counters, status, images and dates.
 */
package com.minotra.yunxx.ui.me.bean

class MeInfoArticleBean {


    /**
     * count : 1
     * page_count : 1
     */

    var count: Int = 0
    var page_count: Int = 0
    /**
     * Stays null until it is assigned, so callers must check it before iterating.
     */
    var list: List<ListBean>? = null

    class ListBean {
        /**
         * id : 2
         * type : 0
         * click_num : 0
         * comment_num : 0
         * relay_num : 0
         * like_num : 0
         * status : 0
         */

        var id: Int = 0
        var user_id: Int = 0
        var type: Int = 0
        var cover_img: String? = null
        var title: String? = null
        var click_num: Int = 0
        var comment_num: Int = 0
        var relay_num: Int = 0
        var like_num: Int = 0
        var create_time: String? = null
        var status: Int = 0
        var articles_imgs: List<String>? = null
        var date: String? = null
    }
}
