/*
 * Clips a time range by splitting it at a keyframe. The part from start to the first sync sample
 * after it is cut through FFmpeg, the rest is cut on sample boundaries with mp4parser, and the two
 * pieces are concatenated with FileMerger. When no track reports sync samples it falls back to a
 * pure mp4parser cut, and when the sync bounds cross it uses FFmpeg alone.
 */
package com.solranor.video.handler;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.IoUtils;

import com.solranor.im.utils.Logger;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 智能裁剪器：自动查找 I 帧作为关键帧，进行裁剪
 */
public class SmartClipper {

    /**
     * 查找指定时间点前/后最近的同步帧时间戳（I 帧）
     *
     * @param track        轨道数据
     * @param time         当前时间戳
     * @param forwardFind  是否查找之后的同步帧（否则查找之前）
     * @return 同步帧时间点（秒）
     */
    public static double findSyncTime(Track track, double time, boolean forwardFind) {
        double currentTime = 0;
        double lastTime = 0;
        int index = 0;
        // The times array is indexed by a sync sample's position in getSyncSamples, whose entries
        // are one-based sample numbers, so currentSample is incremented before the lookup. For
        // example, 1 s durations and sync samples {1, 4} give times {0.0, 3.0}.
        double[] times = new double[track.getSyncSamples().length];

        long currentSample = 0;

        // 遍历所有 sample，找出所有同步帧的时间戳
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];
            long[] syncSamples = track.getSyncSamples();
            currentSample++;
            boolean isSync = Arrays.binarySearch(syncSamples, currentSample) >= 0;
            if (isSync) {
                int addIndex = Arrays.binarySearch(track.getSyncSamples(), currentSample);
                times[addIndex] = currentTime;
            }
            currentTime += (double) delta / track.getTrackMetaData().getTimescale();

        }

        // 寻找目标时间附近最近的同步帧时间
        for (int i = 0; i < times.length; i++) {
            // Forward search returns the first sync time strictly after time; backward search
            // returns the one before it, or 0 if none precedes. With times {0, 3, 6}, time 4 gives
            // 6 forward and 3 backward. At or past the last sync time, that last time is returned
            // in both directions.
            double t1 = times[i];
            if (t1 > time) {
                return forwardFind ? t1 : lastTime;
            }
            lastTime = t1;
            index = i;
        }

        return times[index];
    }

    private final ClipStrategy engine = new ClipCutter();

    public boolean clip(String inPath, String outPath, double start, double end) {
        Movie originalMovie;
        try {
            // 读取原始视频
            originalMovie = MovieCreator.build(inPath);
        } catch (IOException e) {
            Logger.error("", e.getMessage());
            return false;
        }
        List<Track> tracks = originalMovie.getTracks();
        if (tracks == null) {
            return false;
        }
        double startSyncTime = -1;
        double endSyncTime = -1;
        boolean findSyncTime = false;
        // When several tracks have sync samples, the last such track in the list sets both bounds;
        // tracks without sync samples are skipped.
        for (Track track : tracks) {
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0) {
                startSyncTime = findSyncTime(track, start, true);
                endSyncTime = findSyncTime(track, end, false);
                findSyncTime = true;
                IoUtils.close(track);
            }
        }
        if (!findSyncTime) {
            return engine.clipMp4(inPath, outPath, start, end);
        }
        // Start and end inside one keyframe interval cross over. With times {0, 3, 6}, start 1 and
        // end 2 give a start sync of 3 and an end sync of 0, so FFmpeg cuts the whole range.
        if (startSyncTime >= endSyncTime) {
            return engine.clipFfmpeg(inPath, outPath, start, end);
        }

        Random random = new Random();
        // Temporary piece names share a random suffix from 0 to 4 under the video cache directory.
        int i = random.nextInt(5);
        String basePath = RecordConfig.getVideoCacheDir() + "/";
        String out1 = basePath + "start_" + i + "";
        String out2 = basePath + "center_" + i + "";

        // The head runs from start up to the keyframe through FFmpeg. The center begins exactly on
        // the keyframe time and is cut by mp4parser, and it is only produced if the head
        // succeeded.
        boolean result1 = engine.clipFfmpeg(inPath, out1, start, startSyncTime);
        Logger.info("clip start %s -> %s", result1, out1);

        boolean result2 = result1;
        if (result1) {
            result2 = engine.clipMp4(inPath, out2, startSyncTime, end);
            Logger.info("clip center %s -> %s", result2, out2);
        }

        File startPart = new File(out1);
        File centerPart = new File(out2);

        if (result2) {
            // The head and then the center are appended in that order into outPath.
            boolean result = new FileMerger().merge(new File(outPath), startPart, centerPart);
            Logger.info("merge %s", result);
            Logger.info("out path: %s", outPath);
            return result;
        }
        return false;
    }

}
