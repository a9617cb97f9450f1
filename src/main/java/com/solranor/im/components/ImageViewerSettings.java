/*
 * Wraps one JSONObject. The setters write keys and return this for chaining, toString serialises
 * the object, and on the receiving side parse replaces it as a whole. The getters use opt reads,
 * so a missing or mistyped key gives the default written in each call instead of throwing.
 */
package com.solranor.im.components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older ImageViewerActivity's options, handed over as one JSON string in the "setting" extra:
 * its openers chain the setters and pass toString(); the viewer parses it and reads the getters.
 */
public class ImageViewerSettings {

    private JSONObject json = new JSONObject();

    /**
     * A null or malformed string leaves an empty object, so every getter returns its default.
     */
    public void parse(String setting) {
        try {
            json = setting == null ? new JSONObject() : new JSONObject(setting);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    private ImageViewerSettings put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ImageViewerSettings setImages(JSONArray images) { return put("images", images); }

    public ImageViewerSettings setMode(int mode) { return put("mode", mode); }

    public ImageViewerSettings setZoomable(boolean zoomable) { return put("zoomable", zoomable); }

    /** The page shown first. */
    public ImageViewerSettings setPosition(int position) { return put("position", position); }

    /**
     * Writes the same key as setPosition, so whichever of the two is called later wins.
     */
    public ImageViewerSettings setIndex(int index) { return setPosition(index); }

    /** The page indicator's kind (ImageViewerActivity.INDICATOR_CIRCLE, _ICON, _NONE). */
    public ImageViewerSettings setStyle(int style) { return put("style", style); }

    public ImageViewerSettings setShowIndicator(boolean show) { return put("showIndicator", show); }

    /** Long press on a page is allowed (to save it). */
    public ImageViewerSettings setSavable(boolean savable) { return put("savable", savable); }

    public ImageViewerSettings setFullScreen(boolean fullScreen) { return put("fullScreen", fullScreen); }

    public ImageViewerSettings setReadOnly(boolean readOnly) { return put("readOnly", readOnly); }

    public ImageViewerSettings setSourceType(int sourceType) { return put("sourceType", sourceType); }

    /**
     * Null when no array was set.
     */
    public JSONArray getImages() { return json.optJSONArray("images"); }

    public JSONArray getSelected() { return json.optJSONArray("selected"); }

    public int getMode() { return json.optInt("mode", 0); }

    public boolean isZoomable() { return json.optBoolean("zoomable", false); }

    public int getCurrentPosition() { return json.optInt("position", 0); }

    public int getIndicatorType() {
        // Hiding the indicator overrides the style: with showIndicator false the result is 2,
        // whatever style holds. Otherwise the style is returned, or 0 when it is unset.
        return json.optBoolean("showIndicator", true) ? json.optInt("style", 0) : 2;
    }

    public boolean isLongPressEnabled() { return json.optBoolean("savable", false); }

    public boolean isFinishOnTap() { return json.optBoolean("finishOnTap", false); }

    /**
     * Opaque black when unset; maxSelection below defaults to 9.
     */
    public int getBackgroundColor() { return json.optInt("backgroundColor", 0xFF000000); }

    public int getMaxSelection() { return json.optInt("maxSelection", 9); }

    @Override
    public String toString() {
        return json.toString();
    }
}
