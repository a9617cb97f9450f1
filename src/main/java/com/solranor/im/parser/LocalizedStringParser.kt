/*
 * Keeps one text in Mongolian and one in Chinese, both decoded from JSON, and returns the one that
 * matches the choice stored for a context. Before decode runs, both texts are empty strings.
 */
package com.solranor.im.parser

import android.content.Context
import com.solranor.im.mvp.bean.JsonDecodable
import com.solranor.im.utils.ChoiceStore
import org.json.JSONObject

class LocalizedStringParser : JsonDecodable {
    private var mongolianText: String = ""
    private var chineseText: String = ""

    fun localize(context: Context): String {
        // 1 selects the Chinese text, anything else the Mongolian one
        return when (ChoiceStore.currentChoice(context)) {
            1 -> chineseText
            0 -> mongolianText
            else -> mongolianText
        }
    }

    /**
     * Both language keys must be present, or getString throws a JSONException.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        mongolianText = jsonObject.getString("mn-CN")
        chineseText = jsonObject.getString("zh-CN")
        return this
    }
}
