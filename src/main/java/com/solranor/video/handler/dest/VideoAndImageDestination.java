package com.solranor.video.handler.dest;

import android.net.Uri;

import com.solranor.video.handler.ExportListener;
import com.solranor.video.utils.MediaFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The processed video as a file of its own (copied to the task's first secondary file when it isn't one yet),
 * with its facts and first frame.
 */
public class VideoAndImageDestination implements DestinationFactory<VideoAndImageHandledData> {

    @Override
    public VideoAndImageHandledData create(int taskId, Uri uri, ExportListener<VideoAndImageHandledData> listener)
            throws IOException {
        File videoFile;
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            videoFile = new File(uri.getPath());
        } else {
            videoFile = listener.getSecondaryFiles(taskId)[0];
            if (!MediaFileUtils.copyUriToFile(uri, videoFile.getPath())) {
                throw new IOException("can't copy " + uri);
            }
        }
        VideoAndImageHandledData data = new VideoAndImageHandledData();
        ImageDestination.read(data, Uri.fromFile(videoFile), listener.getPrimaryFiles(taskId)[0]);
        data.setVideoFile(videoFile);
        return data;
    }
}
