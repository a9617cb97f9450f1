/*
 * Decodes one notification: a required id, type code, sender account and time, plus optional tag,
 * text, source, like, comment and link parts. Each nested object goes to its own parser. encode
 * writes the same keys back, storing the type as its code and re-encoding the nested parts. It
 * leaves out whatever is null.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.actions.NotificationType
import com.solranor.im.mvp.bean.JsonBean
import com.solranor.im.mvp.bean.JsonDecodable

import org.json.JSONObject

class NotificationParser: JsonBean {

    /**
     * id, type and account are lateinit and set only by decode or by direct assignment. Calling
     * encode on an instance where they were never set throws UninitializedPropertyAccessException.
     */
    lateinit var id: String
    lateinit var type: NotificationType
    lateinit var account: AccountBriefParser
    var tag: String? = null
    var content: String? = null
    var source: NotificationSourceParser? = null
    var like: NotificationLikeParser? = null
    var comment: NotificationCommentParser? = null
    var link: TextLinkParser? = null
    var time: Long = 0

    /**
     * Required keys are read first, and time last, so a missing time throws JSONException after
     * the earlier fields are already set. An optional part is decoded only when its key exists; a
     * present key whose value is not an object throws.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        this.id = jsonObject.getString("id")
        this.type = NotificationType.fromCode(jsonObject.getInt("type"))
        this.account = AccountBriefParser().decode(jsonObject.getJSONObject("account")) as AccountBriefParser
        if (jsonObject.has("tag")) {
            this.tag = jsonObject.getString("tag")
        }
        if (jsonObject.has("content")) {
            this.content = jsonObject.getString("content")
        }
        if (jsonObject.has("source")) {
            this.source = NotificationSourceParser().decode(jsonObject.getJSONObject("source")) as NotificationSourceParser
        }
        if (jsonObject.has("like")) {
            this.like = NotificationLikeParser().decode(jsonObject.getJSONObject("like")) as NotificationLikeParser
        }
        if (jsonObject.has("comment")) {
            this.comment = NotificationCommentParser().decode(jsonObject.getJSONObject("comment")) as NotificationCommentParser
        }
        if (jsonObject.has("link")) {
            this.link = TextLinkParser().decode(jsonObject.getJSONObject("link")) as TextLinkParser
        }
        this.time = jsonObject.getLong("time")
        return this
    }

    override fun encode(): JSONObject {
        JSONObject().apply {
            put("id", id)
            put("type", type.code)
            put("account", account.encode())
            tag?.let { put("tag", it) }
            content?.let { put("content", it) }
            source?.let { put("source", it.encode()) }
            like?.let { put("like", it.encode()) }
            comment?.let { put("comment", it.encode()) }
            link?.let { put("link", it.encode()) }
            put("time", time)
            return this
        }
    }
}
