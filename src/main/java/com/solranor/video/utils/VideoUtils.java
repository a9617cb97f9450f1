/*
 * Merges recorded clip files into one MP4 on an AsyncTask. When the clips mix rotations, each clip
 * is first compressed through VideoCompressManager; clips that fail to compress are dropped. The
 * audio tracks and the video tracks are then appended in file order with mp4parser and written to
 * the target file. createVideoMessage reads the result's duration, size and first-frame cover. The
 * listener receives the message, or a failure, on the main thread. extractCover and
 * createVideoMessage can also be called on their own.
 */
package com.solranor.video.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.videocompress.VideoCompressManager;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Video Utils
 */
public class VideoUtils {
    public VideoUtils() {
    }

    /**
     * Writes a JPEG at quality 90. Any failure is only printed, so callers cannot tell from here
     * whether the cover file exists.
     */
    private void saveBitmap(Bitmap bitmap, String mTargetPath) {
        File targetFile = new File(mTargetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try {
            FileOutputStream stream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void merge(String targetVideoFile, String coverPath, List<File> files, boolean isDeleteFiles, OnMergeListener listener) {
        // The string argument is ignored by the task; the result arrives only through the
        // listener.
        new MergeTask(this, targetVideoFile, coverPath, files, isDeleteFiles,listener).execute("");
    }

    /**
     * Extract the first frame.
     *
     * @param mediaFile 提取封面的媒体文件Uri
     * @param coverPath 提取的结果输出位置
     */
    public boolean extractCover(Uri mediaFile, String coverPath) throws IOException {
        Bitmap bitmap;
        // The uri-based retriever is used so that content and resource uris can be read, not just
        // file paths.
        MediaMetadataRetriever mmr = new UriMetadataRetriever();
        try {
            mmr.setDataSource(RecordConfig.getAppContext(), mediaFile);
        } catch (Exception e) {
            e.printStackTrace();
            mmr.release();
            return false;
        }
        // Take the thumbnail of the first frame
        bitmap = mmr.getFrameAtTime(0);
        if (bitmap == null) {
            mmr.release();
            return false;
        }

        // An empty coverPath still returns true once a frame was read; nothing is saved in that
        // case.
        if (!TextUtils.isEmpty(coverPath)) {
            File targetFile = new File(coverPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            saveBitmap(bitmap, coverPath);
        }
        bitmap.recycle();
        mmr.release();
        return true;
    }

    /**
     * 创建Video消息结构
     *
     * @param videoPath 视频地址
     * @param coverPath 封面地址
     */
    public VideoMessage createVideoMessage(String videoPath, String coverPath) {
        Bitmap bitmap;
        int width;
        int height;
        long size;
        long duration;
        UriMetadataRetriever mmr = new UriMetadataRetriever();

        try {
            // This is the parent's plain-path overload, so videoPath must be a file path, not a
            // uri string.
            mmr.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Any old cover is removed before the new frame is taken, so a failure below leaves no
        // stale cover behind.
        if (!TextUtils.isEmpty(coverPath)) {
            File file = new File(coverPath);
            if (file.exists()) {
                file.delete();
            }
        }
        bitmap = mmr.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_CLOSEST
        );
        if (bitmap == null) {
            mmr.release();
            return null;
        }
        // The cover size is the decoded frame's pixel size, not read from metadata.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (!TextUtils.isEmpty(coverPath)) {
            saveBitmap(bitmap, coverPath);
        }
        File fileInfo = new File(videoPath);
        // Size and duration are read only for a readable regular file; otherwise the method
        // returns null.
        if (fileInfo.isFile() && fileInfo.canRead()) {
            size = fileInfo.length();
            try {
                // VideoUri.parse accepts only absolute paths and file, http or https strings;
                // anything else throws, and that exception is rethrown unchanged.
                duration = MediaMetadataUtils.getDurationFromUri(VideoUri.parse(videoPath));
            } catch (Exception e) {
                // 保留原异常向上抛出
                mmr.release();
                throw throwUnchecked(e);
            }
        } else {
            mmr.release();
            return null;
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        mmr.release();
        return new VideoMessage()
                .setVideoTime(duration)
                .setVideoLength(size)
                .setCoverWidth(width)
                .setCoverHeight(height)
                .setCoverFilePath(coverPath)
                .setVideoFilePath(videoPath);
    }

    /**
     * Generic erasure lets any Throwable, checked or not, be thrown without being declared. The
     * method never returns, so callers write throw on its result only to satisfy the compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds the merge inputs for one background run; the utils reference supplies
     * createVideoMessage and extractCover.
     */
    private static class MergeTask extends AsyncTask<String, Integer, VideoMessage> {
        private final String targetVideoFile;
        private final String coverPath;
        private final boolean isDeleteFiles;
        private final List<File> files;
        private final OnMergeListener listener;
        private final VideoUtils utils;

        /**
         * 判断文件列表是否为横屏和竖屏混合
         *
         * @param files List<File>
         * @return boolean
         */
        private boolean hasMixedRotation(List<File> files) {
            // For example, rotations 0 and 90 give true, while 90, 90, 90 give false. A file that
            // cannot be read, or that has no rotation key, makes Integer.valueOf throw; the scan
            // then stops and reports false.
            boolean res = false;
            // -1 marks that no rotation has been read yet.
            int firstRotation = -1;
            for (File file : files) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    int rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    if (firstRotation == -1) {
                        firstRotation = rotation;
                    } else {
                        if (firstRotation != rotation) {
                            res = true;
                            retriever.release();
                            break;
                        }
                    }
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                    res = false;
                    break;
                }
            }
            return res;
        }

        private MergeTask(VideoUtils utils, String targetVideoFile, String coverPath, List<File> files, boolean isDeleteFiles, OnMergeListener listener) {
            this.targetVideoFile = targetVideoFile;
            this.coverPath = coverPath;
            this.files = files;
            this.isDeleteFiles = isDeleteFiles;
            this.listener = listener;
            this.utils = utils;
        }

        @Override
        protected VideoMessage doInBackground(String... strings) {
            List<File> sourceFiles = new ArrayList<>();//source files list
            Movie[] inMovies;
            if (hasMixedRotation(files)) {
                for (File file : files) {
                    // Clips with any return code other than 0 or 6 are left out of the merge.
                    int ret = VideoCompressManager.getInstance().compressVideo(file.getAbsolutePath(), true);
                    if (ret == 0){ // 压缩成功
                        // Output path is derived from the cache dir and file name; the original is
                        // deleted after success when isDeleteFiles is set.
                        String videoPath = RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.getFileName(file.getAbsolutePath());
                        sourceFiles.add(new File(videoPath));
                        File originalFile = new File(file.getAbsolutePath());
                        if (isDeleteFiles && originalFile.exists()) {
                            originalFile.delete();
                        }
                    }else if (ret == 6){ // 不需要压缩
                        sourceFiles.add(file);
                    }
                }
            } else {
                // Without mixed rotations the original files are merged directly, with no
                // compression.
                sourceFiles.addAll(files);
            }
            FileChannel fc = null;
            FileOutputStream fos = null;
            VideoMessage message = null;
            try {
                int count = sourceFiles.size();
                // With no usable clips, the task returns null and the listener reports failure.
                if (count == 0){return null;}
                inMovies = new Movie[count];
                for (int i = 0; i < count; i++) {
                    inMovies[i] = MovieCreator.build(sourceFiles.get(i).getAbsolutePath());
                }
                List<Track> videoTracks = new LinkedList<>();
                List<Track> audioTracks = new LinkedList<>();
                //Extract the data containing audio and video
                for (int i = 0; i < count; i++) {
                    for (Track track : inMovies[i].getTracks()) {
                        // soun and vide are the MP4 handler types for audio and video; any other
                        // track is ignored.
                        if (track.getHandler().equals("soun")) {
                            audioTracks.add(track);
                        }
                        if (track.getHandler().equals("vide")) {
                            videoTracks.add(track);
                        }
                    }
                }
                Movie result = new Movie();
                // AppendTrack joins the samples of every clip in list order, so the result holds
                // at most one audio track and one video track.
                if (audioTracks.size() > 0) {
                    result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                }
                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                }

                Container out = new DefaultMp4Builder().build(result);
                fos = new FileOutputStream(new File(targetVideoFile));
                fc = fos.getChannel();
                out.writeContainer(fc);

                // With one clip, the cover comes from the merged file. With several, the cover
                // comes from the first clip, and the message is built without saving a cover.
                if (sourceFiles.size() == 1) {
                    message = utils.createVideoMessage(targetVideoFile, coverPath);
                } else {
                    message = utils.createVideoMessage(targetVideoFile, null);
                    utils.extractCover(Uri.fromFile(sourceFiles.get(0)), coverPath);
                }
                // The cover path is set explicitly because the multi-clip branch built the message
                // with a null cover path.
                message.setCoverFilePath(coverPath);
                // After compression these are the compressed copies, the originals having been
                // deleted above; otherwise they are the original clips.
                if (isDeleteFiles) {
                    for (File f : sourceFiles) {
                        if (f.isFile() && f.exists()) {
                            f.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during building, writing or describing turns into a null result,
                // which the listener reports as failure.
                message = null;
            } finally {
                try {
                    if (fc != null)
                        fc.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return message;
        }

        @Override
        protected void onPostExecute(VideoMessage message) {
            // onPostExecute runs on the main thread, so the listener is called there.
            if (listener == null) {return;}
            if (message == null) {
                listener.onResult(false, null);
            } else {
                listener.onResult(true, message);
            }
        }
    }

    /**
     * Describes a merged video: its duration, its file size in bytes, the cover frame's pixel size
     * and the file paths. Being an inner class, it is created through a VideoUtils instance.
     */
    public class VideoMessage {
        private long videoTime;

        private long videoLength;

        private int coverWidth;

        private int coverHeight;

        private String videoFilePath;

        private String coverFilePath;

        private Uri originalVideoFilePath;

        public String getCoverFilePath() {
            return coverFilePath;
        }

        public VideoMessage setCoverFilePath(String coverFilePath) {
            this.coverFilePath = coverFilePath;
            return this;
        }

        public int getCoverHeight() {
            return coverHeight;
        }

        public VideoMessage setCoverHeight(int coverHeight) {
            this.coverHeight = coverHeight;
            return this;
        }

        public int getCoverWidth() {
            return coverWidth;
        }

        public VideoMessage setCoverWidth(int coverWidth) {
            this.coverWidth = coverWidth;
            return this;
        }

        public Uri getOriginalVideoFilePath() {
            return originalVideoFilePath;
        }

        public VideoMessage setOriginalVideoFilePath(Uri originalVideoFilePath) {
            this.originalVideoFilePath = originalVideoFilePath;
            return this;
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        public VideoMessage setVideoFilePath(String videoFilePath) {
            this.videoFilePath = videoFilePath;
            return this;
        }

        public long getVideoLength() {
            return videoLength;
        }

        public VideoMessage setVideoLength(long videoLength) {
            this.videoLength = videoLength;
            return this;
        }

        public long getVideoTime() {
            return videoTime;
        }

        public VideoMessage setVideoTime(long videoTime) {
            this.videoTime = videoTime;
            return this;
        }

        @Override
        public String toString() {
            return "VideoMessage{" +
                    "videoTime=" + videoTime +
                    ", videoLength=" + videoLength +
                    ", coverWidth=" + coverWidth +
                    ", coverHeight=" + coverHeight +
                    ", videoFilePath='" + videoFilePath + '\'' +
                    ", coverFilePath='" + coverFilePath + '\'' +
                    ", originalVideoFilePath='" + originalVideoFilePath + '\'' +
                    '}';
        }
    }

    /**
     * Called once per merge: success is true only when a message is passed, and failure always
     * passes null.
     */
    public interface OnMergeListener {
        void onResult(boolean success, VideoMessage message);
    }

}
