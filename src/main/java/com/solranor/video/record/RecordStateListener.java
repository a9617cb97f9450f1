package com.solranor.video.record;

/**
 * 录制状态观察者
 */
public interface RecordStateListener {

  /** 录制不可用 */
  int STATE_UNAVAILABLE = 0x6;
  /** 已停止 */
  int STATE_STOPPED = 0x5;
  /** 已暂停 */
  int STATE_PAUSED = 0X4;
  /** 正在准备 */
  int STATE_READY = 0x1;
  /** 正在录制 */
  int STATE_RECORDING = 0x2;
  /** 空闲状态 */
  int STATE_IDLE = 0x0;

  /**
   * 设置当前录制器状态
   * @param state 当前状态
   */
  void setRecordState(int state, boolean hasVideos);

  /**
   * 设置界面模式
   */
  void setMode(int mode);

  /**
   * 更新录制进度
   */
  void updateProgress(int progress);
}
