/*
 * Builds every backend endpoint as BASE + "api/" + a fixed name. Every constant is a getter, not a
 * stored value, so each read rebuilds the URL from the current system property. A property change
 * made at runtime therefore reaches the next request without a restart.
 */
package com.minotra.yunxx.app

/**
 * Backend URLs. BASE comes from the system property "yunxx.base" (a server on this machine) and is read on each use.
 */
object Constants {
    /**
     * The value is normalised to end in a slash, so api() can append "api/" directly. A property
     * value without a trailing slash gets one, and one that already has a slash is left as it is.
     */
    val BASE: String
        get() = System.getProperty("yunxx.base", "http://127.0.0.1:8080/").let { if (it.endsWith("/")) it else "$it/" }

    /**
     * For example, api("login") gives BASE followed by "api/login", with no extra slash.
     */
    private fun api(name: String) = BASE + "api/" + name

    val GET_MSG_CODE get() = api("get_msg_code")
    val REGISTER get() = api("register")
    val LOGIN get() = api("login")
    val ARTICLE get() = api("article")
    val SEND_ARTICLE get() = api("send_article")
    val HOME_ABOUT get() = api("home_about")
    val SOSO_USER get() = api("soso_user")
    val ARTICLE_DETAIL get() = api("article_detail")
    val ARTICLE_DETAIL_PING get() = api("article_detail_ping")
    val COMMIT_PING get() = api("commit_ping")
    val USER_COMMIT get() = api("user_commit")
    val ME_INFO get() = api("me_info")
    val ME_INFO_ARTICLE get() = api("me_info_article")
    val SELECTOR_GG get() = api("selector_gg")
    val SELECTOR_TYPE get() = api("selector_type")
    val ME_COLLECT get() = api("me_collect")
    val ME_MESSAGE get() = api("me_message")
    val UPDATE_MESSAGE get() = api("update_message")
    val SHARE get() = api("share")
    val DEL_WJ get() = api("del_wj")
    val UPDATE_PWD get() = api("update_pwd")
    val ABOUT_ME get() = api("about_me")
    val ME_CONFIG get() = api("me_config")
    val ME_SUM get() = api("me_sum")
    val DETAIL_SUM get() = api("detail_sum")
    val NO_USER get() = api("no_user")
    val COMPLAIN get() = api("complain")
    val NO_USER_LIST get() = api("no_user_list")
    val UPDATE_TELL get() = api("update_tell")
    val UPDATE_TELL_PWD get() = api("update_tell_pwd")
    val OTHER_LOGIN get() = api("other_login")
    val OTHER_LOGIN_PHONE get() = api("other_login_phone")
    val UPDATE_IMG get() = api("update_img")
}
