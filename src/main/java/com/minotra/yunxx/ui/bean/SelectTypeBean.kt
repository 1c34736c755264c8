package com.minotra.yunxx.ui.bean

/**
 * One article type tag; id is compared with the ids in "tag_ids".
 */
class SelectTypeBean {

    var id: Int = 0
    var name: String? = null
}
