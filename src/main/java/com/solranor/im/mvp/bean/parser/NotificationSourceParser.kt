/*
 * Describes the content a notification points back to: required text and an optional image, video
 * or webpage. Each of these is read and written through its own parser.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonBean
import com.solranor.im.mvp.bean.JsonDecodable
import com.solranor.im.parser.ImageParser
import com.solranor.im.parser.LinkParser
import com.solranor.im.parser.VideoParser

import org.json.JSONObject

class NotificationSourceParser: JsonBean {

    lateinit var text: String
    var image: ImageParser? = null
    var video: VideoParser? = null
    var webpage: LinkParser? = null

    /**
     * text is required. The as? casts set a field to null, rather than throwing, when the nested
     * parser's decode returns some other type.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        text = jsonObject.getString("text")
        if (jsonObject.has("image")) {
            image = ImageParser().decode(jsonObject.getJSONObject("image")) as? ImageParser
        }
        if (jsonObject.has("video")) {
            video = VideoParser().decode(jsonObject.getJSONObject("video")) as? VideoParser
        }
        if (jsonObject.has("webpage")) {
            webpage = LinkParser().decode(jsonObject.getJSONObject("webpage")) as? LinkParser
        }
        return this
    }

    /**
     * text must have been set by decode or by assignment, because reading an unset lateinit
     * property throws.
     */
    override fun encode(): JSONObject {
        JSONObject().apply {
            put("text",text)
            image?.let { put("image", it.encode()) }
            video?.let { put("video", it.encode()) }
            webpage?.let { put("webpage", it.encode()) }
            return this
        }
    }
}
