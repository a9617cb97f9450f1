/*
 * Contract between a recording screen and a camera recorder: start, pause, resume, stop, finish or
 * abort recording, plus zoom, focus, filters and listeners for state and clip changes.
 */
package com.solranor.video.record;

import android.graphics.Point;

/**
 * 视频录制接口
 */
public interface Recorder {

  void reset();

  void setClipListener(ClipListener clipListener);

  void setFilter(int type);

  void release();

  enum ZoomDirection {
    IN, OUT, ORIGINAL
  }

  /**
   * 开始视频录制
   */
  void start();

  boolean abort();

  boolean finish();

  boolean isRecording();

  /**
   * 开始录制方式，如横屏和竖屏
   */
  boolean startWithOrientation(int orientation);

  /**
   * 录制已经录制的片段的总时间
   */
  int getElapsedTime();

  void zoom(ZoomDirection value);

  /**
   * 设置聚焦
   */
  void focus(Point point);

  /**
   * 设置录制状态
   */
  void setStateListener(RecordStateListener recordStateListener);

  /**
   * 视频录制是否暂停
   */
  boolean isPaused();

  int getFilterCount();

  boolean pauseRecording();

  void resumeRecording();

  boolean stop();

  /**
   * ORIENTATION_270 is 2 and ORIENTATION_180 is 3, so the values do not follow angle order;
   * compare them by name.
   */
  int ORIENTATION_0 = 0;
  int ORIENTATION_90 = 1;
  int ORIENTATION_270 = 2;
  int ORIENTATION_180 = 3;
  int NO_ORIENTATION = -1;
}
