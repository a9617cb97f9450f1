/*
 * Unpacks a paged list response into the "data" array, a page number and the "more" and "clear"
 * flags, where each key is optional.
 */
package com.solranor.im.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPageParser {

    private JSONArray array;
    private int page;
    private boolean more;
    private boolean clear;

    public ListPageParser(JSONObject root) throws JSONException {
        // Absent keys fall back to defaults, so {"page":2} gives an empty array, page 2, more
        // false and clear false. The && stops getBoolean from running on a missing key.
        array = root.has("data") ? root.getJSONArray("data") : new JSONArray();
        page = root.has("page") ? root.getInt("page") : 0;
        more = root.has("more") && root.getBoolean("more");
        clear = root.has("clear") && root.getBoolean("clear");
    }

    public JSONArray getData() {
        return array;
    }

    public int getPage() {
        return page;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isMore() {
        return more;
    }
}
