/*
 * Decodes an ad's position, image, request id and link from a JSON object. The lateinit fields
 * stay unset until decode runs, so reading them earlier throws.
 */
package com.solranor.im.parser

import com.solranor.im.mvp.bean.JsonDecodable
import com.solranor.im.mvp.bean.parser.TextLinkParser
import org.json.JSONObject

class AdParser : JsonDecodable {
    lateinit var position: AdPosition
    lateinit var image: String
    lateinit var link: TextLinkParser
    lateinit var requestId: String

    enum class AdPosition(val code: Int) {
        Alert(1),
        SquareTop(2),
        TimelineBanner(6);
    }

    override fun decode(jsonObject: JSONObject): JsonDecodable {
        val positionCode = jsonObject.getInt("position")
        // A position code that matches no entry falls back to Alert, so code 3 yields Alert
        // instead of an error.
        position = AdPosition.entries.firstOrNull { it.code == positionCode }
            ?: AdPosition.Alert
        image = jsonObject.getString("image")
        requestId = jsonObject.getString("requestId")
        link = TextLinkParser().decode(jsonObject.getJSONObject("link")) as TextLinkParser
        return this
    }
}
