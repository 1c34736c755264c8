/*
 * Holds a user's profile: follow, like and share counts, gender and company id as Ints, plus
 * contact, job and account text fields.
 */
package com.minotra.yunxx.ui.me.bean

class MeBean {
    /**
     * attention_sum : 0
     * company_id : 1
     * wechat_code : 0
     * like_sum : 0
     * share_sum : 0
     * gender : 0
     * position : APP开发
     */

    var attention_sum: Int = 0
    var company_id: Int = 0
    var gender: Int = 0
    var is_attention: Int = 0
    var like_sum: Int = 0
    var share_sum: Int = 0
    /**
     * The String fields are nullable, so readers must still handle null even though each one
     * starts empty.
     */
    var mobile: String? = ""
    var nick_name: String? = ""
    var company_name: String? = ""
    var wechat_code: String? = ""
    var avatar: String? = ""
    var birthday: String? = ""
    var job: String? = ""
    var position: String? = ""
    var qq: String? = ""
    var wechat: String? = ""
    var sign: String? = ""//签名
    var course_url: String? = ""//教程地址

    var set_company_name: String? = ""
    var wechat_openid: String? = "" //微信授权码
    var qq_openid: String? = ""  //qq授权码
}
