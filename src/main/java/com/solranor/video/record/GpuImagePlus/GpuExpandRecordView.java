package com.solranor.video.record.GpuImagePlus;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.wysaid.nativePort.CGEFrameRecorder;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * A camera preview view that adds a listener told whether the camera opened, both when the GL
 * surface is created and when resumePreview() runs.
 */
public class GpuExpandRecordView extends CameraRecordGLSurfaceView {

    private CameraReadyListener cameraReadyListener;

    public GpuExpandRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void resumePreview() {
        super.resumePreview();
        // Preview is started here only when isPreviewing() is false, so a repeated call does not
        // restart it.
        if(!cameraInstance().isPreviewing()) {
            //启动预览
            cameraInstance().startPreview(mSurfaceTexture);
            mFrameRecorder.srcResize(cameraInstance().previewHeight(), cameraInstance().previewWidth());
        }
        if (cameraReadyListener == null) {
            return;
        }
        // The listener is optional; when set it gets isCameraOpened() after every call, even when
        // preview was already running.
        cameraReadyListener.onCameraReady(cameraInstance().isCameraOpened());
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The GL query writes into a one-element array, which is why maxSize is sized 1 and read
        // at index 0.
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        mMaxTextureSize = maxSize[0];
        mTextureID = org.wysaid.common.Common.genSurfaceTextureID();
        mSurfaceTexture = new SurfaceTexture(mTextureID);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mFrameRecorder = new CGEFrameRecorder();
        mIsTransformed = false;
        // The recorder is created and sized before the camera is opened below, so it exists by the
        // time frames arrive.
        mFrameRecorder.init(mRecordWidth, mRecordHeight, mRecordWidth, mRecordHeight);
        mFrameRecorder.setSrcRotation((float) Math.PI / 2.0f);
        mFrameRecorder.setSrcFlipScale(1.0f, -1.0f);
        mFrameRecorder.setRenderFlipScale(1.0f, -1.0f);
        requestRender();

        // The camera is opened only if isCameraOpened() is false; mIsCameraBackForward picks the
        // back camera when true and the front one otherwise.
        if (!cameraInstance().isCameraOpened()) {
            boolean ret = cameraInstance().tryOpenCamera(null, mIsCameraBackForward ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            // The listener, when set, hears the open result either way, so a failure is reported
            // rather than silent.
            if (!ret) {
                if (cameraReadyListener != null) {
                    cameraReadyListener.onCameraReady(false);
                }
            } else {
                if (cameraReadyListener != null) {
                    cameraReadyListener.onCameraReady(true);
                }
            }
        }

        if (mOnCreateCallback != null) {
            mOnCreateCallback.createOver();
        }
    }


    public void setCameraReadyListener(CameraReadyListener listener) {
        cameraReadyListener = listener;
    }


    public interface CameraReadyListener {
        void onCameraReady(boolean ready);
    }
}
