/*
 * Holds one article record as an immutable data class, so equals, hashCode and copy() are
 * generated from every constructor field and no logic of its own is declared.
 */
package com.minotra.yunxx.ui.about.bean

/**
 * Fields typed Any take whatever value is passed, so callers must cast them; red packet amounts
 * are Strings, while counts and open_ flags are Ints.
 */
data class RepintBean(
    val ad: Any,
    val article_link: String,
    val articles_imgs: Any,
    val author: String,
    val business_card: BusinessCard,
    val check_status: Int,
    val click_num: Int,
    val company_id: Int,
    val content: String,
    val create_time: String,
    val date: String,
    val directional_city: Any,
    val id: Int,
    val new_content: Any,
    val open_business_card: Int,
    val open_dialing: Int,
    val open_directional_red_packet: Int,
    val open_enroll: Int,
    val open_qrcode: Int,
    val open_red_packet: Int,
    val red_packet_balance: Int,
    val red_packet_max: String,
    val red_packet_min: String,
    val red_packet_money: String,
    val red_packet_num: Int,
    val relay_num: Int,
    val slogan: String,
    val source: String,
    val status: Int,
    val thum: Any,
    val title: String,
    val type: Int,
    val update_time: String,
    val user_id: Int,
    val user_mobile: String
)
