/*
 * Transcodes one video through native FFmpeg, reporting progress as EventBus events. compress
 * reads the source's metadata, copies it into the options and tests the duration against the
 * options. It then scales the frame so its short edge matches the output height and opens the
 * source and target descriptors. It hands them to FFmpegUtil.compress and maps the native result
 * to one of the RESULT_ codes.
 */
package com.solranor.video.utils;

import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;

import com.solranor.im.utils.Logger;
import com.solranor.ffmpeg.FFmpegUtil;
import com.solranor.video.events.FrameEvent;
import com.solranor.video.record.RecordConfig;

import java.io.IOException;

/**
 * 压缩逻辑比较复杂,特明确下整体的几种情况:
 * 1.按照传入的最大最小范围压缩.如果大于最大 返回1.
 * 如果小于最小 返回2.
 */
public class VideoCompressor {
    // 压缩结果
    public static final int RESULT_SUCCESS = 0; // 压缩成功
    public static final int RESULT_TOO_LARGE = 1; // 视频太大
    public static final int RESULT_TOO_SMALL = 2; // 视频太小
    public static final int RESULT_INVALID_INPUT = 3; // 输入无效
    public static final int RESULT_FAILED = 4; // 压缩失败
    public static final int RESULT_NO_NEED = 6; // 不需要压缩
    public static final int RESULT_CANCELLED = 7; // 压缩取消
    /**
     * One listener is shared by all instances. Each progress report from FFmpegUtil is posted to
     * the default EventBus as a FrameEvent, so observers subscribe there and not to this class.
     */
    private static final FFmpegUtil.OnProgressListener progressListener = new FFmpegUtil.OnProgressListener() {
        @Override
        public void onProgress(int frames, float ratio) {
            //计算并通知到调用者...
            org.greenrobot.eventbus.EventBus.getDefault().post(new FrameEvent(frames, ratio));
        }
    };

    /**
     * Each new instance installs the same static listener in FFmpegUtil, so creating an instance
     * is enough for progress events to start flowing.
     */
    public VideoCompressor() {
        FFmpegUtil.setProgressListener(progressListener);
    }

    /**
     * 视频压缩
     *
     * @param compressData The data to compress
     * @param percent 压缩百分比
     * @return 压缩结果码
     */
    public final int compress(TranscodeOptions compressData, int percent) {
        // Get info about current video. 获得当前视频信息
        if (null == compressData) {
            Logger.error("CompressData is null");
            return RESULT_INVALID_INPUT;
        }
        if (null == compressData.getSource()) {
            Logger.error("videoUrl of CompressData is null");
            return RESULT_INVALID_INPUT;
        }
        // A source whose metadata cannot be read yields RESULT_INVALID_INPUT before any file is
        // opened.
        VideoMetadata info = MediaMetadataUtils.getVideoInfo(compressData.getSource(), false);
        if (null == info) {
            Logger.error("videoUrl is not enable");
            return RESULT_INVALID_INPUT;
        }
        Logger.info("original video meta: " + info);
        compressData.applyMediaInfo(info);
        // 视频太小
        if (info.getDuration() < compressData.getIntervalMs()) {
            return RESULT_TOO_SMALL;
        }
        // 视频太大
        if (info.getDuration() > compressData.getStartMs()) {
            return RESULT_TOO_LARGE;
        }
        // 不需要压缩
        if (Math.abs((info.getDurationUs() / 1000) - (compressData.getDurationSeconds() + compressData.getAudioBitrate())) < compressData.getVideoBitrate()) {
            Logger.info("no need to compress");
            return RESULT_NO_NEED;
        }
        // Adjust output width and height.
        //按照长宽设置压缩后的长宽
        Rect real = info.getFrameRect();
        if (null == real) {
            return RESULT_INVALID_INPUT;
        }
        int frameWidth = real.width();
        int frameHeight = real.height();
        float shortEdge = Math.min(frameWidth, frameHeight);
        // For example, a 1920x1080 source with output height 540 gives ratio 2.0. Landscape
        // becomes 960x540; a 1080x1920 portrait source becomes 540x960. A ratio below 1 scales the
        // frame up.
        float ratio = shortEdge / compressData.getOutputHeight();
        // A zero short edge gives ratio 0, and the frame size is then kept as it is.
        if (!(ratio <= 0)) {
            if (frameWidth > frameHeight) {
                // 如果是横向的视频
                frameHeight = compressData.getOutputHeight();
                frameWidth = (int) (frameWidth / ratio);
            } else {
                // 如果是竖向的视频
                frameWidth = compressData.getOutputHeight();
                frameHeight = (int) (frameHeight / ratio);
            }
        }
        // 输出的宽高需为偶数
        if (frameHeight % 2 != 0) // 是否为偶数行
            frameHeight = frameHeight + 1;
        // Both sides are rounded up to even: a scaled height of 359 becomes 360, and a width of
        // 961 becomes 962.
        int dstWidth = frameWidth % 2 != 0  ? frameWidth + 1 : frameWidth;//是否为偶数列
        int dstHeight = frameHeight;
        AssetFileDescriptor reader = null;
        AssetFileDescriptor writer = null;
        int vc;
        try {
            reader = MediaFileUtils.openAssetFileDescriptor(RecordConfig.getAppContext(), compressData.getSource(), "r");
            // The target is opened in write mode; if either descriptor comes back null, compress
            // returns RESULT_FAILED without calling FFmpeg.
            writer = MediaFileUtils.openAssetFileDescriptor(RecordConfig.getAppContext(), compressData.getTarget(), "w");
            if (null != reader && null != writer) {
                // detachFd hands each raw descriptor over to the native call. As a result, closing
                // the AssetFileDescriptors in finally no longer closes the descriptors FFmpeg is
                // using.
                vc = FFmpegUtil.compress(
                        reader.getParcelFileDescriptor().detachFd(),
                        reader.getStartOffset(),
                        reader.getLength(),
                        writer.getParcelFileDescriptor().detachFd(),
                        compressData.getDurationSeconds()*1000,
                        compressData.getAudioBitrate()*1000,
                        dstWidth,
                        dstHeight,
                        percent
                );
            } else {
                return RESULT_FAILED;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An open failure is logged and treated as a native failure code, so it ends as
            // RESULT_FAILED.
            vc = -1;
        }finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(writer);
        }
        // Only a native return of 0 counts as success; every other value maps to RESULT_FAILED.
        return vc == 0 ? RESULT_SUCCESS : RESULT_FAILED;
    }
}
