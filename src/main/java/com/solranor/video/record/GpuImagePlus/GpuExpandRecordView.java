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
 * surface is created and when j() runs.
 */
public class GpuExpandRecordView extends CameraRecordGLSurfaceView {

    private CameraReadyListener cameraReadyListener;

    public GpuExpandRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void j() {
        super.j();
        // Preview is started here only when b().i() is false, so a repeated call does not restart
        // it.
        if(!b().i()) {
            //启动预览
            b().r(s);
            v.u(b().l(), b().m());
        }
        if (cameraReadyListener == null) {
            return;
        }
        // The listener is optional; when set it gets b().h() after every call, even when preview
        // was already running.
        cameraReadyListener.onCameraReady(b().h());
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
        g = maxSize[0];
        t = org.wysaid.common.a_2.h();
        s = new SurfaceTexture(t);
        s.setOnFrameAvailableListener(this);
        v = new CGEFrameRecorder();
        u = false;
        // The recorder is created and sized before the camera is opened below, so it exists by the
        // time frames arrive.
        v.d(j, k, j, k);
        v.t((float) Math.PI / 2.0f);
        v.s(1.0f, -1.0f);
        v.q(1.0f, -1.0f);
        requestRender();

        // The camera is opened only if b().h() is false; p picks the back camera when true and the
        // front one otherwise.
        if (!b().h()) {
            boolean ret = b().x(null, p ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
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

        if (q != null) {
            q.a();
        }
    }


    public void setCameraReadyListener(CameraReadyListener listener) {
        cameraReadyListener = listener;
    }


    public interface CameraReadyListener {
        void onCameraReady(boolean ready);
    }
}
