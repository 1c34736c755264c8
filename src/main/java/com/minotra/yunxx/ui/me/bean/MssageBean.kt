package com.minotra.yunxx.ui.me.bean

/// id user_id company_id position job company_name wechat_code avatar sign user_agreement nick_navatar nick_name login_track mobile gender birthday address province qq wechat wechat_open qq_open status rc_token jpush_id create_time update_time company_person is_attention like_sum share_sum
// 用户
class MssageBean {

    /**
     * is_attention : 0
     * qq : QQ
     * avatar :
     * job : 老师
     * gender : 1 女
     * position : 人事
     * attention_sum : 13
     * like_sum : 7
     * share_sum : 0
     */

    var attention_sum: Int = 0
    var avatar: String? = null
    var birthday: String? = null
    var company_name: String? = null
    var course_url: String? = null
    var gender: Int = 0
    var job: String? = null
    var like_sum: Int = 0
    var mobile: String? = null
    var nick_name: String? = null
    var position: String? = null
    /**
     * Kept private, because a public var would generate getQq/setQq with the same JVM signatures
     * as the functions below.
     */
    private var qq: String? = null
    var share_sum: Int = 0
    var sign: String? = null
    private var wechat: String? = null

    /**
     * Returns Any? although the field is String?, so callers must cast or call toString.
     */
    fun getQq(): Any? {
        return qq
    }

    /**
     * Takes a non-null String, so qq cannot be set back to null through this setter.
     */
    fun setQq(qq: String) {
        this.qq = qq
    }

    fun getWechat(): Any? {
        return wechat
    }

    fun setWechat(wechat: String) {
        this.wechat = wechat
    }
}
