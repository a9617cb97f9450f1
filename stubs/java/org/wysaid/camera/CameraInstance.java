/*
 * Stand-in for gpuimage-plus's CameraInstance (org.wysaid:gpuimage-plus, not served; the real one drives the
 * device camera for the native GL recorder). There is no camera here: opening one fails, so nothing previews.
 */
package org.wysaid.camera;

import android.graphics.SurfaceTexture;

public class CameraInstance {
    private static final CameraInstance INSTANCE = new CameraInstance();
    private boolean previewing;
    private int pictureWidth;
    private int pictureHeight;

    public static synchronized CameraInstance getInstance() {
        return INSTANCE;
    }

    public interface CameraOpenCallback {
    }

    /**
     * @return whether a camera opened; none does here
     */
    public boolean tryOpenCamera(CameraOpenCallback callback, int facing) {
        return false;
    }

    public boolean isCameraOpened() {
        return false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview(SurfaceTexture texture) {
        previewing = isCameraOpened();
    }

    public void stopCamera() {
        previewing = false;
    }

    public int previewWidth() {
        return pictureWidth;
    }

    public int previewHeight() {
        return pictureHeight;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }
}
