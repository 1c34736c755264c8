/*
 * A share record with an image, title, description and h5_link page, tied to an id and user_id.
 */
package com.minotra.yunxx.ui.bean

class ShareBean {

    /**
     * id : 7
     * user_id : 7
     * desc : 在不需登录的情况下，分享功能的链接，h5宣传页面。
     */

    var id: Int = 0
    var user_id: Int = 0
    var img: String? = null
    var desc: String? = null
    var h5_link: String? = null
    var title: String? = null
}
