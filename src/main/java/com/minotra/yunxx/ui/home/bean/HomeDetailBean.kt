/*
 * Models the data of a detail page: the article, its author's user info, a list of ad entries and
 * a list of recommended articles. Every field is mutable and starts at null, zero, one or an empty
 * string, so anything left unset keeps that default. AboutIDetailAdapter renders the ad list and
 * AboutIDetailCommAdapter renders the recommended list.
 */
package com.minotra.yunxx.ui.home.bean

class HomeDetailBean {

    var article: ArticleBean? = null
    var user_info: UserInfoBean? = null
    /**
     * Both lists are nullable, while the adapters take a non-null MutableList, so callers must
     * supply a list when these are null.
     */
    var ad_info: MutableList<AdInfoBean>? = null
    var recommend: MutableList<RecommendBean>? = null

    class ArticleBean  {

        var h5_link: String? = null
        var type: Int = 0
        var user_id: Int = 0
        var title: String? = null
        var cover_img: String? = null
        var content: String? = null
        var status: Int = 0
        var author: String? = null
        /**
         * is_comment, is_thumb and is_open default to 1, while the other Int flags default to 0.
         */
        var is_comment: Int = 1
        var is_thumb: Int = 1
        var is_open: Int = 1
        var date = ""
        var ad_id = ""
        var ad: String? = null
        var like_num: Int = 0
        var source = ""
        var relay_num: Int = 0
        var click_num: Int = 0
        var comment_num: Int = 0
        var is_like: Int = 0
        var is_collect: Int = 0
        var id: Int = 0
        var business_card: BusinessCardBean? = null
        var user_mobile: String? = null
        var articles_imgs: List<String>? = null
        var tag_ids: List<Int>? = null
        /**
         * Typed Any?, so readers must check its runtime type before use.
         */
        var directional_city: Any? = null

        class BusinessCardBean {
            var money: String? = null
        }
    }
    class UserInfoBean {

        var is_attention: Int =0
        var nick_name : String? =null
        var avatar : String? = null
        var company_name : String? = null
        var position : String? = null
        /**
         * These fields are non-null with empty defaults, unlike the nullable ones above, so
         * readers need no null check.
         */
        var mobile : String = ""
        var wechat : String =""
        var wechat_code : String = ""
        var userName : String = ""
        var path : String = ""
        var company_id: Int = 0

    }

    class AdInfoBean {

        var imgs: String? = null
        var ad_name: String? = null
        var slogan: String? = null
        var links : String? = null
    }

    class RecommendBean {

        var id: Int =0
        var title: String? = null
        var content: String? = null
        var cover_img: String? = null
        var author: String? = null
        var source: String? = null
        /**
         * AboutIDetailCommAdapter reads type 1 as original and is_collect 1 as collected; any
         * other value takes the other branch.
         */
        var type: Int =0
        var is_collect: Int =0
    }
}
