/*
 * Four Int counters for likes, comments, shares and clicks, each starting at 0.
 */
package com.minotra.yunxx.ui.me.bean

class MeSumBean {
    /**
     * like_num : 0
     * comment_num : 0
     * share_num : 0
     * click_num : 1
     */

    var like_num: Int = 0
    var comment_num: Int = 0
    var share_num: Int = 0
    var click_num: Int = 0
}
