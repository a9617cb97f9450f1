/*
 * Cuts a time range out of an MP4 read from a content Uri and writes it to a file path with the
 * mp4parser library, without re-encoding. cut opens the source and builds a Movie. It then asks
 * adjustRange to stretch the range to at least three seconds and move its start onto a sync time
 * found by findSyncTime. Each track is replaced by a CroppedTrack over the sample indexes covering
 * the adjusted range, and the rebuilt container is written out. Times are in seconds throughout.
 */
package com.solranor.video.codec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.solranor.im.utils.Logger;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.solranor.video.mp4parser.extend.SliceFileChannel;
import com.solranor.video.utils.IoUtils;
import com.solranor.video.utils.MediaFileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 剪辑视频
 */
public class Mp4Trimmer {

    /**
     * Sync times come from summing sample durations over the track timescale, and sync sample
     * numbers are 1-based, hence currentSample + 1. Forward returns the first sync time after
     * curTime, and backward returns the sync time before that one. Past the last sync time, both
     * directions return that last time. Before the first, backward returns 0. For sync times 0, 4,
     * 8, 12 and curTime 10, forward gives 12 and backward gives 8.
     */
    private double findSyncTime(Track track, double curTime, boolean forward) {
        long[] currSamples = track.getSyncSamples();
        double[] syncTimes = new double[currSamples.length];
        double syncTime = 0;
        double currentTime = 0;
        long currentSample = 0;
        double previousTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                syncTimes[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        for (int j = 0; j < syncTimes.length; j++) {
            syncTime = syncTimes[j];
            if (curTime < syncTime) {
                if (forward) {
                    return syncTime;
                } else {
                    return previousTime;
                }
            }
            previousTime = syncTime;
        }
        return syncTimes[syncTimes.length - 1];
    }

    /**
     * Returns {start, end}. The start moves to the nearer neighbouring sync time, with ties going
     * to the later one, and the end stays the same length after it. The last track with sync
     * samples decides the result. With sync times 0, 4, 8, 12 and a range of 10 to 11, the
     * duration becomes 3 and both neighbours are 2 away, so the result is 12 to 15.
     */
    private double[] adjustRange(double startTime, double endTime, List<Track> tracks) {
        double start, end;
        double duration = endTime - startTime;
        if (duration < 3) {
            duration = 3;
            endTime = startTime + duration;
        }
        start = end = 0;
        for (Track track : tracks) {
            if ((track.getSyncSamples() != null) && (track.getSyncSamples().length > 0)) {
                start = findSyncTime(track, startTime, true);
                double syncTimeBefore = findSyncTime(track, startTime, false);
                if (Math.abs(startTime - start) > Math.abs(startTime - syncTimeBefore)) {
                    start = syncTimeBefore;
                }
                end = start + duration;
            }
        }
        // This holds whenever a track with sync samples was seen, since duration is at least 3;
        // otherwise the lengthened input range is returned.
        if (start < end) {
            startTime = start;
            endTime = end;
        }
        return new double[]{startTime, endTime};
    }

    /**
     * 剪切视频
     */
    public boolean cut(Context context, Uri source, String targetFilePath, double startTime, double endTime) {

        AssetFileDescriptor fd = null;

        try {
            fd = MediaFileUtils.openAssetFileDescriptor(context, source, "r");
            if (fd == null) return false;
            FileChannel fileChannel = fd.createInputStream().getChannel();
            // A descriptor with a start offset covers only part of the underlying file, so the
            // channel is wrapped to give the parser just that slice.
            if (fd.getStartOffset() > 0 && fd.getLength() > 0) {
                fileChannel = new SliceFileChannel(fileChannel, fd.getStartOffset(), fd.getLength());
            }
            Movie movie = MovieCreator.build(new FileDataSourceImpl(fileChannel));
            List<Track> tracks = movie.getTracks();
            double[] adjusted = adjustRange(startTime, endTime, tracks);
            startTime = adjusted[0];
            endTime = adjusted[1];

            long start1 = -1;
            long endTime1 = -1;


            // The track list was captured above, so clearing the movie lets the loop add cropped
            // copies in place of the originals.
            movie.setTracks(new LinkedList<Track>());

            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                start1 = -1;
                endTime1 = -1;

                // start1 ends as the last sample starting at or before startTime, and endTime1 as
                // the last starting at or before endTime. The currentTime > lastTime test skips
                // zero-duration samples. With 0.5 s samples and a range of 12 to 15, start1 is 24
                // and endTime1 is 30.
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];
                    if (currentTime > lastTime && currentTime <= startTime) {
                        //current sample is still before the new starttime
                        start1 = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTime) {
                        //current sample is still before the new endtime
                        endTime1 = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                movie.addTrack(new CroppedTrack(track, start1, endTime1));
            }

            Container out = new DefaultMp4Builder().build(movie);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFilePath);
                out.writeContainer(fos.getChannel());
                return true;
            } catch (IOException e) {
                Logger.error(e, e.getMessage());
            } finally {
                IoUtils.close(fos);
            }
        } catch (IOException e) {
            Logger.error(e, e.getMessage());
        } finally {
            IoUtils.close(fd);
        }
        return false;
    }
}
