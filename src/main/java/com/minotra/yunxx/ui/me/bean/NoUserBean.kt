/*
 * Holds one page of user entries with their total count and page count, each entry keeping ids,
 * names, avatar, position and company.
 */
package com.minotra.yunxx.ui.me.bean

class NoUserBean {

    var count = 0
    var page_count = 0
    var list: List<ListBean>? = null

    class ListBean {

        var id = 0
        var enterpr_id = 0
        var user_id = 0
        var nick_name: String? = null
        var avatar: String? = null
        var position: String? = null
        var company_name: String? = null
    }
}
