/*
 * Holds one stored push notification record and turns its JSON contents into an FcmData on demand.
 * The fields are set through the secondary constructor or directly, and fcmData is built by its
 * getter, which calls buildFcmData the first time it finds no value. buildFcmData reads each key
 * through a small parse helper that returns a default when the key is missing, so a partial
 * payload still yields an FcmData. Failures while parsing are logged, and the FcmData built up to
 * that point is kept.
 */
package com.garnotra.ec.data

import android.net.Uri
import com.garnotra.ec.application.Cafe24SharedManager
import com.garnotra.ec.exception.ExceptionUtil
import com.garnotra.ec.fcm.FcmData
import org.json.JSONException
import org.json.JSONObject
import prefs.PreferenceUtil

class PushNotiDBData() {

    /**
     * 상점 번호.
     */
    var shopNo: Int = 0
    /**
     * 유저 아이디.
     */
    var userId: String? = null
    /**
     * 푸시 종류.
     */
    var type: String? = null

    /**
     * Raw JSON payload of the push, parsed into fcmData.
     */
    var contents: String? = null

    /**
     * 푸시 읽음 여부.
     */
    var isRead: Boolean = false
    /**
     * 받은 시각.
     */
    var dateTime: Long = 0
    /**
     * 푸시 번호
     */
    var pushNo: String? = null
    /**
     * 유저 구분
     */
    var memberGroup: String? = null
    /**
     * Silent push 여부.
     */
    var isSilent: Boolean = false

    /**
     * Fills every field except isSilent, which stays false, and fcmData, which is built from
     * contents on first read.
     */
    constructor(
        shopNo: Int,
        userId: String?,
        type: String?,
        contents: String,
        read: Boolean,
        dateTime: Long,
        pushNo: String,
        userGroup: String,
    ) : this() {
        this.shopNo = shopNo
        this.userId = userId
        this.type = type
        this.contents = contents
        this.isRead = read
        this.dateTime = dateTime
        this.pushNo = pushNo
        this.memberGroup = userGroup
    }

    // contents 에서 처음 조회할 때 만든다.
    var fcmData: FcmData? = null
        get() {
            // Once built, the value is cached and reused; setting fcmData to null makes the next
            // read parse contents again.
            if (field == null) {
                buildFcmData(contents)
            }
            return field
        }

    private fun getDefaultUrl(): String? {
        return PreferenceUtil.getInstance(Cafe24SharedManager.getContext()).getMainUrl()
    }

    private fun buildFcmData(jsonString: String? = "") {
        val fcmData = FcmData()
        // Null, blank or very short input (under 10 characters) yields a default FcmData with no
        // parsing, and that result is still cached.
        if (jsonString.isNullOrBlank() || jsonString.length < 10) {
            this.fcmData = fcmData
            return
        }
        try {
            val source = contents
            if (source != null) {
                val parser = JSONObject(source)
                fcmData.setTitle(parseTitle(parser))
                fcmData.setContents(parseContents(parser))
                fcmData.setBody(parseBody(parser))
                fcmData.setPushLinkType(parsePushLinkType(parser))
                fcmData.setPushLinkUse(parsePushLinkUse(parser))
                fcmData.setPushImageUrl(parsePushImageUrl(parser))
                try {
                    // An external link type takes the cleaned external URL, and any other value
                    // reads the internal link; a missing internal key lands in the catch and falls
                    // back to the main URL.
                    if (fcmData.getPushLinkType() == "external") {
                        fcmData.setExternalUrl(parseExternalUrl(parser))
                    } else {
                        var link = parseInternalLink(parser)
                        if (link != null) {
                            // Internal links containing mall_news or normal turn link use off even
                            // when pushlinkuse was T.
                            if (link.contains("mall_news") || link.contains("normal")) {
                                fcmData.setPushLinkUse(false)
                            }
                        }
                        fcmData.setInternalLink(link)
                    }
                } catch (e1: JSONException) {
                    fcmData.setExternalUrl(getDefaultUrl())
                }
                fcmData.setBenefitType(parseBenefitType(parser))
                fcmData.setBenefitEndDate(parseBenefitEndDate(parser))
                fcmData.setPushNo(parsePushNo(parser))
                // A record created without a push number takes it from the payload's push_no key.
                if (pushNo.isNullOrBlank()) {
                    pushNo = parser.getString("push_no")
                }
            }
        } catch (e: Exception) {
            ExceptionUtil.ErrorLogger.logException(e, "PushNotiDBData")
        }
        this.fcmData = fcmData
    }

    private fun parseTitle(json: JSONObject): String {
        var title = ""
        try {
            title = json.getString("title")
        } catch (ignore: JSONException) {
        }
        return title
    }

    private fun parseContents(json: JSONObject): String {
        var msg = ""
        try {
            msg = json.getString("contents")
        } catch (ignore: JSONException) {
        }
        return msg
    }

    private fun parseBody(json: JSONObject): String {
        var msg: String = ""
        try {
            msg = json.getString("body")
        } catch (ignore: JSONException) {
        }
        return msg
    }

    private fun parsePushLinkType(json: JSONObject): String? {
        // Defaults to external when the key is absent, which sends buildFcmData down the external
        // URL branch.
        var type: String? = "external"
        try {
            type = json.getString("pushlinktype")
        } catch (ignore: JSONException) {
        }
        return type
    }

    private fun parsePushLinkUse(json: JSONObject): Boolean {
        return try {
            // Only the exact string T counts as true; any other value or a missing key gives
            // false.
            json.getString("pushlinkuse") == "T"
        } catch (ignore: JSONException) {
            false
        }
    }

    /**
     * Unlike the other helpers, this one lets a missing key throw, so buildFcmData can fall back
     * to the default URL.
     */
    @Throws(JSONException::class)
    private fun parseInternalLink(json: JSONObject): String? {
        return Uri.decode(json.getString("internal"))
    }

    private fun parseExternalUrl(json: JSONObject): String? {
        try {
            val initUri = Uri.parse(Uri.decode(json.getString("external")))
            // Names are copied before the query is cleared, and each remaining parameter is
            // re-added from the original URI with only its first value; for example
            // a?x=1&push_code=9 becomes a?x=1.
            val queryParams = initUri.queryParameterNames.toTypedArray()
            val newUri = initUri.buildUpon().clearQuery()
            for (name in queryParams) {
                // 푸시 코드는 뺀다.
                if (name == "push_code") {
                    continue
                }
                val queryParameter = initUri.getQueryParameter(name)
                newUri.appendQueryParameter(name, queryParameter)
            }
            return newUri.build().toString()
        } catch (e: Exception) {
            // Any failure here, including a missing external key, returns the stored main URL.
            return getDefaultUrl()
        }
    }

    private fun parsePushImageUrl(json: JSONObject): String? {
        var url: String? = null
        try {
            url = Uri.decode(json.getString("pushimageurl"))
        } catch (ignore: JSONException) {
        }
        return url
    }

    private fun parseBenefitType(json: JSONObject): String? {
        var type: String? = null
        try {
            type = json.getString("benefit_type")
        } catch (ignore: JSONException) {
        }
        return type
    }

    private fun parseBenefitEndDate(json: JSONObject): String? {
        var date: String? = null
        try {
            date = json.getString("benefit_end_date")
        } catch (ignore: JSONException) {
        }
        return date
    }

    private fun parsePushNo(json: JSONObject): String {
        var pushNo = ""
        try {
            pushNo = json.getString("push_no")
        } catch (ignore: JSONException) {
        }
        return pushNo
    }
}
