/*
 * Immutable holder for a user's id, names, mobile, avatar, access and refresh tokens and token
 * expiry.
 */
package com.minotra.yunxx.ui.login.bean

data class RegisterBean(
    val avatar: String,
    val expire_time: Int,
    val mobile: String,
    val nick_name: String,
    val refresh_token: String,
    val token: String,
    val user_id: Int,
    val user_name: String
)
