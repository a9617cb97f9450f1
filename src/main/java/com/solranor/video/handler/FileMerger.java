/*
 * Concatenates several MP4 inputs into one output with mp4parser. Each input's tracks are sorted
 * into video and audio by handler type. All video tracks are joined end to end into one track and
 * all audio tracks into another, and the result is written to the output channel. Inputs may be
 * given as Files, FileDescriptors or path strings: paths become Files and go through merge, while
 * descriptors are wrapped in streams and go straight to the channel merge.
 */
package com.solranor.video.handler;

import android.text.TextUtils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.solranor.video.utils.IoUtils;

import com.solranor.im.utils.Logger;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 使用 MP4Parser 合并多个音视频轨道
 */
public class FileMerger {

    /**
     * The order of fileChannels is the playback order of the merged result. Tracks whose handler
     * is neither "vide" nor "soun" are left out.
     */
    private boolean mergeChannels(FileChannel mFileChannel, FileChannel... fileChannels) {
        if (fileChannels == null || mFileChannel == null) {
            throw new NullPointerException("inputs or output is null");
        }
        try {
            List<Track> videoTracks = new ArrayList<>();
            List<Track> audioTracks = new ArrayList<>();
            for (int i = 0; i < fileChannels.length; i++) {
                if (fileChannels[i] == null) {
                    throw new NullPointerException(String.format(Locale.US, "inputs[%d] is null", i));
                }
                FileDataSourceImpl mFileChannelDataSource = new FileDataSourceImpl(fileChannels[i]);
                Movie movie = MovieCreator.build(mFileChannelDataSource);
                List<Track> tracks = movie.getTracks();
                for (Track track : tracks) {
                    String handler = track.getHandler();
                    if ("vide".equals(handler)) {
                        videoTracks.add(track);
                    } else if ("soun".equals(handler)) {
                        audioTracks.add(track);
                    }
                }
            }
            // Returns false and writes nothing when no input held a video or audio track.
            if (videoTracks.isEmpty() && audioTracks.isEmpty()) {
                return false;
            }
            Logger.info("videoTrack size: %d", videoTracks.size());
            Logger.info("audioTrack size: %d", audioTracks.size());
            Movie mergedMovie = new Movie();
            // video
            if (!videoTracks.isEmpty()) {
                // AppendTrack plays the given tracks one after another in array order, so the
                // first input's video comes first in the output.
                mergedMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            // audio
            if (!audioTracks.isEmpty()) {
                mergedMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }

            Container mergedContainer = new DefaultMp4Builder().build(mergedMovie);
            mergedContainer.writeContainer(mFileChannel);
            return true;
        } catch (IOException e) {
            // Only IOException is turned into false here. The NullPointerException thrown for a
            // null input propagates to the caller.
            Logger.error("", e.getMessage());
        }
        return false;
    }

    /**
     * 合并多个文件为一个完整的视频（输出文件必然只有一个）
     */
    public boolean merge(File output, File... inputs) {
        FileOutputStream mFileOutputStream = null;
        // An empty inputs array is rejected with NullPointerException, the same as a null one.
        if (output == null || inputs == null || inputs.length <= 0) {
            throw new NullPointerException("inputs or output is null");
        }
        FileChannel[] fileChannels = new FileChannel[inputs.length];
        try {
            for (int i = 0; i < inputs.length; i++) {
                if (inputs[i] == null) {
                    throw new NullPointerException(String.format(Locale.US, "inputs[%d] or output is null", i));
                }
                // If any input cannot be opened, FileNotFoundException skips to the catch, the
                // channels opened so far are closed in finally, and false is returned.
                fileChannels[i] = new FileInputStream(inputs[i]).getChannel();
            }
            mFileOutputStream = new FileOutputStream(output);
            return mergeChannels(mFileOutputStream.getChannel(), fileChannels);
        } catch (FileNotFoundException e) {
            Logger.error("", e.getMessage());
        } finally {
            // The finally block runs after mergeChannels has produced its result, so the output
            // has been written before its stream is closed.
            IoUtils.close(mFileOutputStream);
            for (int i = 0; i < fileChannels.length; i++) {
                if (fileChannels[i] != null) {
                    IoUtils.close(fileChannels[i]);
                }

            }
        }
        return false;
    }

    /**
     * Wraps each descriptor in a FileInputStream channel and the output in a FileOutputStream,
     * then merges. Afterwards it passes the output stream and every input channel to
     * IoUtils.close.
     */
    public boolean mergeDescriptors(FileDescriptor output, FileDescriptor... inputs) {
        if (output == null || inputs == null || inputs.length <= 0) {
            throw new NullPointerException("inputs or output is null");
        }

        FileChannel[] fileChannels = new FileChannel[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] == null) {
                throw new NullPointerException(String.format(Locale.US, "inputs[%d] is null", i));
            }
            fileChannels[i] = new FileInputStream(inputs[i]).getChannel();
        }
        FileOutputStream mFileOutputStream = new FileOutputStream(output);
        boolean mergeChannels = mergeChannels(mFileOutputStream.getChannel(), fileChannels);
        IoUtils.close(mFileOutputStream);
        for (int i = 0; i < fileChannels.length; i++) {
            if (fileChannels[i] != null) {
                IoUtils.close(fileChannels[i]);
            }
        }
        return mergeChannels;
    }

    public boolean mergePaths(String output, String... inputs) {
        if (output == null || inputs == null || inputs.length <= 0) {
            throw new NullPointerException("inputs or output is null");
        }

        File[] files = new File[inputs.length];
        for (int i = 0; i < files.length; i++) {
            // TextUtils.isEmpty treats both null and "" as missing, so an empty path is rejected
            // before any file is opened.
            if (TextUtils.isEmpty(inputs[i])) {
                throw new NullPointerException(String.format(Locale.US, "inputs[%d] or output is null", i));
            }
            files[i] = new File(inputs[i]);
        }
        return merge(new File(output), files);
    }
}
