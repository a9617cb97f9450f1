/*
 * Carries a like notification's target, which is a moment plus an optional comment, and whether it
 * is liked. It uses the keys momentID, commentID and liked.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonBean
import com.solranor.im.mvp.bean.JsonDecodable

import org.json.JSONObject

class NotificationLikeParser: JsonBean {

    var momentId:Long = 0
    var commentId:Long? = null
    var liked: Boolean = false

    /**
     * momentID and liked must be present or JSONException is thrown. commentId stays null when
     * absent, and encode then omits it.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        momentId = jsonObject.getLong("momentID")
        if (jsonObject.has("commentID")) {
            commentId = jsonObject.getLong("commentID")
        }
        liked = jsonObject.getBoolean("liked")
        return this
    }

    override fun encode(): JSONObject {
        JSONObject().apply {
            put("momentID", momentId)
            commentId?.let { put("commentID", it) }
            put("liked", liked)
            return this
        }
    }
}
