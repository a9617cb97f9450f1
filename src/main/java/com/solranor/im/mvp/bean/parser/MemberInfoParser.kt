/*
 * Decodes member data into three lists: products, check-ins and privileges. Each array element is
 * handed to that list's own parser class.
 */
package com.solranor.im.mvp.bean.parser

import com.solranor.im.mvp.bean.JsonDecodable

import org.json.JSONObject

class MemberInfoParser: JsonDecodable {

    val products = arrayListOf<MemberProductParser>()
    val checkIns = mutableListOf<MemberCheckInParser>()
    val privileges = arrayListOf<MemberPrivilegeParser>()

    /**
     * A missing array is skipped and leaves its list as it was. Elements are appended, so a second
     * decode on the same instance adds to the earlier entries. A non-object element is passed on
     * as null from optJSONObject.
     */
    override fun decode(jsonObject: JSONObject): JsonDecodable {
        jsonObject.optJSONArray("products")?.let {
            for (i in 0 until it.length()) {
                products.add(MemberProductParser().decode(it.optJSONObject(i)) as MemberProductParser)
            }
        }

        jsonObject.optJSONArray("checkIns")?.let {
            for (i in 0 until it.length()) {
                checkIns.add(MemberCheckInParser().decode(it.optJSONObject(i)) as MemberCheckInParser)
            }
        }

        jsonObject.optJSONArray("privileges")?.let {
            for (i in 0 until it.length()) {
                privileges.add(MemberPrivilegeParser().decode(it.optJSONObject(i)) as MemberPrivilegeParser)
            }
        }
        return this
    }

}
