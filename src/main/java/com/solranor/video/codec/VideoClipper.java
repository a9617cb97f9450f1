/*
 * Copies a time range of a local video file into a new MP4 with MediaExtractor and MediaMuxer,
 * passing encoded samples through without decoding. remuxRange registers every source track with
 * the muxer, sets the orientation and starts it. It then has writeSamples copy each track in turn
 * from the sync sample nearest the start. trimRange copies between two millisecond times, while
 * trim and trimRotated pass accuracy true, so writeSamples ignores the end time.
 */
package com.solranor.video.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.solranor.im.utils.Logger;
import com.solranor.video.utils.MediaMetadataUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音视频剪辑
 */
public class VideoClipper {

    /**
     * Millisecond times are converted to microseconds for the extractor. A range under 2 ms or a
     * negative start throws a RuntimeException instead of returning false. A rotation of 0 means
     * the orientation comes from the source file's metadata.
     */
    private boolean remuxRange(boolean accuracy, String videoSrc, String videoDest, long startRangeMs, long endRangeMs, int rotation) throws IOException {
        if (TextUtils.isEmpty(videoSrc) || TextUtils.isEmpty(videoDest) || startRangeMs < 0 || ((endRangeMs - startRangeMs) < 2)) {
            throw new RuntimeException("input params error");
        }
        long st = startRangeMs * 1000;
        long ed = endRangeMs * 1000;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoSrc);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }

        MediaMuxer mediaMuxer;
        try {
            mediaMuxer = new MediaMuxer(videoDest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }
        // Tracks are added in extractor order because writeSamples writes each sample under the
        // extractor's track index.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            mediaMuxer.addTrack(extractor.getTrackFormat(i));
        }
        if (rotation == 0) {
            mediaMuxer.setOrientationHint(MediaMetadataUtils.getRotation(videoSrc));
        } else {
            mediaMuxer.setOrientationHint(rotation);
        }
        try {
            mediaMuxer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaMuxer.release();
            extractor.release();
            return false;
        }

        // Selecting one track at a time means the seek and read loop see only that track's
        // samples, so tracks are written one after another.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            extractor.selectTrack(i);
            writeSamples(extractor, mediaMuxer, accuracy, st, ed);
            extractor.unselectTrack(i);
        }
        // If stop fails, the muxer and the extractor are still released by the finally block.
        try {
            mediaMuxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mediaMuxer.release();
            extractor.release();
        }
        return true;
    }

    /**
     * Shifts presentation times so that start becomes 0. The loop ends when readSampleData returns
     * no data, or, unless accuracy is set, at the first sample later than end. For start 5,000,000
     * µs and a sync sample at 4,000,000, the first shifted time is -1,000,000 and is written as 0.
     */
    private boolean writeSamples(MediaExtractor extractor, MediaMuxer mediaMuxer, boolean accuracy, long start, long end) {
        MediaFormat mediaFormat = extractor.getTrackFormat(extractor.getSampleTrackIndex());
        // One buffer sized to the largest sample the format declares is reused for every sample.
        int size = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // The seek goes to a sync sample, so the first samples read can come before start. Their
        // shifted time is negative, and they are written at 0 further down.
        extractor.seekTo(start, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long lastInfoTime = Long.MIN_VALUE;
        while (true) {
            int sampleSize = extractor.readSampleData(buffer, 0);
            if ((sampleSize > 0) && (extractor.getSampleTime() <= end || accuracy)) {
                int flag = 0;
                if (extractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                    flag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                    Logger.debug("b frame time base: %s,flag: %s", extractor.getSampleTime(), extractor.getSampleFlags());
                } else {
                    Logger.debug("normal frame time base: %s, flag: %s", extractor.getSampleTime(), extractor.getSampleFlags());
                }
                long pts = extractor.getSampleTime() - start;
                // Keeps times from decreasing by giving an earlier sample the previous time.
                // Because lastInfoTime starts at Long.MIN_VALUE, the first sample is never
                // changed.
                if (pts < lastInfoTime) {
                    pts = pts + (lastInfoTime - pts);
                }
                info.set(0, sampleSize, pts, flag);
                Logger.debug("time: %s size: %s before time: %s trackIndex: %s", info.presentationTimeUs, info.size, extractor.getSampleTime(), extractor.getSampleTrackIndex());
                // These are samples between the seek point and start. They are written at 0, so the
                // output begins with the sync sample the ones at start are decoded from.
                if (info.presentationTimeUs < 0) {
                    info.presentationTimeUs = 0;
                }
                mediaMuxer.writeSampleData(extractor.getSampleTrackIndex(), buffer, info);
                lastInfoTime = pts;
                extractor.advance();
            } else {
                break;
            }
        }
        return true;
    }

    public boolean trim(String source, String destination) throws IOException {
        // The 0 to 2 ms range only passes the length check; with accuracy true each track is
        // copied from the sync sample nearest 0 to its end.
        return remuxRange(true, source, destination, 0, 2, 0);
    }

    public boolean trimRotated(String source, String destination, int rotation) throws IOException {
        return remuxRange(true, source, destination, 0, 2, rotation);
    }

    /**
     * 按起止时间（毫秒）剪辑
     *
     * @param destination mp4文件
     * @param source      处理文件
     * @return 是否成功
     */
    public boolean trimRange(String source, String destination, long start, long end) throws IOException {
        // With accuracy false, each track stops at its first sample after end.
        return remuxRange(false, source, destination, start, end, 0);
    }
}
