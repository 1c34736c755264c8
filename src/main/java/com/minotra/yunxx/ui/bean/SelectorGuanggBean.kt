/*
 * Holds one page of ad records, with a count, a page count and each ad's list of link, image and
 * slogan entries. The property names match the snake_case keys in the sample comments, so a mapper
 * that binds fields by name can fill them.
 */
package com.minotra.yunxx.ui.bean

class SelectorGuanggBean {

    /**
     * count : 1
     * page_count : 1
     */

    var count: Int = 0
    var page_count: Int = 0
    /**
     * Stays null until it is filled, so readers must null-check it before iterating.
     */
    var list: List<ListBean>? = null

    class ListBean {
        /**
         * ad_name : illu
         * data_state : 1
         * ad_info : [{"links":"1","imgs":"illu","slogan":"illu"}]
         * id : 1
         * status : 1
         * user_id : 1
         * enterpr_admin_id : 1
         * is_enterprs : null
         */

        var create_time: String? = null
        var ad_name: String? = null
        var data_state: Int = 0
        var update_time: String? = null
        var id: Int = 0
        var status: Int = 0
        var user_id: Int = 0
        var enterpr_admin_id: Int = 0
        var is_enterprs: Int = 0
        var type: Boolean = false
        /**
         * Null when no ad entries are present; each entry is one link, image and slogan set.
         */
        var ad_info: List<AdInfoBean>? = null

        class AdInfoBean {
            /**
             * links : 1
             * imgs : illu
             * slogan : illu
             */

            var links: String? = null
            var imgs: String? = null
            var slogan: String? = null
        }
    }
}
