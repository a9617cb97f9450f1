/*
 * Hosts the camera recording screen. onCreateView inflates the layout and sets up the GPU record
 * view with a 720-pixel-wide recording size that follows the screen's aspect ratio. It then wires
 * a GpuVideoRecorder into the recorder controller, with this fragment as the clip listener. When
 * the recorded clips are delivered, the fragment replaces itself with a PreviewFragment in
 * container c1 on the back stack and sets previewShown, so onPause leaves the recorder alone.
 * setMaxRecordTime must be called before the view is created, because onCreateView copies it into
 * both the controller and the recorder.
 */
package com.solranor.video.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.video.R;
import com.solranor.video.record.ClipListener;
import com.solranor.video.record.GpuImagePlus.GpuExpandRecordView;
import com.solranor.video.record.GpuRecorderController;
import com.solranor.video.record.GpuVideoRecorder;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.video.utils.VideoUri;

import java.util.List;

import com.solranor.im.utils.Logger;

import org.wysaid.camera.CameraInstance;

/**
 * 视频录制
 */
public class RecordFragment extends KeyAwareFragment implements ClipListener {

    /**
     * True once clips were handed to the preview; onCreateView resets it when the fragment comes
     * back from the back stack.
     */
    private boolean previewShown = false;
    private int maxRecordTime;
    private GpuRecorderController recorder;
    private GpuExpandRecordView recordView;

    @Override
    public void onClipsUpdated(List<VideoUri> clips, int maxTime) {
        // When the activity is gone or finishing, no preview is opened and the controller is reset
        // instead.
        if (getActivity() == null || getActivity().isFinishing()){
            recorder.resetRecordingState();
            return;
        }

        PreviewFragment fragment = new PreviewFragment();
        fragment.setSegments(clips);
        fragment.setMaxTime(maxTime);

        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final FragmentTransaction tr = fm.beginTransaction();
        tr.replace(R.id.c1, fragment);
        // Being on the back stack lets back, or the preview's failure pop, bring this recorder
        // back with a freshly created view.
        tr.addToBackStack(null);
        tr.commit();
        previewShown = true;
    }

    public void setMaxRecordTime(int maxRecordTime){
        this.maxRecordTime = maxRecordTime;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        previewShown = false;
        final Context context = getContext();
        if (context == null) {
            return null;
        }

        final int screenWidth = ScreenUtils.getScreenWidth(context);
        final int screenHeight = ScreenUtils.getScreenHeight(context);
        final int RECORDING_WIDTH = 720;
        // Height keeps the screen aspect at 720 wide and is then rounded up to even, as 4:2:0
        // video needs even sizes; a 1080x2339 screen gives 2339*720/1080 = 1559, bumped to 1560.
        int RECORDING_HEIGHT = screenHeight * RECORDING_WIDTH / screenWidth;
        if (RECORDING_HEIGHT % 2 != 0) {
            RECORDING_HEIGHT++;
        }

        Logger.debug("width: %s height: %s", RECORDING_WIDTH, RECORDING_HEIGHT);
        FrameLayout layout = (FrameLayout) View.inflate(getContext(), R.layout.L, null);

        /* Setup the CameraGLView and related preferences */
        recordView = layout.findViewById(R.id.t0);
        recordView.presetCameraForward(true);
        recordView.presetRecordingSize(RECORDING_WIDTH, RECORDING_HEIGHT);
        recordView.setPictureSize(screenWidth, screenHeight, true);
        recordView.setZOrderOnTop(false);
        recordView.setZOrderMediaOverlay(true);

        /* Setup the recorder and controller */
        recorder = layout.findViewById(R.id.h1);
        recorder.setMaxRecordTime(maxRecordTime);
        GpuVideoRecorder videoRecorder = new GpuVideoRecorder(recordView);
        videoRecorder.setMaxRecordTime(maxRecordTime);
        recorder.setRecorder(videoRecorder);
        videoRecorder.setClipListener(this);
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped before the record view is released and paused.
        CameraInstance.getInstance().stopCamera();
        /* Pause the controller's update to stop recording */
        if (!previewShown) {
            // After the hand-off to the preview, the recorder is not paused again.
            recorder.pauseRecording();
        }
        recordView.release(null);
        recordView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordView.onResume();
    }

}
