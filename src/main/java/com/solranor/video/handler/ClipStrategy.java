package com.solranor.video.handler;

public interface ClipStrategy {

    /**
     * clip video
     *
     * @param inPath input video path
     * @param outPath output video path
     * @param start start time(second)
     * @param end end time(second)
     * @return true if success
     */
    boolean clipMp4(String inPath, String outPath, double start, double end);

    /**
     * clip video by ffmpeg
     *
     * @param inPath input video path
     * @param outPath output video path
     * @param start start time(second)
     * @param end end time(second)
     * @return true if success
     */
    boolean clipFfmpeg(String inPath, String outPath, double start, double end);
}
