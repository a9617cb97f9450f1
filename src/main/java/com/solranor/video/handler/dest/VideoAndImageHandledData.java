package com.solranor.video.handler.dest;

import java.io.File;

/**
 * A processed video's facts and frame, and the video file itself.
 */
public class VideoAndImageHandledData extends VideoHandledData<Object> {
    private File videoFile;

    public File getVideoFile() {
        return videoFile;
    }

    void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }
}
