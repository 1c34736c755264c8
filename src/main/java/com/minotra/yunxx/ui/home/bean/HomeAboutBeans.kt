package com.minotra.yunxx.ui.home.bean

/**
 * A page of the home feed or of article search. page is the next page index to ask for; hot_list
 * goes ahead of the first page.
 */
class HomeAboutBeans {

    var count = 0
    var page_count = 0
    var page = 0
    var list: MutableList<ListBean> = ArrayList()
    var hot_list: List<ListBean> = ArrayList()

    /**
     * An article, or an ad row when is_ad is 1 (then link is its target).
     */
    class ListBean {

        var id = 0
        var is_ad = 0
        var link: String? = null
        var title: String? = null
        var company_id = 0
        var nick_name: String? = null
        var avatar: String? = null
        var comment_num = 0
        var click_num = 0
        var relay_num = 0
        var like_num = 0
        var date: String? = null
        var ad_name: String? = null
        var cover_img: String = ""
        var articles_imgs: List<String>? = null
    }
}
