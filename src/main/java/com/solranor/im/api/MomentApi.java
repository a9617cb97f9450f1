package com.solranor.im.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A new moment from the older composer (ComposeMomentFragment), on the publish path: its text, its uploaded
 * images (a JSON array of addresses) or a shared link.
 */
public class MomentApi extends CallbackRequest<MomentApi> {
    @Override
    public String getPath() {
        return "/timeline/moment/publish";
    }

    public MomentApi setText(String text) {
        putString("text", text);
        return this;
    }

    public MomentApi setImages(String images) {
        try {
            putArray("images", new JSONArray(images));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MomentApi setLinkData(String linkData) {
        putString("webpage", linkData);
        return this;
    }
}
