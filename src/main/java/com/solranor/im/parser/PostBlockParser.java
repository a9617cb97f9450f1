/*
 * Builds the JSON form of one post block in a single data object: type under "t", content under
 * "c", style under "s". Callers set the type first, because the content setters branch on it and
 * skip types they do not handle. Display mode, id, selectable and removable live only in fields
 * and never reach the JSON.
 */
package com.solranor.im.parser;

import com.solranor.im.helper.PostBlockStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostBlockParser {
    private int id;
    private DisplayMode displayMode;
    private JSONObject data = new JSONObject();
    private PostBlockStyle style = new PostBlockStyle();
    private int type;
    private boolean selectable = false;//是否可以选择
    private boolean removable;//是否可以移除

    public PostBlockParser() {
    }

    /**
     * Returns the live data object rather than a copy, so later setter calls also change what an
     * earlier caller holds.
     */
    public JSONObject toJson() {
        try {
            data.put("t", type);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public int getId() {
        return id;
    }

    public PostBlockStyle getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Type 1 keeps an image under "c"."i" and drops any video under "v"; type 2 replaces "c"
     * outright; other types are ignored.
     */
    public void setContentObject(JSONObject object) {
        try {
            switch (type) {
                case 1:
                    // If "c" exists but is not an object, for example a string left by type 0
                    // text, getJSONObject throws and the content is left unchanged.
                    if (data.has("c")) {
                        data.getJSONObject("c").remove("v");
                        data.getJSONObject("c").put("i", object);
                    } else {
                        data.put("c", new JSONObject().put("i", object));
                    }
                    break;
                case 2:
                    data.put("c", object);
                    break;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void setContentArray(JSONArray array) {
        try {
            data.put("c", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 0 stores the text directly as "c"; type 1 stores it as "c"."t" next to any image or
     * video; other types are ignored.
     */
    public void setContentText(String text) {
        try {
            switch (type) {
                case 0:
                    data.put("c", text);
                    break;
                case 1:
                    if (data.has("c")) {
                        data.getJSONObject("c").put("t", text);
                    } else {
                        data.put("c", new JSONObject().put("t", text));
                    }
                    break;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void setContentVideo(String url, String image, int duration, int width, int height) {
        try {
            // Only type 1 takes a video, and it removes any image first, just as setContentObject
            // removes any video, so each of the two setters leaves only its own key of the pair.
            if (type == 1) {
                JSONObject parser = new JSONObject().put("url", url).put("image", image).put("duration", duration).put("width", width).put("height", height);
                if (data.has("c")) {
                    data.getJSONObject("c").remove("i");//去掉元素
                    data.getJSONObject("c").put("v", parser);
                } else {
                    data.put("c", new JSONObject().put("v", parser));
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps in a new data object without touching the style field, so getStyle may no longer match
     * "s".
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setStyle(PostBlockStyle style) {
        this.style = style;
        try {
            data.put("s", style.toJson());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PostBlockParser{" +
                "data=" + data +
                ", type=" + type +
                ", id=" + id +
                ", removable=" + removable +
                ", displayMode=" + displayMode +
                ", selectable=" + selectable +
                ", style=" + style +
                '}';
    }

    public enum DisplayMode {
        Selected, View, Normal
    }

    /**
     * Adopts the given object as data; the type field is not read from "t" and stays 0 until
     * setType is called.
     */
    public PostBlockParser(JSONObject parser) {
        this.data = parser;
    }
}
