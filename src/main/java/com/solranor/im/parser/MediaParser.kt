package com.solranor.im.parser

import com.solranor.im.mvp.bean.JsonDecodable
import org.json.JSONObject

class MediaParser : JsonDecodable {
    var source = ""
    var name = LocalizedStringParser()
    var selected = false
    var extra: NotificationValue? = null
    var banner: AdParser? = null

    /**
     * source, name and selected are required and throw JSONException if absent; extra is never set
     * here.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        source = jsonObject.getString("source")
        name = LocalizedStringParser().decode(jsonObject.getJSONObject("name")) as LocalizedStringParser
        selected = jsonObject.getBoolean("selected")
        // banner is optional and stays null when the key is missing.
        if (jsonObject.has("banner")) {
            banner = (AdParser().decode(jsonObject.getJSONObject("banner"))) as AdParser
        }
        return this
    }
}
