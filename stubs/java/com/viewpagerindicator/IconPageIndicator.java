/*
 * A stand-in for ViewPagerIndicator's IconPageIndicator (apklib only): no page icons are handed in by
 * its caller here, so it marks the pages as CirclePageIndicator does.
 */
package com.viewpagerindicator;

import android.content.Context;

public class IconPageIndicator extends CirclePageIndicator {

    public IconPageIndicator(Context context) {
        super(context);
    }
}
