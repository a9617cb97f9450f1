/*
 * Stand-in for AMap 3D map's MapView (not served; the real one renders natively): draws nothing. It is the 2D
 * stand-in's view too (layout map_layout holds one map view for the 2D fragment and the 3D screens), and hands
 * its touches to its map's touch listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MapView extends com.amap.api.maps2d.MapView {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AMap getMap() {
        return map;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
