/*
 * Maps a notification's target moment and optional comment to JSON under the keys momentID and
 * commentID. momentID is required on decode, and encode leaves out a null commentId, so the two
 * round-trip.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonBean
import com.solranor.im.mvp.bean.JsonDecodable

import org.json.JSONObject

class NotificationCommentParser: JsonBean {
    var momentId:Long = 0
    var commentId:Long? = null

    override fun decode(jsonObject: JSONObject): JsonDecodable {
        momentId = jsonObject.getLong("momentID")
        if (jsonObject.has("commentID")) {
            commentId = jsonObject.getLong("commentID")
        }
        return this
    }

    override fun encode(): JSONObject {
        JSONObject().apply {
            put("momentID", momentId)
            commentId?.let { put("commentID", it) }
            return this
        }
    }
}
