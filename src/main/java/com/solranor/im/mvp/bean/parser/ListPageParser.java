/*
 * Decodes one page of a list response: the more and clear flags, a page number, and an array under
 * a caller-chosen key whose elements become instances of the given item class. Each item is
 * created by reflection through its no-argument constructor and then filled by its own decode.
 * encode works the other way, writing the flags and re-encoding each item. PagedResultParser runs
 * this decode and encode first and then adds its own keys.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.ZugaIM;
import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPageParser<T extends JsonBean> implements JsonDecodable, JsonEncodable {

    private final String MORE_KEY = "more";
    private final String CLEAR_KEY = "clear";
    private final String PAGE_KEY = "page";
    /**
     * The array key is fixed per instance in the constructor, so one parser class can serve
     * responses whose list fields have different names.
     */
    private final String listKey;

    private final Class<T> itemClass;
    private List<T> list;
    private boolean more;
    private boolean clear;
    private int page;

    /**
     * @param itemClass java class for item in the list.
     * @param listKey json key for the array list.
     */
    public ListPageParser(Class<T> itemClass, String listKey) {
        this.listKey = listKey;
        this.itemClass = itemClass;
    }

    public int getPage() {
        return page;
    }

    public List<T> getList() {
        return list;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isMore() {
        return more;
    }

    @Override
    @SuppressWarnings("unchecked")
    public JsonDecodable decode(JSONObject json) throws JSONException {
        // Each key is optional and an absent one keeps the previous value, so decoding the same
        // instance twice can mix flags from both inputs.
        if (json.has(MORE_KEY)) {
            more = json.getBoolean(MORE_KEY);
        }

        if (json.has(CLEAR_KEY)) {
            clear = json.getBoolean(CLEAR_KEY);
        }

        if (json.has(PAGE_KEY)) {
            page = json.getInt(PAGE_KEY);
        }

        if (json.has(listKey)) {
            JSONArray array = json.getJSONArray(listKey);
            // A new list replaces the old one only when the key is present; without it, getList
            // returns null on a fresh parser or keeps the earlier list.
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                T t;
                try {
                    // newInstance needs an accessible no-argument constructor; when it fails, the
                    // exception is caught below.
                    t = itemClass.newInstance();
                } catch (Exception e) {
                    Logger.getInstance().error(e.getMessage(), e);
                    // After logging, a debuggable build turns the failure into a RuntimeException;
                    // otherwise the element is skipped, and the list ends up shorter than the
                    // array.
                    if (DebugUtils.isContextDebuggable(ZugaIM.getInstance())) {
                        throw new RuntimeException("class: " + itemClass + " must have no params constructor!");
                    } else {
                        continue;
                    }
                }
                t.decode(array.getJSONObject(i));
                list.add(t);
            }
        }
        return this;
    }

    protected ListPageParser<T> setClear(boolean clear) {
        this.clear = clear;
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MORE_KEY, more);
        json.put(CLEAR_KEY, clear);
        json.put(PAGE_KEY, page);
        // A null list, an empty list and a list of only null items all leave the list key out, so
        // decoding that output on a fresh parser gives a null list rather than an empty one.
        if (list != null && !list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (T t : list) {
                if (t != null)
                    array.put(t.encode());
            }
            if (array.length() > 0) {
                json.put(listKey, array);
            }
        }
        return json;
    }

    public ListPageParser<T> setMore(boolean more) {
        this.more = more;
        return this;
    }

    protected void setList(List<T> list) {
        this.list = list;
    }
}
