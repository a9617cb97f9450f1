/*
 * Holds one comment on a moment and converts it to and from JSON under matching key names, except
 * that the like count uses the key "like". Identity is the comment id alone, so equality and
 * hashing ignore every other field.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonDecodable
import com.solranor.im.mvp.bean.JsonEncodable

import org.json.JSONObject

class MomentCommentParser: JsonDecodable, JsonEncodable {

    var commentId: Long = 0
    /** 用户ID */
    var accountId: Long = 0
    /** 所属动态ID */
    var momentId: Long = 0
    /** Comment root */
    var rootCommentId: Long = 0
    /** Comment to */
    var toCommentId: Long = 0
    var content: String? = null
    var timestamp: Long = 0
    var likeCount: Int = 0
    var liked: Boolean = false
    var reply: Int = 0
    var ipRegion: String? = null
    var allowDelete: Boolean = false

    constructor()

    constructor(commentId: Long) {
        this.commentId = commentId
    }

    /**
     * Every key but ipRegion is read with a get method, so a missing or mistyped key throws
     * JSONException and stops the decode. Fields assigned before that point keep their new values.
     * When ipRegion is absent it keeps its earlier value.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        commentId = jsonObject.getLong("commentId")
        accountId = jsonObject.getLong("accountId")
        momentId = jsonObject.getLong("momentId")
        rootCommentId = jsonObject.getLong("rootCommentId")
        toCommentId = jsonObject.getLong("toCommentId")
        content = jsonObject.getString("content")
        timestamp = jsonObject.getLong("timestamp")
        likeCount = jsonObject.getInt("like")
        liked = jsonObject.getBoolean("liked")
        reply = jsonObject.getInt("reply")
        if (jsonObject.has("ipRegion")) {
            ipRegion = jsonObject.getString("ipRegion")
        }
        allowDelete = jsonObject.getBoolean("allowDelete")
        return this
    }

    /**
     * The return inside apply leaves encode with the new object. org.json removes a key whose
     * value is null, so a null content or ipRegion is absent from the output.
     */
    override fun encode(): JSONObject {
        JSONObject().apply {
            put("commentId", commentId)
            put("accountId", accountId)
            put("momentId", momentId)
            put("rootCommentId",rootCommentId)
            put("toCommentId", toCommentId)
            put("content", content)
            put("timestamp", timestamp)
            put("like",likeCount)
            put("liked", liked)
            put("reply", reply)
            put("ipRegion", ipRegion)
            put("allowDelete", allowDelete)
            return this
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is MomentCommentParser) return false
        return this.commentId == other.commentId
    }

    /**
     * Agrees with equals by hashing only commentId; for commentId 5 the result is 31 + 5 = 36.
     */
    override fun hashCode(): Int {
        return 31 + commentId.hashCode()
    }
}
