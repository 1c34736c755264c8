/*
 * A key/value message posted through EventBus; HomeFragment sends "top"/"top1" events and reacts
 * to "exit"/"1".
 */
package com.minotra.yunxx.ui.bean

import java.util.ArrayList

class EventData {
    // 通过 key value 来传递
    var keys: String = ""
    var value: String = ""
    var values: Boolean = false
    var list: ArrayList<EventDar> = ArrayList()
    var looks: Int = 1


    class EventDar {
        var key: String = ""
        var value: String = ""
    }
}
