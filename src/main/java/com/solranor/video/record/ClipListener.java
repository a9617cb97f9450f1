package com.solranor.video.record;

import com.solranor.video.utils.VideoUri;

import java.util.List;

/**
 * 只关注视频片段列表的变化
 */
public interface ClipListener {
  /**
   * Receives the full clip list on every change, together with the maximum record time.
   */
  void onClipsUpdated(List<VideoUri> videos, int maxRecordTime);
}
