/*
 * Video compression policy that returns null to skip compression, or a config that caps the
 * bitrate at 3,000,000, scales the shorter side to at most 720 while keeping the aspect ratio, and
 * fixes the audio to mono 64 kbps at 44.1 kHz and the video to 30 fps. Instances are created only
 * through createDefault, which sets the skip threshold.
 */
package com.solranor.im.utils;

import androidx.annotation.NonNull;

import com.solranor.video.videocompress.CompressConfig;
import com.solranor.video.videocompress.CompressOptions;
import com.solranor.video.videocompress.VideoInfo;

public class SchedulerUtils implements CompressOptions {

    private static final int DEFAULT_THRESHOLD_BYTES = 3_500_000; // 3.5 Mbps
    private final int thresholdBytes;

    private SchedulerUtils(int thresholdBytes) {
        this.thresholdBytes = thresholdBytes;
    }

    public static SchedulerUtils createDefault() {
        return new SchedulerUtils(DEFAULT_THRESHOLD_BYTES);
    }


    @Override
    public CompressConfig createConfig(@NonNull VideoInfo info) {
        // A source bitrate of exactly 3,500,000 still returns null; only values above the
        // threshold are compressed.
        if (info.getBitrate() <= thresholdBytes) {
            return null; // Skip compression for low-bitrate sources
        }

        // Cap the target bitrate
        int targetBitrate = Math.min(info.getBitrate(), 3_000_000); // Max 3Mbps
        // Only the longer side is rounded up to an even number. For example, 720x1281 gives width
        // 720 and height 720*1281/720 = 1281, which becomes 1282, and 1280x720 stays 1280x720.
        // Square sources take the else branch.
        int shortestSide = Math.min(720, Math.min(info.getWidth(), info.getHeight()));
        int targetWidth;
        int targetHeight;
        if (info.getWidth() < info.getHeight()) {
            targetWidth = shortestSide;
            targetHeight = (int) (shortestSide * (float) info.getHeight() / info.getWidth());
            if (targetHeight % 2 != 0)
                targetHeight += 1;
        } else {
            targetHeight = shortestSide;
            targetWidth = (int) (shortestSide * (float) info.getWidth() / info.getHeight());
            if (targetWidth % 2 != 0)
                targetWidth += 1;
        }

        CompressConfig.Builder builder = new CompressConfig.Builder();
        // The video bitrate is the capped total minus the 64,000 audio bitrate; a 5,000,000 source
        // gives 3,000,000 - 64,000 = 2,936,000.
        builder
                .setAudioBitrate(64_000) // 64kbps audio
                .setAudioSampleRate(44100) // 44.1 kHz sample rate
                .setAudioChannels(1) // Mono
                .setVideoBitrate(targetBitrate - 64000) // Subtract audio bitrate
                .setFrameRate(30) // 30 fps
                .setWidth(targetWidth)
                .setHeight(targetHeight);

        return builder.build();
    }
}
