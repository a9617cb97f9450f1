/*
 * Fills three lists from one response object. Each array element is decoded with its own parser,
 * and the returned JsonDecodable is cast back to that parser's type.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member home's index (/account/member/index): the week's check-in days, the privileges and
 * the products on sale. A missing array leaves its list empty.
 */
public class MemberIndexParser implements JsonDecodable {
    /**
     * The lists are final and created once, and decode appends to them. Decoding twice into the
     * same object therefore adds the items a second time.
     */
    private final ArrayList<DailyScore> checkIns = new ArrayList<>();
    private final ArrayList<MemberPrivilegeParser> privileges = new ArrayList<>();
    private final ArrayList<MemberProductParser> products = new ArrayList<>();

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.optJSONArray("checkIns");
        // The null check sits in the loop condition, so a missing array skips the loop. An element
        // that is not an object makes getJSONObject throw, which ends decode with the lists only
        // partly filled.
        for (int i = 0; array != null && i < array.length(); i++) {
            checkIns.add((DailyScore) new DailyScore().decode(array.getJSONObject(i)));
        }
        array = jsonObject.optJSONArray("privileges");
        for (int i = 0; array != null && i < array.length(); i++) {
            privileges.add((MemberPrivilegeParser) new MemberPrivilegeParser().decode(array.getJSONObject(i)));
        }
        array = jsonObject.optJSONArray("products");
        for (int i = 0; array != null && i < array.length(); i++) {
            products.add((MemberProductParser) new MemberProductParser().decode(array.getJSONObject(i)));
        }
        return this;
    }

    /**
     * The getters hand back the live lists rather than copies, so a caller's changes show here.
     */
    public ArrayList<DailyScore> getCheckIns() {
        return checkIns;
    }

    public ArrayList<MemberPrivilegeParser> getPrivileges() {
        return privileges;
    }

    public ArrayList<MemberProductParser> getProducts() {
        return products;
    }
}
