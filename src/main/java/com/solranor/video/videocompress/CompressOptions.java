package com.solranor.video.videocompress;

import androidx.annotation.NonNull;

/**
 * Chooses how a video is compressed from the source's facts.
 */
public interface CompressOptions {

    /**
     * @return the target, or null when the source needs no compression
     */
    CompressConfig createConfig(@NonNull VideoInfo info);
}
