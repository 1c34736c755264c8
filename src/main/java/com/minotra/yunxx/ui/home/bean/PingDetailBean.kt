package com.minotra.yunxx.ui.home.bean

/**
 * A page of replies under one comment (same endpoint as HomePlBean).
 */
class PingDetailBean {

    var count = 0
    var page_count = 0
    var list: MutableList<ListBean>? = null

    class ListBean {

        var id = 0
        var user_id = 0
        var is_like = 0
        var like_count = 0
        var full_name: String? = null
        var avater: String? = null
        var content: String? = null
        var date: String? = null
        /**
         * The comment this reply answers; null when there is none.
         */
        var parent_info: ParentInfoBean? = null
    }

    class ParentInfoBean {

        var id = 0
        var content: String? = null
        var full_name: String? = null
    }
}
