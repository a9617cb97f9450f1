/*
 * Reads a numeric code and a name from one JSON object; a null object or missing keys give 0 and
 * an empty name.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonDecodable

import org.json.JSONObject

class CountryParser: JsonDecodable {

    var code:Int = 0
    var name:String = ""

    override fun decode(obj: JSONObject?): JsonDecodable {
        this.code = obj?.optInt("code")?:0
        this.name = obj?.optString("name")?:""
        return this
    }
}
