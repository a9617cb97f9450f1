/*
 * Decodes a check-in summary made of a count plus two arrays, turning each element into a
 * CheckInRecord or a CollectItem through that class's own decode. The two lists are final and
 * returned directly by their getters, so callers hold the same list objects that decode refills.
 * All three keys are required, and a missing one throws JSONException.
 */
package com.solranor.im.mvp.bean.parser;

import java.util.ArrayList;
import java.util.List;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInSummary implements JsonDecodable {

    private static final String COUNT_KEY = "count";
    private static final String CHECK_INS_KEY = "checkIns";
    private static final String COLLECTS_KEY = "collects";

    private int count;
    private final List<CheckInRecord> checkIns = new ArrayList<>();
    private final List<CollectItem> collects = new ArrayList<>();

    public List<CheckInRecord> getCheckIns() {
        return checkIns;
    }

    public List<CollectItem> getCollects() {
        return collects;
    }

    public int getCount() {
        return count;
    }

    public CheckInSummary setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        count = jsonObject.getInt(COUNT_KEY);

        // Clearing first makes a second decode replace the records rather than append to them.
        checkIns.clear();
        JSONArray array = jsonObject.getJSONArray(CHECK_INS_KEY);
        for (int i = 0; i < array.length(); ++i) {
            JSONObject object = array.getJSONObject(i);
            // The cast recovers the concrete type from decode's JsonDecodable result; if an
            // element fails to decode, the exception ends the whole decode with the list only
            // partly filled.
            checkIns.add((CheckInRecord) new CheckInRecord().decode(object));
        }

        array = jsonObject.getJSONArray(COLLECTS_KEY);
        collects.clear();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject object = array.getJSONObject(i);
            collects.add((CollectItem) new CollectItem().decode(object));
        }
        return this;
    }
}
