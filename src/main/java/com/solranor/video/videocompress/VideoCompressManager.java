package com.solranor.video.videocompress;

/**
 * Re-encodes a recorded clip in place (the app's FFmpeg build did it). A stand-in: the native encoder isn't there,
 * so every clip is reported as needing no compression (6) and is used as it is.
 */
public class VideoCompressManager {
    private static final VideoCompressManager INSTANCE = new VideoCompressManager();

    public static VideoCompressManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 0 when the clip was compressed, 6 when it needs none
     */
    public int compressVideo(String path, boolean rotate) {
        return 6;
    }

    /**
     * The older VideoCompressService's call: compresses the video at uri (up to maxTime) for fileId.
     * @return 6 (needs none), as compressVideo: no encoder here
     */
    public int compress(android.net.Uri uri, long maxTime, int fileId) {
        return 6;
    }

    /**
     * Stops fileId's compression; none runs here.
     */
    public void cancel(int fileId) {
    }
}
