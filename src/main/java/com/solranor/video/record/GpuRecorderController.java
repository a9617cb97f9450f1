/*
 * Drives a camera recording screen: the view inflates its own controls and forwards button clicks,
 * record-button presses, taps and pinches to a Recorder, and it redraws itself when the Recorder
 * calls back through RecordStateListener. setMaxRecordTime must be given a nonzero value before
 * setRecorder is called, because setRecorder runs updateUiForMode, which divides by maxRecordTime
 * in ready and recording modes. The mode field changes only through setMode, and it decides which
 * controls are shown and what a record-button press does. Device tilt is tracked continuously, so
 * a press in ready mode starts recording with the latest orientation.
 */
package com.solranor.video.record;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.im.utils.Logger;

import com.solranor.video.R;

import java.text.DecimalFormat;

/**
 * 简单录制控制器
 */
public class GpuRecorderController extends RelativeLayout implements RecordStateListener, View.OnTouchListener,
    ScaleGestureDetector.OnScaleGestureListener {
  /**
   * 专用于录制
   */
  private Recorder recorder;

  private TextView timeText;
  private ProgressBar progressBar;

  /**
   * 录制暂停按钮
   */
  private ImageView pauseResumeButton;
  private ImageView stopButton;

  /**
   * 关闭按钮
   */
  private View closeView;

  /** 滤镜美化 */
  private ImageView filterButton;
  /**
   * 焦点，对焦
   */
  View focusView;
  /**
   * Shrink animation of the focus indicator, kept so that a new tap can cancel one that is still
   * running.
   */
  private ObjectAnimator focusAnimator;
  private ScaleGestureDetector scaleDetector;
  /**
   * Writes the orientation field that startRecording passes to the recorder.
   */
  private OrientationListener orientationListener;

  /**
   * Its selected state is true only in idle mode. Presses are handled in onTouch, not by the click
   * listener.
   */
  private Button recordButton;
  /**
   * A click on it pauses recording, and only in recording mode.
   */
  private View pauseView;

  public GpuRecorderController(Context context) {
    super(context);
    initView();
  }

  public GpuRecorderController(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public GpuRecorderController(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * 设置对焦
   */
  private void focusAt(int x, int y) {
    // x and y are view coordinates from the touch event and reach the recorder unchanged.
    if (recorder != null) {
      recorder.focus(new Point(x, y));
    }
  }

  /**
   * 录制暂停
   */
  public void pauseRecording() {
    if (recorder != null) {
      recorder.pauseRecording();
    }
  }

  /**
   * One click handler shared by the close, filter, pause, stop and pause/resume controls, which it
   * tells apart by the identity of the clicked view.
   */
  private class ButtonClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      if (v.equals(closeView)) {
        hideRecorder();
      }
      else if (v.equals(filterButton)) {
        if (recorder != null) {
          // Cycles through filters: with 4 filters the index goes 0, 1, 2, 3, 0. getFilterCount
          // must be positive, or the modulo throws.
          filterIndex++;
          filterIndex = filterIndex % recorder.getFilterCount();
          Logger.debug("filter index: %s", filterIndex);
          recorder.setFilter(filterIndex);
        }
      }
      else if (v.equals(pauseView)) {
        if (mode == MODE_RECORDING && recorder != null) {
          recorder.pauseRecording();
        }
      }
      else if (v.equals(stopButton)) {
        // The recorder is released first in every mode. Then, in ready mode, the hosting Activity
        // is closed, and in recording mode the recorder is asked to finish.
        if (recorder != null) {
          recorder.release();
        }
        if (mode == MODE_READY) {
          Context context = getContext();
          if (context instanceof Activity) {
            ((Activity) context).finish();
          }
        }
        else if (mode == MODE_RECORDING) {
          if (recorder != null) {
            recorder.finish();
          }
        }
      }
      else if (v.equals(pauseResumeButton)) {
        // A paused recorder resumes and the button shows Q1; otherwise recording starts and the
        // button shows R1. Idle mode ignores this button.
        if (mode == MODE_READY || mode == MODE_RECORDING) {
          if (recorder != null) {
            if (recorder.isPaused()) {
              recorder.resumeRecording();
              pauseResumeButton.setImageResource(R.drawable.Q1);
            }
            else {
              recorder.start();
              pauseResumeButton.setImageResource(R.drawable.R1);
            }
          }
        }
      }
    }
  }

  /**
   * 播放对焦动画
   */
  final void playFocusAnimation() {
    if (focusView == null) {
      return;
    }

    // Cancelling fires FocusHideListener, which hides the indicator, so the indicator is made
    // visible again below.
    if (focusAnimator != null && focusAnimator.isRunning()) {
      focusAnimator.cancel();
      focusAnimator = null;
    }

    if (focusView != null && focusView.getVisibility() != VISIBLE) {
      focusView.setVisibility(VISIBLE);
    }

    // Shrinks the indicator from full to half size over 500 ms. FocusHideListener hides it when
    // the animation ends or is cancelled.
    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f);
    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f);
    final long duration = 500;
    focusAnimator = ObjectAnimator.ofPropertyValuesHolder(focusView, scaleX, scaleY).setDuration(duration);
    focusAnimator.addListener(new FocusHideListener());
    focusAnimator.start();
  }

  /**
   * 检测屏幕方向
   */
  private class OrientationListener extends OrientationEventListener {

    OrientationListener(Context context) {
      super(context);
    }

    @Override public void onOrientationChanged(int orientation) {
      // Maps device degrees to Recorder constants in 90-degree sectors: 100 gives ORIENTATION_90
      // and 200 gives ORIENTATION_180. Readings below 45, readings of 315 and above, and the
      // unknown value -1 all give ORIENTATION_0.
      if (45 <= orientation && orientation < 135) {
        GpuRecorderController.this.orientation = Recorder.ORIENTATION_90;
      }
      else if (135 <= orientation && orientation < 225) {
        GpuRecorderController.this.orientation = Recorder.ORIENTATION_180;
      }
      else if (225 <= orientation && orientation < 315) {
        GpuRecorderController.this.orientation = Recorder.ORIENTATION_270;
      }
      else {
        GpuRecorderController.this.orientation = Recorder.ORIENTATION_0;
      }
    }
  }

  /**
   * Uses the orientation the listener stored last, or ORIENTATION_0 if no reading has arrived yet.
   */
  private void startRecording() {
    if (recorder != null) {
      recorder.startWithOrientation(orientation);
    }
  }

  int orientation = Recorder.ORIENTATION_0;

  /**
   * Chains the move to the focus animation, so the indicator shrinks only after it has been
   * positioned.
   */
  private class FocusMoveEndListener extends AnimatorListenerAdapter2 {
    @Override public void onAnimationEnd(Animator animation) {
      playFocusAnimation();
    }
  }

  /**
   * Empty implementations of every callback, so subclasses override only what they need.
   */
  class AnimatorListenerAdapter2 implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  }

  /**
   * Hides the indicator on a normal end and on cancel, so an interrupted animation still leaves it
   * hidden until playFocusAnimation shows it again.
   */
  private class FocusHideListener extends AnimatorListenerAdapter2 {

    @Override
    public void onAnimationEnd(Animator animation) {
      if(focusView != null && focusView.getVisibility() == VISIBLE) {
        focusView.setVisibility(GONE);
      }
    }

    @Override public void onAnimationCancel(Animator animation) {
      if(focusView != null && focusView.getVisibility() == VISIBLE) {
        focusView.setVisibility(GONE);
      }
    }
  }

  /**
   * A duration of 0 makes this a jump rather than a slide. Translation counts from the indicator's
   * layout position.
   */
  private void moveFocusView(int x, int y) {
    PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", 0, x);
    PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0, y);
    final long duration = 0;
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(focusView, translateX, translateY).setDuration(duration);
    animator.addListener(new FocusMoveEndListener());
    animator.start();
  }

  private void updateUiForMode() {
    if(mode == MODE_IDLE) {
      setIdleState();
      if (recordButton != null && !recordButton.isSelected()) {
        recordButton.setSelected(true);
      }
    }
    else if (mode == MODE_READY) {
      setReadyState();
      if (recordButton != null && recordButton.isSelected()) {
        recordButton.setSelected(false);
      }
      // In ready mode the primary bar is cleared and the secondary bar shows the recorded time as
      // a percentage: elapsed 3000 with maxRecordTime 15000 gives 20.
      progressBar.setProgress(0);
      if (recorder != null) {
        progressBar.setSecondaryProgress(recorder.getElapsedTime() * 100 / maxRecordTime);
      }
      progressBar.invalidate();
    }
    else if (mode == MODE_RECORDING) {
      setRecordingState();
      if (recorder != null) {
        // Stacks the recorded clips on top of the current progress and caps the result at the
        // bar's max of 100. Elapsed 3000, maxRecordTime 15000 and progress 30 give 50; a sum of
        // 110 is shown as 100.
        int secProgress = recorder.getElapsedTime() * 100 / maxRecordTime + progressBar.getProgress();
        progressBar.setSecondaryProgress(secProgress > progressBar.getMax() ? progressBar.getMax() : secProgress);
      }

      if (recordButton != null && recordButton.isSelected()) {
        recordButton.setSelected(false);
      }
    }
  }

  @Override
  public void setRecordState(int state, boolean hasVideos) {
    // Any state callback makes the whole controller visible, undoing the initial GONE or a hide by
    // hideRecorder.
    setVisibility(VISIBLE);

    switch (state) {
      // Only the unavailable state disables pause/resume and shows P1; every other state enables
      // it again and shows Q1.
      case STATE_UNAVAILABLE:
        pauseResumeButton.setImageResource(R.drawable.P1);
        pauseResumeButton.setEnabled(false);
        break;
      default:
        pauseResumeButton.setImageResource(R.drawable.Q1);
        pauseResumeButton.setEnabled(true);
        break;
    }
  }

  @Override public void setMode(int mode) {
    // Values other than the three MODE_ constants leave the controls unchanged.
    this.mode = mode;
    updateUiForMode();
  }

  /**
   * Divisor for secondary progress and the full length used by updateProgress.
   */
  private int maxRecordTime;

  /**
   * Starts as ready, so the first updateUiForMode shows the ready controls.
   */
  private int mode = MODE_READY;

  private static final int MODE_IDLE = 0;
  private static final int MODE_READY = 1;
  private static final int MODE_RECORDING = 2;

  @Override public void updateProgress(int progress) {
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
    if (timeText != null) {
      DecimalFormat format = new DecimalFormat("##0.0");
      // progress is a percentage of maxRecordTime: progress 50 with maxRecordTime 15000 gives 7.5,
      // shown as "7.5s".
      String time = format.format(1f * progress * maxRecordTime / 100000);
      timeText.setText(time + "s");
    }
  }

  @Override public boolean onScale(ScaleGestureDetector detector) {
    if(recorder == null) return false;
    // Span change in pixels between events. A change within ±2 px is ignored. Fingers moving apart
    // zoom IN, fingers moving together zoom OUT.
    float scale = detector.getCurrentSpan() - detector.getPreviousSpan();
    if (scale > 2) {
      recorder.zoom(Recorder.ZoomDirection.IN);
    }
    else if (scale < -2) {
      recorder.zoom(Recorder.ZoomDirection.OUT);
    }
    return true;
  }

  @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
    // Marks the gesture as a pinch, so the ACTION_UP that ends it is not taken as a focus tap.
    scaling = true;
    return true;
  }

  private boolean scaling = false;

  @Override public void onScaleEnd(ScaleGestureDetector detector) {
    // do nothing.
  }

  private void initView() {
    ButtonClickListener listener = new ButtonClickListener();

    // Inflates the layout with this view as parent, so findViewById below searches it.
    LayoutInflater.from(getContext()).inflate(R.layout.N, this);

    closeView = findViewById(R.id.h0);
    filterButton = findViewById(R.id.i0);
    focusView = findViewById(R.id.y1);
    progressBar = findViewById(R.id.X1);
    timeText = findViewById(R.id.g3);
    pauseResumeButton = findViewById(R.id.x1);
    stopButton = findViewById(R.id.u1);
    pauseView = findViewById(R.id.w1);
    recordButton = findViewById(R.id.l0);

    // From here on, progress values are percentages.
    progressBar.setMax(100);

    pauseResumeButton.setOnClickListener(listener);
    stopButton.setOnClickListener(listener);
    closeView.setOnClickListener(listener);
    filterButton.setOnClickListener(listener);
    pauseView.setOnClickListener(listener);

    // A touch listener instead of a click listener lets press and release act separately.
    recordButton.setOnTouchListener(this);

    // Stays hidden until the first setRecordState call. With no recorder yet, updateUiForMode
    // shows the ready controls without touching progress.
    setVisibility(GONE);
    updateUiForMode();

    // The orientation listener is enabled here and disabled once the view leaves its window.
    orientationListener = new OrientationListener(getContext());
    orientationListener.enable();
    scaleDetector = new ScaleGestureDetector(getContext(), this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    orientationListener.disable();
  }

  private void hideViews(View[] views) {
    if (views != null && views.length > 0) {
      for (View view : views) {
        // INVISIBLE keeps the hidden controls' space in the layout, and views that are already
        // invisible are left alone.
        if (view.getVisibility() != INVISIBLE) {
          view.setVisibility(INVISIBLE);
        }
      }
    }
  }

  public void finishRecording() {
    if (recorder != null) {
      recorder.finish();
    }
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    if (v.equals(recordButton)) {
      // A press in ready mode starts recording, in recording mode pauses, and in idle mode stops;
      // a release stops only in idle mode.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (mode == MODE_READY) {
            startRecording();
          }
          else if (mode == MODE_RECORDING) {
            pauseRecording();
          }
          else if(mode == MODE_IDLE) {
            stopRecording();
          }
          break;
        case MotionEvent.ACTION_UP:
          if(mode == MODE_IDLE) {
            stopRecording();
          }
          break;
      }
      // Consuming every record-button event keeps the rest of the gesture, including ACTION_UP,
      // coming to this listener.
      return true;
    }
    return false;
  }

  private void setReadyState() {
    // Ready mode shows everything except progress, time and the pause view.
    stopButton.setImageResource(R.drawable.U1);
    showViews(new View[] {
        closeView,
        pauseResumeButton,
        stopButton,
        recordButton,
        filterButton
    });

    hideViews(new View[] { progressBar, timeText, pauseView });
  }

  private void showViews(View[] views) {
    if (views != null && views.length > 0) {
      for (View view : views) {
        if (view.getVisibility() != VISIBLE) {
          view.setVisibility(VISIBLE);
        }
      }
    }
  }

  private void setRecordingState() {
    // Recording mode shows every control and hides none.
    stopButton.setImageResource(R.drawable.Y1);
    showViews(new View[] { pauseView, stopButton, progressBar, recordButton, timeText, pauseResumeButton, closeView, filterButton });
  }

  private void setIdleState() {
    showViews(new View[] { progressBar, recordButton, timeText, closeView, filterButton });
    // Idle mode keeps progress and time visible but hides the pause, stop and pause/resume
    // controls.
    hideViews(new View[] { pauseView, stopButton, pauseResumeButton });
  }

  private void hideRecorder() {
    if(recorder == null) {
      return;
    }

    // Hides the controller only while the recorder reports recording; the next setRecordState
    // shows it again.
    if(recorder.isRecording()) {
      setVisibility(INVISIBLE);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The scale detector sees every event first, and its result is what this method returns.
    boolean handled = scaleDetector.onTouchEvent(event);

    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // The ACTION_UP that ends a pinch only clears the flag, so a pinch never moves focus.
        if (scaling) {
          scaling = false;
        }
        else {
          long time = System.currentTimeMillis();
          // Two taps within 400 ms count as a double tap and hide the controller; the second tap
          // still moves focus below.
          if (time - lastTapTime < 400) {
            onDoubleTap();
          }

          lastTapTime = System.currentTimeMillis();

          int x = (int) event.getX();
          int y = (int) event.getY();
          // Subtracts half the indicator's size so that its centre lands on the tap point.
          moveFocusView(x - focusView.getWidth() / 2, y - focusView.getHeight() / 2);
          focusAt(x, y);
        }
        break;
      case MotionEvent.ACTION_DOWN:
        break;
    }
    return handled;
  }

  private void onDoubleTap() {
    hideRecorder();
  }

  private long lastTapTime = 0;

  public void setMaxRecordTime(int maxRecordTime) {
    this.maxRecordTime = maxRecordTime;
  }

  public void setRecorder(Recorder recorder) {
    this.recorder = recorder;
    // recorder must not be null here. This view becomes its state listener, then redraws for the
    // current mode.
    this.recorder.setStateListener(this);

    updateUiForMode();
  }

  public void resetRecordingState() {
    if(recorder != null) {
      recorder.reset();
    }
  }

  public void stopRecording() {
    if(recorder != null) {
      recorder.stop();
    }
  }

  /**
   * Index into the recorder's filters, starting at 0, so the first filter click selects 1.
   */
  private int filterIndex = 0;
}
