package com.minotra.yunxx.ui.me.bean

/**
 * A page of fans (type 1) or of followed users.
 */
class MeAboutBean {

    var count = 0
    var page_count = 0
    var list: List<ListBean>? = null

    class ListBean {

        var id = 0
        var user_id = 0
        var is_attention = 0
        var enterpr_id = 0
        var nick_name: String? = null
        var avatar: String? = null
        var company_name: String? = null
    }
}
