/*
 * A press-and-hold voice recorder button. A press posts a delayed task; if the finger is still
 * down after 600 ms and the listener allows it, recording starts through the shared
 * MediaInfoHelper. A popup with a VoiceView then appears, the amplitude is sampled every 100 ms to
 * animate it, and a stop is scheduled at 60 seconds. Releasing inside the press area, enlarged by
 * 50 dp on each side, finishes the recording and hands its path to the listener. Releasing
 * outside, or a cancel, discards it.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.MediaInfoHelper;

public class VoiceBar extends AppCompatImageButton {
    public interface VoiceBarListener {
        boolean canRecord();

        void onRecordFinished(String path);
    }

    private final static int LONG_PRESS_DELAY_MS = 600;
    private final static int MAX_DURATION_MS = 60000;
    private static final int ONE_SECOND_MS = 1000;
    private static final int SAMPLE_INTERVAL_MS = 100;
    /**
     * The popup starts at 1×1 pixel, but the WRAP_CONTENT window layout mode lets it size itself
     * to the VoiceView.
     */
    private final PopupWindow popup;
    private final VoiceView voiceView;
    private VoiceBarListener listener;
    private boolean touching = false;
    private boolean recording = false;
    private long pressTime;
    private final Rect touchRect = new Rect();
    /**
     * 50 dp converted to pixels. The touch rectangle is widened by this amount on every side.
     */
    private final int expandPx = DensityUtils.dp2px(ZugaIM.getInstance(), 50.0F);

    /**
     * Created with no Looper argument, so it uses the looper of the thread that creates the view.
     * All three runnables below are posted to it.
     */
    private final Handler handler = new Handler();

    public VoiceBar(Context context) {
        this(context, null);
    }

    public VoiceBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        popup = new PopupWindow(context);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);

        voiceView = new VoiceView(context);
        voiceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popup.setContentView(voiceView);

        setBackgroundResource(R.drawable.Bj);
    }

    public void setListener(VoiceBarListener listener) {
        this.listener = listener;
    }

    private void cancelRecording() {
        // Does nothing when not recording, so a release after the 60-second auto stop does not
        // delete the finished file.
        if (!recording)
            return;
        recording = false;
        handler.removeCallbacks(amplitudeSampler);
        MediaInfoHelper.getInstance(getContext()).stopRecording();
        MediaInfoHelper.getInstance(getContext()).deleteRecording();
        popup.dismiss();
    }

    private void finishRecording() {
        recording = false;
        popup.dismiss();
        handler.removeCallbacks(amplitudeSampler);
        MediaInfoHelper.getInstance(getContext()).stopRecording();
        // Recordings shorter than one second are deleted with a notice instead of being reported.
        // pressTime is set when recording starts, 600 ms after the touch, so the finger must stay
        // down about 1.6 s in total.
        if (System.currentTimeMillis() - pressTime < ONE_SECOND_MS) {
            showTooShort();
            MediaInfoHelper.getInstance(getContext()).deleteRecording();
            return;
        }
        // The path of the file recorded since startRecording, read from the shared helper.
        String path = MediaInfoHelper.getInstance(getContext()).getCurrentFilePath();
        if (listener != null)
            listener.onRecordFinished(path);
    }

    private void showTooShort() {
        ToastHelper.makeToastFromResource(getContext(), com.solranor.im.R.string.h3, Toast.LENGTH_SHORT).show();
        cancelRecording();
    }

    private final Runnable autoStopTask = VoiceBar.this::stopIfRecording;

    private final Runnable longPressTask = VoiceBar.this::startRecordingIfTouching;

    private void stopIfRecording() {
        if (recording)
            finishRecording();
    }

    private void startRecordingIfTouching() {
        if (touching)
            startRecording();
    }

    private void startRecording() {
        // Skips when the listener is missing or refuses, and ignores a repeat start while already
        // recording.
        if (listener == null || !listener.canRecord())
            return;
        if (recording)
            return;
        pressTime = System.currentTimeMillis();
        MediaInfoHelper.getInstance(getContext()).startRecording(Long.toString(pressTime));
        popup.showAtLocation(this, Gravity.CENTER, 0, 0);
        handler.post(amplitudeSampler);
        recording = true;
        // The auto stop is removed on every release, so it cannot end a later recording early.
        handler.postDelayed(autoStopTask, MAX_DURATION_MS);
    }

    private final Runnable amplitudeSampler = new Runnable() {
        @Override
        public void run() {
            double rawValue = MediaInfoHelper.getInstance(VoiceBar.this.getContext()).getAmplitude();
            updateVolumeView(rawValue);
            // Reposts itself every 100 ms until cancelRecording or finishRecording removes it.
            handler.postDelayed(this, SAMPLE_INTERVAL_MS);
        }
    };

    private void updateVolumeView(double rawVolumeValue) {
        if (getContext() == null)
            return;
        // Scales the amplitude by 20 dp in pixels to get the circle radius.
        float displayVolume = (float) rawVolumeValue * DensityUtils.dpToPx(getContext(), 20);
        voiceView.animateToRadius(displayVolume);

        // The elapsed share of the 60 s maximum. For example, 15 s in gives 15000 / 60000 = 0.25.
        float playRatio = (System.currentTimeMillis() - pressTime)/((float) MAX_DURATION_MS);
        voiceView.setCurrentProcess(playRatio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first for the standard press handling. Its return value is ignored.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The rectangle is in screen coordinates, matching the getRawX and getRawY values
                // used in the later checks.
                getGlobalVisibleRect(touchRect);
                touchRect.left -= expandPx;
                touchRect.top -= expandPx;
                touchRect.right += expandPx;
                touchRect.bottom += expandPx;

                touching = true;
                // One shared task, removed before each post so only the latest press can start a
                // recording. The touching flag suppresses it after a release.
                VoiceBar.this.handler.removeCallbacks(longPressTask);
                VoiceBar.this.handler.postDelayed(longPressTask, LONG_PRESS_DELAY_MS);

                setBackgroundResource(R.drawable.Cj);
                // Stops a scrolling parent from taking over the gesture during the hold.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setBackgroundResource(R.drawable.Bj);
                touching = false;
                // Only a release inside the enlarged area while recording keeps the file. Every
                // other release goes to cancelRecording.
                if (touchRect.contains((int) event.getRawX(), (int) event.getRawY())
                        && recording)
                    finishRecording();
                else
                    cancelRecording();
                handler.removeCallbacks(autoStopTask);
                performClick();
                voiceView.setState(2);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touchRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    voiceView.setState(0);
                    // Leaving the area clears touching, so a pending long-press task will not
                    // start recording. Moving back in does not set it again.
                    touching = false;
                } else
                    voiceView.setState(2);
                return true;
        }

        return false;

    }

    @Override
    public boolean performClick() {
        super.performClick();
        return false;
    }
}
