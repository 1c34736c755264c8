package com.minotra.yunxx.ui.bean

/**
 * A page of users found by name. list is never null.
 */
class SosoUserBean {

    var count = 0
    var page_count = 0
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {

        var id = 0
        var enterpr_id = 0
        var user_id = 0
        var nick_name: String? = null
        var avatar: String? = null
        var company_name: String? = null
    }
}
