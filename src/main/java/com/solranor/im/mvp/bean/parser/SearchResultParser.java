/*
 * Decodes one search hit made of an integer searchType and a nested account object, which is
 * handed to a new UserInfoParser.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.parser.UserInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser implements JsonBean {
    private int searchType;
    private UserInfoParser account;

    public UserInfoParser getAccount() {
        return account;
    }
    public int getSearchType() {
        return searchType;
    }

    /**
     * Both keys are required: a missing one makes getInt or getJSONObject throw JSONException.
     */
    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        searchType = json.getInt("searchType");
        account = new UserInfoParser();
        account.decode(json.getJSONObject("account"));
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }
}
