/*
 * Holds the display style of one post block: horizontal and vertical alignment, text size, line
 * spacing, and text and background colors. It is built either with fixed defaults or from JSON,
 * and toJson writes it back. toJson leaves out every field still at its default, and the JSON
 * constructor fills in that same default for any absent key. Colors are written without '#'.
 */
package com.solranor.im.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBlockStyle {

    /**
     * Only the defaults among these codes carry meaning in this class (0, and TEXT_SIZE_2 for
     * size): the constructors fall back to them and toJson leaves them out.
     */
    public static final int HORIZONTAL_ALIGN_0 = 0;
    public static final int HORIZONTAL_ALIGN_1 = 1;
    public static final int HORIZONTAL_ALIGN_2 = 2;

    public static final int VERTICAL_ALIGN_0 = 0;
    public static final int VERTICAL_ALIGN_1 = 1;
    public static final int VERTICAL_ALIGN_2 = 2;
    public static final int VERTICAL_ALIGN_3 = 3;

    public static final int TEXT_SIZE_0 = 0;
    public static final int TEXT_SIZE_1 = 1;
    public static final int TEXT_SIZE_2 = 2;
    public static final int TEXT_SIZE_3 = 3;
    public static final int TEXT_SIZE_4 = 4;


    public static final int LINE_SPACE_0 = 0;
    public static final int LINE_SPACE_1 = 1;
    public static final int LINE_SPACE_2 = 2;
    public static final int LINE_SPACE_3 = 3;
    public static final int LINE_SPACE_4 = 4;

    private final static String keyHorizontalAlign = "";
    private final static String keyVerticalAlign = "";
    private final static String keyTextColor = "";
    private final static String keyTextSize = "";
    private final static String keyTextBackgroundColor = "";
    private final static String keyLineSpace = "";

    private int horizontalAlign;
    private int verticalAlign;
    /**
     * A null color means no color is set. toJson strips '#', so "#FF0000" is written as "FF0000",
     * and a style read back from that JSON returns "FF0000".
     */
    private String textColor;
    private int textSize;
    private String textBackgroundColor;
    private int lineSpace;

    public PostBlockStyle() {
        horizontalAlign = HORIZONTAL_ALIGN_0;
        verticalAlign = VERTICAL_ALIGN_0;
        textColor = null;
        textSize = TEXT_SIZE_2;
        textBackgroundColor = null;
        lineSpace = LINE_SPACE_0;
    }

    /**
     * Fields are read in the order written. If one getter throws, the rest are skipped and keep
     * Java's defaults of 0 or null, not the style defaults; e.g. a non-numeric text size leaves
     * textSize at 0 rather than TEXT_SIZE_2.
     */
    public PostBlockStyle(JSONObject json) {
        try {
            horizontalAlign = (json.has(keyHorizontalAlign))?
                    json.getInt(keyHorizontalAlign) : HORIZONTAL_ALIGN_0;
            verticalAlign = (json.has(keyVerticalAlign))?
                    json.getInt(keyVerticalAlign) : VERTICAL_ALIGN_0;
            textColor = (json.has(keyTextColor))?
                    json.getString(keyTextColor) : null;
            textSize = (json.has(keyTextSize))?
                    json.getInt(keyTextSize) : TEXT_SIZE_2;
            textBackgroundColor = (json.has(keyTextBackgroundColor))?
                    json.getString(keyTextBackgroundColor) : null;
            lineSpace = (json.has(keyLineSpace))?
                    json.getInt(keyLineSpace) : LINE_SPACE_0;
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A style with every field at its default yields an empty object. If put throws, the partly
     * filled object is still returned.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {

            if (horizontalAlign != HORIZONTAL_ALIGN_0) {
                json.put(keyHorizontalAlign, horizontalAlign);
            }
            if (verticalAlign != VERTICAL_ALIGN_0) {
                json.put(keyVerticalAlign, verticalAlign);
            }
            if (textColor != null) {
                json.put(keyTextColor, textColor.replace("#", ""));
            }
            if (textSize != TEXT_SIZE_2) {
                json.put(keyTextSize, textSize);
            }
            if (textBackgroundColor != null) {
                json.put(keyTextBackgroundColor, textBackgroundColor.replace("#", ""));
            }
            if (lineSpace != LINE_SPACE_0) {
                json.put(keyLineSpace, lineSpace);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return json;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public String getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    public void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setTextBackgroundColor(String textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public String toString() {
        return "PostBlockStyle{" +
                "horizontalAlign=" + horizontalAlign +
                ", verticalAlign=" + verticalAlign +
                ", textColor='" + textColor + '\'' +
                ", textSize=" + textSize +
                ", textBackgroundColor='" + textBackgroundColor + '\'' +
                ", lineSpace=" + lineSpace +
                '}';
    }
}
