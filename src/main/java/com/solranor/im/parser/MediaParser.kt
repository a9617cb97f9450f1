package com.solranor.im.parser

import com.solranor.im.mvp.bean.JsonDecodable
import org.json.JSONObject

class MediaParser : JsonDecodable {
    var source = ""
    var name = LocalizedStringParser()
    var isSelected = false
    var extra: NotificationValue? = null
    var banner: AdParser? = null

    /** The timeline source this menu loads, sent as the timeline's source. */
    val flag: String
        get() = source

    /** The count shown on the tab. */
    var badge: NotificationValue?
        get() = extra
        set(value) {
            extra = value
        }

    /** The scene of the moments this menu shows: its source. */
    fun getSceneType(): String = source

    /** The header banner of this menu, or null. */
    fun getContent(): AdParser? = banner

    /**
     * source, name and selected are required and throw JSONException if absent; extra is never set
     * here.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        source = jsonObject.getString("source")
        name = LocalizedStringParser().decode(jsonObject.getJSONObject("name")) as LocalizedStringParser
        isSelected = jsonObject.getBoolean("selected")
        // banner is optional and stays null when the key is missing.
        if (jsonObject.has("banner")) {
            banner = (AdParser().decode(jsonObject.getJSONObject("banner"))) as AdParser
        }
        return this
    }
}
