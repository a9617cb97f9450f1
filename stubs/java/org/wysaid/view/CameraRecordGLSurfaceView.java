/*
 * Stand-in for gpuimage-plus's CameraRecordGLSurfaceView (org.wysaid:gpuimage-plus, not served; the real one
 * renders the camera through native GL filters and records it with FFmpeg). A GL surface that draws nothing.
 * There is no camera or encoder here: what the camera films is a video file a test made (setCameraSource); a
 * recording copies it to the file the caller names when it ends. Without one a recording can't start, and its
 * callback says so.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGEFrameRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRecordGLSurfaceView extends GLSurfaceView
        implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    protected int mMaxTextureSize;
    protected int mRecordWidth = 480;
    protected int mRecordHeight = 640;
    protected boolean mIsCameraBackForward = true;
    protected OnCreateCallback mOnCreateCallback;
    protected SurfaceTexture mSurfaceTexture;
    protected int mTextureID;
    protected boolean mIsTransformed;
    protected CGEFrameRecorder mFrameRecorder;
    private static File cameraSource;
    private String recordingFile;

    /** The video the camera "films" from now on (a test's file); null: no camera. */
    public static void setCameraSource(File source) {
        cameraSource = source;
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void presetCameraForward(boolean isBackForward) {
        mIsCameraBackForward = isBackForward;
    }

    public void presetRecordingSize(int width, int height) {
        mRecordWidth = width;
        mRecordHeight = height;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        cameraInstance().setPictureSize(width, height, isBigger);
    }

    public void resumePreview() {
    }

    public void setFilterWithConfig(String config) {
    }

    public void startRecording(String filename, StartRecordingCallback callback) {
        boolean started = cameraSource != null && cameraSource.isFile();
        recordingFile = started ? filename : null;
        // the real one answers later, on its GL thread: here on a later turn of the main loop
        if (callback != null) {
            post(() -> callback.startRecordingOver(started));
        }
    }

    public void endRecording(EndRecordingCallback callback) {
        if (recordingFile != null) {
            try {
                Files.copy(cameraSource.toPath(), new File(recordingFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // the clip's file stays missing, so the recorder drops it
            }
            recordingFile = null;
        }
        if (callback != null) {
            post(callback::endRecordingOK);
        }
    }

    public void release(ReleaseOKCallback callback) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (callback != null) {
            callback.releaseOK();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resumePreview();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    public interface OnCreateCallback {
        void createOver();
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }
}
