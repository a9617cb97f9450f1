/*
 * Turns a video's metadata into transcode settings. applyMediaInfo caps the source bitrate at
 * 1,000,000 for clips under 60,000 ms and at 800,000 otherwise. From that cap and the shorter side
 * of the frame it sets the output height, the video and audio bitrates, the duration field and a
 * 2000 ms interval.
 */
package com.solranor.video.utils;

import android.net.Uri;

public class AdaptiveTranscodeOptions extends TranscodeOptions {

    public AdaptiveTranscodeOptions(long startMs, Uri source, Uri target) {
        super(source, target);
        setStartMs(startMs);
    }

    @Override
    public void applyMediaInfo(VideoMetadata mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        long duration = mediaInfo.getDuration();
        // Example: a 90,000 ms clip at 2,000,000 gets a cap of 800,000. That gives video bitrate
        // 700, audio 96 and a duration field of 800 - 96 = 704.
        long bitrate = Math.min((mediaInfo.getBitrate()), duration < 60000 ? 1000 * 1000 : 800 * 1000);
        // The shorter side is used, so 1920x1080 and 1080x1920 both give 1080.
        int height = Math.min(mediaInfo.getVideoRect().width(), mediaInfo.getVideoRect().height());

        // A cap at or below 600,000, or a 720 side, gives 360; a 1080 or 2160 side gives 540; any
        // other side gives 480.
        if (bitrate <= 1000 * 600 || height == 720) {
            height = 360;
        } else if (height == 1080 || height == 2160) {
            height = 540;
        } else {
            height = 480;
        }

        setVideoBitrate(bitrate == 1000 * 800 ? 700 : 500);
        if (bitrate < 800 * 1000) {
            setAudioBitrate(64);
        } else if (bitrate < 1000 * 1000){
            setAudioBitrate(96);
        } else {
            setAudioBitrate(128);
        }

        setDurationSeconds((int) (bitrate / 1000 - getAudioBitrate()));
        setOutputHeight(height);
        setIntervalMs(1000 * 2);
    }
}
