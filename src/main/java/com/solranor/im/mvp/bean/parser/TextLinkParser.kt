/*
 * Holds a typed link embedded in text and turns it into a DataClickableSpan, whose extras carry
 * the type, the value and any params.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonBean
import com.solranor.im.mvp.bean.JsonDecodable
import com.solranor.text.DataClickableSpan

import org.json.JSONObject

class TextLinkParser: JsonBean {

    var type = 0
    var value:String? = null
    var text:String? = null
    var params: JSONObject? = null

    /**
     * The span shows text, or an empty string when text is null. Extras are put in order: t gets
     * type, v gets value only when it is non-empty, then each params key. For type 2, value "42"
     * and params {"k":1}, the extras are t=2, v="42" and k=1.
     */
    fun buildText(): DataClickableSpan {
        val span = DataClickableSpan(text?:"")
        span.putExtra("t", type)
        if (!value.isNullOrEmpty()) {
            span.putExtra("v", value!!)
        }
        params?.let {
            val keys = it.keys() ?: return@let
            while (keys.hasNext()) {
                val key = keys.next()!!
                span.putExtra(key, it.get(key))
            }
        }
        return span
    }

    /**
     * Only type is required. value, text and params keep their previous values when their keys are
     * absent.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        this.type = jsonObject.getInt("type")
        if (jsonObject.has("value"))
            this.value = jsonObject.getString("value")
        if (jsonObject.has("text"))
            this.text = jsonObject.getString("text")
        if (jsonObject.has("params"))
            this.params = jsonObject.getJSONObject("params")
        return this
    }

    override fun encode(): JSONObject {
        JSONObject().apply {
            put("type", type)
            value?.let { put("value", it) }
            text?.let { put("text", it) }
            params?.let { put("params", it) }
            return this
        }
    }
}
