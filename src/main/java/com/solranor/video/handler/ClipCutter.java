/*
 * Cuts a time range out of an MP4 in one of two ways. One maps start and end seconds to sample
 * indices on every track and rebuilds the file with mp4parser; the other runs an FFmpeg
 * seek-and-duration command. Read and write I/O failures and a nonzero FFmpeg result come back as
 * false.
 */
package com.solranor.video.handler;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.solranor.ffmpeg.FFmpegUtil;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.solranor.video.utils.IoUtils;

import com.solranor.im.utils.Logger;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

/**
 * 视频裁剪：支持基于 mp4parser 和 FFmpeg 的裁剪
 */
public class ClipCutter implements ClipStrategy {

    /**
     * 使用 mp4parser 按帧截取
     */
    @Override
    public boolean clipMp4(String inPath, String outPath, double start, double end) {
        Movie originalMovie;
        try {
            // 读取原始视频
            originalMovie = MovieCreator.build(inPath);
        } catch (IOException e) {
            Logger.info("", e.getMessage());
            return false;
        }

        // 创建新的 Movie 实例（用于存储截取后的轨道）
        Movie resultMovie = new Movie();
        List<Track> tracks = originalMovie.getTracks();

        if (tracks == null || tracks.isEmpty()) {
            return false;
        }

        // Each track is scanned with its own sample durations and timescale, so its crop bounds
        // are worked out separately.
        for (Track track : tracks) {
            double lastTime = -1;
            double currentTime = 0;
            long endSample = -1;
            long currentSample = 0;
            long startSample = -1;

            long[] sampleCounts = track.getSampleDurations();

            // 寻找起始和结束时间对应的 sample 索引
            for (int i = 0; i < sampleCounts.length; i++) {
                long delta = sampleCounts[i];

                // Times only increase, so the last sample starting at or before start wins. With 1
                // s samples and start 2.5, samples begin at 0, 1, 2 and 3, and startSample ends as
                // 2. The currentTime > lastTime guard skips zero-length samples.
                if (currentTime > lastTime && currentTime <= start) {
                    startSample = currentSample;
                }
                if (currentTime > lastTime && currentTime <= end) {
                    endSample = currentSample;
                }

                // Duration over timescale gives seconds, e.g. 1001 at timescale 30000 adds about
                // 0.0334 s.
                double nextTime = (double) delta / track.getTrackMetaData().getTimescale() + currentTime;
                currentSample++;
                lastTime = currentTime;
                currentTime = nextTime;
            }

            // 构建截取轨道并添加到新 Movie
            resultMovie.addTrack(new CroppedTrack(track, startSample, endSample));
        }

        // 构建 Box 结构并写入文件
        Container outContainer = new DefaultMp4Builder().build(resultMovie);
        FileChannel fc = null;
        try {
            fc = new FileOutputStream(outPath).getChannel();
            outContainer.writeContainer(fc);
            return true;
        } catch (FileNotFoundException e) {
            Logger.error("", e.getMessage());
            return false;
        } catch (IOException e) {
            Logger.error("", e.getMessage());
            return false;
        } finally {
            // The output channel and every source track are closed whether the write succeeded or
            // not.
            IoUtils.close(fc);
            for (Track track : tracks) {
                IoUtils.close(track);
            }
        }
    }

    /**
     * 使用 FFmpeg 命令行裁剪
     */
    @Override
    public boolean clipFfmpeg(String inPath, String outPath, double start, double end) {
        // The -ss before -i seeks the input to start, -t keeps end - start seconds, and -y
        // overwrites outPath. For example, start 1.5 and end 4 give -t 2.500000.
        String cmd = String.format(Locale.US, "ffmpeg -ss %f -i %s -ss 0 -t %f -movflags faststart -y %s",
                start, inPath, end - start, outPath);
        Logger.info("cmd: %s", cmd);
        return FFmpegUtil.execute(cmd) == 0;
    }
}
