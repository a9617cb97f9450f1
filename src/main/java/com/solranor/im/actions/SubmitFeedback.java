/*
 * Submits feedback. content and type are written whenever set, while images and mobile are added
 * only when non-empty, so empty input leaves those keys absent.
 */
package com.solranor.im.actions;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

public class SubmitFeedback extends ApiRequest {
    /**
     * Public constants for callers. setType accepts any int, not just these values.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_99 = 99;

    @Override
    public String getPath() {
        return "/service/feedback/submit";
    }

    public SubmitFeedback setContent(String content) {
        this.putString("content", content);
        return this;
    }

    /**
     * Copies each string into a new array. An empty list leaves images absent, and a null list
     * throws NullPointerException.
     */
    public SubmitFeedback setImages(List<String> images) {
        JSONArray array = new JSONArray();
        for (String image : images) {
            array.put(image);
        }
        if (array.length() == 0) {
            return this;
        }
        this.putArray("images", array);
        return this;
    }

    /**
     * A null or empty phone returns early, so mobile stays absent instead of being stored as "".
     */
    public SubmitFeedback setMobile(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return this;
        }
        this.putString("mobile", phone);
        return this;
    }

    /**
     * Sent as a decimal string.
     */
    public SubmitFeedback setType(int type) {
        this.putInt("type", type);
        return this;
    }
}
