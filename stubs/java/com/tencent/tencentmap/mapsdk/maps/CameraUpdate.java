/*
 * Stand-in for the Tencent map SDK's CameraUpdate (not served): a change of the map's camera.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition apply(CameraPosition current) {
        return position;
    }
}
