/*
 * Stand-in for gpuimage-plus's CGEFrameRecorder (not served; the real one is the native frame processor and
 * encoder). It keeps the source and target sizes and transforms it is given; no frame is processed.
 */
package org.wysaid.nativePort;

public class CGEFrameRecorder {
    private int srcWidth;
    private int srcHeight;
    private int dstWidth;
    private int dstHeight;
    private float srcRotation;

    public boolean init(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        return true;
    }

    public void srcResize(int width, int height) {
        srcWidth = width;
        srcHeight = height;
    }

    public void setSrcRotation(float rad) {
        srcRotation = rad;
    }

    public void setSrcFlipScale(float x, float y) {
    }

    public void setRenderFlipScale(float x, float y) {
    }
}
