/*
 * Decodes a country group: an index string plus a list of countries, each entry decoded by
 * CountryParser.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonDecodable

import org.json.JSONObject

class CountryListParser: JsonDecodable {

    var index: String = ""
    var countries = mutableListOf<CountryParser>()

    override fun decode(obj: JSONObject?): JsonDecodable {
        index = obj?.optString("index")?:""
        // Entries are appended, so decoding twice into one instance repeats them; a non-object
        // element reaches CountryParser as null.
        obj?.optJSONArray("countries")?.let {
            for (i in 0 until it.length()) {
                countries.add(CountryParser().decode(it.optJSONObject(i)) as CountryParser)
            }
        }
        return this
    }

}
