/*
 * A mutable holder of image, content and a Boolean flag; setContnt only assigns content, as the
 * property setter would.
 */
package com.minotra.yunxx.ui.about.bean

class RepintListBeans {
    var img : String = ""
    var type : Boolean = false
    var content = ""
    fun setContnt(content:String){
        this.content = content
    }

    override fun toString(): String {
        return "RepintListBeans(img='$img', type=$type, content='$content')"
    }
}
