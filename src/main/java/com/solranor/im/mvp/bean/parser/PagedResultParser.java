/*
 * Extends the list page parser with a page size and a total count; the parent reads the flags and
 * items first, then this class reads its own keys. It declares its own page field under the same
 * key, so getPage2 returns the value decoded here and getPage returns the parent's copy of the
 * same number.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedResultParser<T extends JsonBean> extends ListPageParser<T> {

    private final String PAGE_SIZE_KEY = "pageSize";
    private final String PAGE_KEY = "page";
    private final String TOTAL_KEY = "total";

    private int pageSize;
    private int total;
    private int page;

    public PagedResultParser(Class<T> itemClass, String listKey) {
        super(itemClass, listKey);
    }

    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        super.decode(json);

        if (json.has(PAGE_KEY)) {
            page = json.getInt(PAGE_KEY);
        }

        if (json.has(TOTAL_KEY)) {
            total = json.getInt(TOTAL_KEY);
        }

        if (json.has(PAGE_SIZE_KEY)) {
            pageSize = json.getInt(PAGE_SIZE_KEY);
        }
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject object = super.encode();
        // Writing page again overwrites the entry the parent put under the same key, so the output
        // carries this class's page value.
        object.put(PAGE_KEY, page);
        object.put(PAGE_SIZE_KEY, pageSize);
        object.put(TOTAL_KEY, total);
        return object;
    }

    public int getPage2() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }
}
