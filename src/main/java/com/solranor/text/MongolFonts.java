/*
 * Maps the FONT_ ids to TrueType files under fonts/ in the app assets and keeps a process-wide
 * current choice. The ids run from 1 to 10. The unset value 0 is reported by getCurrentFont as
 * FONT_QAGAN. setCurrentFont stores any int unchecked, and getCurrentFont returns it as stored.
 * loadTypeface maps any unknown id to the FONT_QAGAN file.
 */
package com.solranor.text;

import android.content.Context;
import android.graphics.Typeface;

public class MongolFonts {

    public static final int FONT_QAGAN = 1;
    public static final int FONT_HARA = 2;
    public static final int FONT_HVLVSVN = 3;
    public static final int FONT_UZUG = 4;
    public static final int FONT_HAWANG = 5;
    public static final int FONT_SONIN = 6;
    public static final int FONT_AMGLANG = 7;
    public static final int FONT_QIMED = 8;
    public static final int FONT_NARIN = 9;
    public static final int FONT_TUURAI = 10;
    /**
     * Static and 0 until setCurrentFont is called.
     */
    private static int currentFont;

    public static int getCurrentFont() {
        if (currentFont == 0) {
            return FONT_QAGAN;
        }
        return currentFont;
    }

    public static void setCurrentFont(int font) {
        currentFont = font;
    }

    /**
     * Nothing here caches the result; each call asks Typeface.createFromAsset again. For example,
     * FONT_HARA (2) loads the Hara file, and 42 falls to the default branch and loads the same
     * file as FONT_QAGAN.
     */
    public static Typeface loadTypeface(Context context, int whichFont) {
        String name;
        switch (whichFont) {
            case FONT_AMGLANG:
                name = "fonts/MenksoftAmglang.ttf";
                break;
            case FONT_HARA:
                name = "fonts/MenksoftHara.ttf";
                break;
            case FONT_HAWANG:
                name = "fonts/MenksoftHawang.ttf";
                break;
            case FONT_HVLVSVN:
                name = "fonts/MenksoftHvlvsvn.ttf";
                break;
            case FONT_NARIN:
                name = "fonts/MenksoftNarin.ttf";
                break;
            case FONT_QIMED:
                name = "fonts/MenksoftQimed.ttf";
                break;
            case FONT_SONIN:
                name = "fonts/MenksoftSonin.ttf";
                break;
            case FONT_TUURAI:
                name = "fonts/MenksoftTuurai.ttf";
                break;
            case FONT_UZUG:
                name = "fonts/MenksoftUzug.ttf";
                break;
            case FONT_QAGAN:
            default:
                name = "fonts/MenksoftQagan.ttf";
        }
        return Typeface.createFromAsset(context.getAssets(), name);
    }

}
