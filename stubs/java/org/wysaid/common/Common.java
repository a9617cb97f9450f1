/*
 * Stand-in for gpuimage-plus's GL helpers (not served): a texture name for the camera's SurfaceTexture.
 */
package org.wysaid.common;

import android.opengl.GLES20;

public class Common {

    public static int genSurfaceTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        return texture[0];
    }
}
