/*
 * A BaseResponse with a String payload, plus ext, file_name and file_path fields.
 */
package com.minotra.yunxx.ui.about.bean

import com.garriro.network.rxjava.BaseResponse

class UpdateImageBean : BaseResponse<String>(){

    val ext = ""
    val file_name = ""
    val file_path = ""
}
