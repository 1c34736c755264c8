/*
 * Builds the app's HTTP calls on OkGo. Each companion method turns its arguments into one request
 * to an endpoint taken from Constants, parses the reply with a JsonConvert into a BaseResponse of
 * a bean type, and returns it as an RxJava Observable. The methods keep no state of their own.
 * Their only shared input is the "token" string read from SPUtils on each call, which every method
 * except sendMsg, register and login sends as a header. Four methods use GET and the rest POST;
 * sendArticle alone sends a JSON body. Several pairs hit the same endpoint and differ only by one
 * extra parameter or by the response type they parse.
 */
package com.minotra.yunxx.app

import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okrx2.adapter.ObservableBody
import com.garriro.network.rxjava.BaseResponse
import com.garriro.network.rxjava.JsonConvert
import com.garriro.network.utils.SPUtils
import com.minotra.yunxx.ui.about.bean.RepintBean
import com.minotra.yunxx.ui.bean.MeConfigBean
import com.minotra.yunxx.ui.bean.SelectTypeBean
import com.minotra.yunxx.ui.bean.SelectorGuanggBean
import com.minotra.yunxx.ui.bean.ShareBean
import com.minotra.yunxx.ui.bean.SosoUserBean
import com.minotra.yunxx.ui.home.bean.HomeAboutBeans
import com.minotra.yunxx.ui.home.bean.HomeDetailBean
import com.minotra.yunxx.ui.home.bean.HomePlBean
import com.minotra.yunxx.ui.home.bean.PingDetailBean
import com.minotra.yunxx.ui.login.bean.RegisterBean
import com.minotra.yunxx.ui.me.bean.MeAboutBean
import com.minotra.yunxx.ui.me.bean.MeBean
import com.minotra.yunxx.ui.me.bean.MeDetailSumBean
import com.minotra.yunxx.ui.me.bean.MeInfoArticleBean
import com.minotra.yunxx.ui.me.bean.MeSumBean
import com.minotra.yunxx.ui.me.bean.MssageBean
import com.minotra.yunxx.ui.me.bean.NoUserBean
import io.reactivex.Observable
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Has no instance members; callers reach everything through the companion, as in
 * WanService.login(mobile, password).
 */
class WanService {
    companion object {
        /**
         * Posts the phone number and type as form fields, with no token header, so no stored login
         * value is read; type is passed through unchanged.
         */
        fun sendMsg(phone: String, type: Int): Observable<BaseResponse<String>> {
            // The empty object : JsonConvert<...>() {} subclass fixes the full generic response
            // type in its own class declaration, where Java reflection can still read it despite
            // erasure; every method in this file repeats the pattern with its own response type.
            return OkGo.post<BaseResponse<String>>(Constants.GET_MSG_CODE)
                    .params("mobile", phone)
                    .params("type", type)
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Sends the password exactly as passed, beside the mobile number and code, and parses the
         * reply as a RegisterBean, the same type login and both other-login calls return.
         */
        fun register(mobile: String, password: String, code: String): Observable<BaseResponse<RegisterBean>> {
            return OkGo.post<BaseResponse<RegisterBean>>(Constants.REGISTER)
                    .params("mobile", mobile)
                    .params("password", password)
                    .params("code", code)
                    .converter(object : JsonConvert<BaseResponse<RegisterBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Shares its result type with register; like sendMsg and register, it attaches no token
         * header.
         */
        fun login(mobile: String, password: String): Observable<BaseResponse<RegisterBean>> {
            return OkGo.post<BaseResponse<RegisterBean>>(Constants.LOGIN)
                    .params("mobile", mobile)
                    .params("password", password)
                    .converter(object : JsonConvert<BaseResponse<RegisterBean>>() {}).adapt(ObservableBody())
        }

        /**
         * From here on, the token header value is read from SPUtils when the method runs, not when
         * the Observable is subscribed, so an Observable built before a new token is stored keeps
         * sending the old one.
         */
        fun articleLink(article_link: String): Observable<BaseResponse<RepintBean>> {
            return OkGo.post<BaseResponse<RepintBean>>(Constants.ARTICLE)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .params("article_link", article_link)
                    .converter(object : JsonConvert<BaseResponse<RepintBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Only method that sends a JSON body: arguments are gathered into a map, some keys are
         * left out by the tests below, and the map is serialised with JSONObject and posted with
         * upJson.
         */
        fun sendArticle(
            content: String,
            title: String,
            cover_img: String,
            imgs: ArrayList<String>,
            type: Int,
            types: Int,
            id: Int,
            status: Int,
            ad_id: Int,
            tag_ids: ArrayList<String>,
            is_open: Int,
            is_thumb: Int,
            is_comment: Int
        ): Observable<BaseResponse<RepintBean>> {
            // Values are mixed (strings, ints and lists), hence Any as the value type.
            val map = HashMap<String, Any>()

            // TextUtils.isEmpty is true for a zero-length string, so an empty content leaves the
            // key out of the body rather than sending it with no characters; title and cover_img
            // follow the same rule.
            if (!TextUtils.isEmpty(content))
                map["content"] = content
            if (!TextUtils.isEmpty(title))
                map["title"] = title
            if (!TextUtils.isEmpty(cover_img))
                map["cover_img"] = cover_img
            // Images are sent unless type is 2 and types is 0
            if (type != 2 || types != 0)
                // Example: type 2 with types 0 leaves "imgs" out; type 2 with types 1, or type 1
                // with types 0, sends the list, even when it holds no elements. types is read only
                // in this test and is never sent itself.
                map["imgs"] = imgs
            // Every key from here down is always sent, zeros included, so an id or ad_id of 0
            // reaches the server as 0 rather than being absent.
            map["type"] = type
            map["id"] = id
            map["ad_id"] = ad_id
            // Unlike imgs, tag_ids has no condition and goes out even when the list is empty.
            map["tag_ids"] = tag_ids
            map["status"] = status
            map["is_thumb"] = is_thumb
            map["is_open"] = is_open
            map["is_comment"] = is_comment

            // JSONObject wraps the ArrayList values in imgs and tag_ids as JSON arrays, and the
            // string and int values stay as plain JSON values.
            var json = JSONObject(map)
            // upJson puts the object in the request body as JSON, so the form-style params used by
            // the other methods do not apply here; the reply is parsed as a RepintBean, like
            // articleLink.
            return OkGo.post<BaseResponse<RepintBean>>(Constants.SEND_ARTICLE)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .upJson(json)
                    .converter(object : JsonConvert<BaseResponse<RepintBean>>() {}).adapt(ObservableBody())
        }

        /**
         * GET request, so id, flag and page travel as URL query parameters; flag is passed through
         * unchanged.
         */
        fun about(id: Int, flag: Int, page: Int): Observable<BaseResponse<HomeAboutBeans>> {
            return OkGo.get<BaseResponse<HomeAboutBeans>>(Constants.HOME_ABOUT)
                    .params("id", id)
                    .params("flag", flag)
                    .params("page", page)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<HomeAboutBeans>>() {}).adapt(ObservableBody())
        }

        /**
         * Same request as about(id, 2, page) with an added title parameter, so flag is always 2
         * here and cannot be chosen by the caller.
         */
        fun aboutSoso(
            id: Int,
            title: String,
            page: Int
        ): Observable<BaseResponse<HomeAboutBeans>> {
            return OkGo.get<BaseResponse<HomeAboutBeans>>(Constants.HOME_ABOUT)
                    .params("id", id)
                    .params("flag", 2)
                    .params("page", page)
                    .params("title", title)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<HomeAboutBeans>>() {}).adapt(ObservableBody())
        }

        /**
         * type is a String here while other methods take it as an Int; it is sent as given,
         * together with the name and last_id.
         */
        fun userSoso(
            user_name: String,
            type: String,
            last_id: Int
        ): Observable<BaseResponse<SosoUserBean>> {
            return OkGo.get<BaseResponse<SosoUserBean>>(Constants.SOSO_USER)
                    .params("user_name", user_name)
                    .params("type", type)
                    .params("last_id", last_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<SosoUserBean>>() {}).adapt(ObservableBody())
        }

        /**
         * GET for a single article by id; one of only four GET calls in this file.
         */
        fun articleDetail(id: Int): Observable<BaseResponse<HomeDetailBean>> {
            return OkGo.get<BaseResponse<HomeDetailBean>>(Constants.ARTICLE_DETAIL)
                    .params("id", id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<HomeDetailBean>>() {}).adapt(ObservableBody())
        }

        /**
         * The commend_id argument goes out under the key "comment_id"; the reply is parsed as a
         * HomePlBean.
         */
        fun articleDetailPing(
            article_id: Int,
            commend_id: Int,
            last_id: Int
        ): Observable<BaseResponse<HomePlBean>> {
            return OkGo.post<BaseResponse<HomePlBean>>(Constants.ARTICLE_DETAIL_PING)
                    .params("article_id", article_id)
                    .params("comment_id", commend_id)
                    .params("last_id", last_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<HomePlBean>>() {}).adapt(ObservableBody())

        }

        /**
         * Builds the same POST to the same endpoint with the same three keys as articleDetailPing;
         * only the parsed type, PingDetailBean, differs, so callers pick the method by which bean
         * shape they need.
         */
        fun detailPing(
            article_id: Int,
            commend_id: Int,
            last_id: Int
        ): Observable<BaseResponse<PingDetailBean>> {
            return OkGo.post<BaseResponse<PingDetailBean>>(Constants.ARTICLE_DETAIL_PING)
                    .params("article_id", article_id)
                    .params("comment_id", commend_id)
                    .params("last_id", last_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<PingDetailBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts content together with the article, comment and target user ids; commend_id again
         * goes out as "comment_id".
         */
        fun commitlPing(
            article_id: Int,
            commend_id: Int,
            to_user_id: Int,
            content: String
        ): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.COMMIT_PING)
                    .params("article_id", article_id)
                    .params("comment_id", commend_id)
                    .params("to_user_id", to_user_id)
                    .params("content", content)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Same as the three-argument overload plus a "num" field; Kotlin picks between the two by
         * argument count.
         */
        fun userCommit(
            type: Int,
            id: Int,
            status: Int,
            num: Int
        ): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.USER_COMMIT)
                    .params("type", type)
                    .params("id", id)
                    .params("num", num)
                    .params("status", status)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Leaves the "num" key out entirely rather than sending a default value.
         */
        fun userCommit(
            type: Int,
            id: Int,
            status: Int
        ): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.USER_COMMIT)
                    .params("type", type)
                    .params("id", id)
                    .params("status", status)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * user_id is taken as a String here, while article and comment ids elsewhere are Ints.
         */
        fun meInfo(user_id: String): Observable<BaseResponse<MeBean>> {
            return OkGo.post<BaseResponse<MeBean>>(Constants.ME_INFO)
                    .params("user_id", user_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Returns a MeInfoArticleBean for one user, with type and last_id passed through
         * unchanged.
         */
        fun meInfoArticle(
            user_id: String,
            type: Int,
            last_id: Int
        ): Observable<BaseResponse<MeInfoArticleBean>> {
            return OkGo.post<BaseResponse<MeInfoArticleBean>>(Constants.ME_INFO_ARTICLE)
                    .params("user_id", user_id)
                    .params("type", type)
                    .params("last_id", last_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeInfoArticleBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Same endpoint and keys as meInfoArticle plus "title"; the two parse the same bean type.
         */
        fun sosoMeInfoArticle(
            user_id: String,
            type: Int,
            last_id: Int,
            title: String
        ): Observable<BaseResponse<MeInfoArticleBean>> {
            return OkGo.post<BaseResponse<MeInfoArticleBean>>(Constants.ME_INFO_ARTICLE)
                    .params("user_id", user_id)
                    .params("type", type)
                    .params("last_id", last_id)
                    .params("title", title)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeInfoArticleBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts one id to SELECTOR_GG and parses the reply as a SelectorGuanggBean.
         */
        fun selectorGuangg(id: Int): Observable<BaseResponse<SelectorGuanggBean>> {
            return OkGo.post<BaseResponse<SelectorGuanggBean>>(Constants.SELECTOR_GG)
                    .params("id", id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<SelectorGuanggBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Takes no arguments and sends only the token header; the data is parsed as a List, which
         * the anonymous converter subclass keeps with its element type.
         */
        fun selectorType(): Observable<BaseResponse<List<SelectTypeBean>>> {
            return OkGo.post<BaseResponse<List<SelectTypeBean>>>(Constants.SELECTOR_TYPE)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<List<SelectTypeBean>>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts last_id to ME_COLLECT and parses the reply as the same MeInfoArticleBean that
         * meInfoArticle returns.
         */
        fun meCollect(last_id: Int): Observable<BaseResponse<MeInfoArticleBean>> {
            return OkGo.post<BaseResponse<MeInfoArticleBean>>(Constants.ME_COLLECT)
                    .params("last_id", last_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeInfoArticleBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Same as meCollect with an added title parameter.
         */
        fun meSosoCollect(last_id: Int, title: String): Observable<BaseResponse<MeInfoArticleBean>> {
            return OkGo.post<BaseResponse<MeInfoArticleBean>>(Constants.ME_COLLECT)
                    .params("last_id", last_id)
                    .params("title", title)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeInfoArticleBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts user_id to ME_MESSAGE and parses a MssageBean.
         */
        fun meHelp(user_id: String): Observable<BaseResponse<MssageBean>> {
            return OkGo.post<BaseResponse<MssageBean>>(Constants.ME_MESSAGE)
                    .params("user_id", user_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MssageBean>>() {}).adapt(ObservableBody())
        }

        /**
         * key is used as the form field name itself, so each call updates one field:
         * updateMessage("sex", "1") posts sex=1. Any string is accepted as the key.
         */
        fun updateMessage(key: String, value: String): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.UPDATE_MESSAGE)
                    .params(key, value)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Both id and type are Strings here and are sent as given.
         */
        fun share(id: String, type: String): Observable<BaseResponse<ShareBean>> {
            return OkGo.post<BaseResponse<ShareBean>>(Constants.SHARE)
                    .params("id", id)
                    .params("type", type)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<ShareBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts a single id to DEL_WJ; the reply carries only a String.
         */
        fun delWz(id: String): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.DEL_WJ).params("id", id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Sends the same three fields as register, but to UPDATE_PWD and with the token header
         * attached.
         */
        fun updatePwd(
            mobile: String,
            password: String,
            code: String
        ): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.UPDATE_PWD)
                    .params("mobile", mobile)
                    .params("password", password)
                    .params("code", code)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts user_id, type and last_id and parses a MeAboutBean.
         */
        fun aboutMe(
            user_id: String,
            type: Int,
            last_id: Int
        ): Observable<BaseResponse<MeAboutBean>> {
            return OkGo.post<BaseResponse<MeAboutBean>>(Constants.ABOUT_ME)
                    .params("user_id", user_id)
                    .params("type", type)
                    .params("last_id", last_id)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeAboutBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Takes no arguments; only the token header identifies the request.
         */
        fun meConfig(): Observable<BaseResponse<MeConfigBean>> {
            return OkGo.post<BaseResponse<MeConfigBean>>(Constants.ME_CONFIG)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeConfigBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts user_id and type to ME_SUM and parses a MeSumBean.
         */
        fun meSum(user_id: String, type: Int): Observable<BaseResponse<MeSumBean>> {
            return OkGo.post<BaseResponse<MeSumBean>>(Constants.ME_SUM)
                    .params("user_id", user_id)
                    .params("type", type)
                    .headers("token", SPUtils.getInstance().getString("token"))
                    .converter(object : JsonConvert<BaseResponse<MeSumBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts one id to DETAIL_SUM and parses a MeDetailSumBean.
         */
        fun detailSum(id: Int): Observable<BaseResponse<MeDetailSumBean>> {
            return OkGo.post<BaseResponse<MeDetailSumBean>>(Constants.DETAIL_SUM)
                .params("id", id)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<MeDetailSumBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts a user id with a status value; status is passed through unchanged.
         */
        fun noUser(user_id: String, status: Int): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.NO_USER)
                .params("user_id", user_id)
                .params("status", status)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Sends type, free-text content and object_id as form fields, with the reply read as a
         * String.
         */
        fun complain(type: Int, content: String, object_id: Int): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.COMPLAIN)
                .params("type", type)
                .params("content", content)
                .params("object_id", object_id)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Posts last_id to NO_USER_LIST and parses a NoUserBean.
         */
        fun noUserList(last_id: Int): Observable<BaseResponse<NoUserBean>> {
            return OkGo.post<BaseResponse<NoUserBean>>(Constants.NO_USER_LIST).params("last_id", last_id)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<NoUserBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Sends both the old and the new number, but a code only under "new_code"; no code for the
         * old number is part of this request.
         */
        fun updatePhone(
            old_mobile: String,
            new_mobile: String,
            new_code: String
        ): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.UPDATE_TELL)
                .params("old_mobile", old_mobile)
                .params("new_mobile", new_mobile)
                .params("new_code", new_code)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Sends the mobile number with both the new and the old password, as given, to
         * UPDATE_TELL_PWD.
         */
        fun updatePhonePwd(
            mobile: String,
            password: String,
            old_password: String
        ): Observable<BaseResponse<String>> {
            return OkGo.post<BaseResponse<String>>(Constants.UPDATE_TELL_PWD).params("mobile", mobile)
                .params("password", password)
                .params("old_password", old_password)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<String>>() {}).adapt(ObservableBody())
        }

        /**
         * Unlike login and register, this call attaches the stored token header; it returns the
         * same RegisterBean type.
         */
        fun otherLogin(open_id: String, type: Int): Observable<BaseResponse<RegisterBean>> {
            return OkGo.post<BaseResponse<RegisterBean>>(Constants.OTHER_LOGIN)
                .params("open_id", open_id)
                .params("type", type)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<RegisterBean>>() {}).adapt(ObservableBody())
        }

        /**
         * Sends the open_id and type again with a phone number, code and profile fields
         * (nick_name, sex, avatar) to a separate endpoint, OTHER_LOGIN_PHONE.
         */
        fun otherLoginPhone(
            open_id: String,
            type: Int,
            mobile: String,
            code: String,
            nick_name: String,
            sex: Int,
            avatar: String
        ): Observable<BaseResponse<RegisterBean>> {
            // Each profile field is sent even when empty, since none of them is tested before the
            // params call.
            return OkGo.post<BaseResponse<RegisterBean>>(Constants.OTHER_LOGIN_PHONE)
                .params("open_id", open_id)
                .params("type", type)
                .params("mobile", mobile)
                .params("code", code)
                .params("nick_name", nick_name)
                .params("sex", sex)
                .params("avatar", avatar)
                .headers("token", SPUtils.getInstance().getString("token"))
                .converter(object : JsonConvert<BaseResponse<RegisterBean>>() {}).adapt(ObservableBody())
        }

    }
}
