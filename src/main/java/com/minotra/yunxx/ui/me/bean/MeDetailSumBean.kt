package com.minotra.yunxx.ui.me.bean

class MeDetailSumBean {


    /**
     * like_num : 0
     * comment_num : 0
     * share_num : 1000
     * click_num : 0
     */

    var like_num: Int = 0 //点赞数
    var comment_num: Int = 0 //评论数
    var share_num: Int = 0 //分享数
    var click_num: Int = 0 //点击数

    /**
     * title and date are non-null, and each starts as an empty string.
     */
    var title: String = ""
    var id: Int = 0
    var date: String = ""
}
