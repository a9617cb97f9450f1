package com.solranor.video.handler.engine;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.solranor.video.handler.TaskRequest;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.MediaFileUtils;
import com.solranor.video.videocompress.CompressConfig;
import com.solranor.video.videocompress.VideoInfo;

import java.io.File;
import java.io.IOException;

/**
 * Asks the task's CompressOptions for a target (bitrate, frame size) from the source's facts. A stand-in for the
 * encoder: no video is re-encoded here (the device codecs aren't there), so the output is the source copied, with or
 * without a target.
 */
public class TranscodeEngine implements Engine {

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public File process(Uri source, TaskRequest request, ProgressListener listener) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        VideoInfo info;
        try {
            retriever.setDataSource(VideoTaskManager.getInstance().getContext(), source);
            info = new VideoInfo(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } finally {
            retriever.release();
        }
        CompressConfig config = request.getCompressOptions().createConfig(info);
        File output = new File(RecordConfig.getVideoCacheDir(), "transcode_" + request.getTaskId() + "_"
                + (config == null ? info.getBitrate() : config.getVideoBitrate()) + ".mp4");
        if (!MediaFileUtils.copyUriToFile(source, output.getPath())) {
            throw new IOException("can't copy " + source);
        }
        listener.onProgress(1);
        return output;
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
