/*
 * Holds recording settings for the whole process in static fields: the application context, custom
 * storage and cache directories, frame rate and bit rate. init2 must run first, because
 * getAppContext and getVideoCacheDir throw without a context; getCoverDir returns an empty string
 * instead. The directory getters create a missing directory on each call and return its path.
 */
package com.solranor.video.record;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solranor.im.utils.Logger;
import com.solranor.im.utils.Logger.LogSink;

import com.solranor.ffmpeg.FFmpegUtil;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.utils.FileNameUtils;
import com.solranor.video.utils.MediaFileUtils;

import java.io.File;

/**
 * 全局配置
 */
public class RecordConfig {
  private static Context appContext;
  private static String customStorageDir;
  private static String customCacheDir;

  private static int frameRate = 15;
  private static int bitRate = 5;

  private RecordConfig() {
  }

  public static boolean deleteVideo(String video) {
    if (TextUtils.isEmpty(video)) {
      return false;
    }
    // A path starting with http resolves to its cached copy, so that file is the one deleted; for
    // such paths this throws before init2.
    String realVideoPath = resolvePath(video);
    if (TextUtils.isEmpty(realVideoPath)) {
      return false;
    }

    File videoFile = new File(realVideoPath);
    // Returns false when the path is a directory, does not exist, or cannot be deleted.
    return videoFile.isFile() && videoFile.exists() && videoFile.delete();
  }

  public static String getPublicStorageDir() {
    File dir;
    if (TextUtils.isEmpty(customStorageDir)) {
      dir = new File(Environment.getExternalStoragePublicDirectory("zuga"), "bainu");
    }
    else {
      dir = new File(customStorageDir);
    }
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  /**
   * only works for video path
   * @param path 视频路径
   */
  public static String resolvePath(String path) {
    if (!TextUtils.isEmpty(path)) {
      // if cachedUri then switch to cache path
      if (path.startsWith("http")) {
        String ext = MediaFileUtils.getFileExtension(path);
        path = getVideoCacheDir() + "/" + FileNameUtils.toFileName(path) + ext;
      }
      return path;
    }

    return null;
  }

  public static int getFrameRate() {
    return frameRate;
  }

  public static int getBitRate() {
    return bitRate;
  }

  public static Context getAppContext() {
    if (appContext == null) {
      throw new RuntimeException("call init first");
    }
    return appContext;
  }

  public static void init2(Application application) {
    // appContext is assigned first, so getAppContext already works for any code that
    // VideoTaskManager.init runs.
    appContext = application.getApplicationContext();

    FFmpegUtil.setEnabled(true);

    VideoTaskManager.getInstance().init(application);
  }

  public static String getVideoCacheDir() {
    if (appContext != null) {
      File dir = null;
      // A directory given through setVideoDir replaces the default video folder under the external
      // cache.
      if (TextUtils.isEmpty(customCacheDir)) {
        dir = new File(appContext.getExternalCacheDir(), "video");
      }
      else {
        dir = new File(customCacheDir);
      }
      if (!dir.exists()) {
        dir.mkdirs();
      }

      return dir.getAbsolutePath();
    }
    else {
      throw new RuntimeException("please call init(Application app) at first");
    }
  }

  /** HD视频宽度 */
  public static final int HD_WIDTH = 1280;
  /** HD视频高度 */
  public static final int HD_HEIGHT = 720;
  /** SD视频宽度 */
  public static final int SD_WIDTH = 480;
  /** SD视频高度 */
  public static final int SD_HEIGHT = 480;

  public static void setLogger(LogSink logger) {
    Logger.sink = logger;
  }

  public static void setStorageDir(String customStorageDir) {
    RecordConfig.customStorageDir = customStorageDir;
  }

  public static void setFrameRate(int frameRate) {
    RecordConfig.frameRate = frameRate;
  }

  public static void setBitRate(int bitRate) {
    RecordConfig.bitRate = bitRate;
  }

  public static String getCoverDir() {
    if (appContext != null) {
      String dir = appContext.getCacheDir() + "/covers";
      File coverDir = new File(dir);
      // A failed mkdirs is ignored; the path is returned whether or not the directory exists.
      if (!coverDir.exists() && !coverDir.mkdirs()) {
        // ignore
      }
      return dir;
    }
    return "";
  }

  /**
   * 设置用于存储视频片段的目录
   * @param videoPath 视频路径
   */
  public static void setVideoDir(String videoPath) {
    Logger.info("%s VideoPath: %s", RecordConfig.class.getSimpleName(), videoPath);
    // Takes effect on the next getVideoCacheDir call, which also changes where resolvePath maps
    // remote URLs.
    customCacheDir = videoPath;
  }
}
