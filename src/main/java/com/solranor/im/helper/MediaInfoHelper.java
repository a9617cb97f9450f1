package com.solranor.im.helper;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.solranor.im.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Voice messages: records the microphone to an AMR file in the cache, reads the length of an audio
 * file in seconds, and downloads a received voice file.
 */
public class MediaInfoHelper {
    private static final Logger LOG = new Logger(MediaInfoHelper.class);
    private static MediaInfoHelper instance;

    private final Context context;
    private MediaRecorder recorder;
    private File currentFile;

    /**
     * Told when a received voice file is downloaded: retCode 0 with its local path and its length
     * in seconds, or another retCode when it failed.
     */
    public interface ProcessCallback {
        void onProcessed(int retCode, String path, int duration);
    }

    private MediaInfoHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MediaInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaInfoHelper(context);
        }
        return instance;
    }

    public static MediaInfoHelper from(Context context) {
        return getInstance(context);
    }

    private File voiceDir() {
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        return dir;
    }

    /**
     * Starts recording into "name.amr"; a recording still running is stopped first.
     */
    public void startRecording(String name) {
        stopRecording();
        currentFile = new File(voiceDir(), name + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(currentFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LOG.error(e.getMessage(), e);
        }
        recorder.release();
        recorder = null;
    }

    public void deleteRecording() {
        if (currentFile != null) {
            currentFile.delete();
            currentFile = null;
        }
    }

    public String getCurrentFilePath() {
        return currentFile != null ? currentFile.getAbsolutePath() : null;
    }

    /**
     * The loudness of the recording since the last call, from 0 to 1.
     */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        return recorder.getMaxAmplitude() / 32767.0;
    }

    /**
     * The length in whole seconds, at least 1; 0 when the file can't be read.
     */
    public int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path.startsWith("file://") ? path.substring("file://".length()) : path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : Math.max(1, (int) Math.round(Long.parseLong(millis) / 1000.0));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Downloads the voice file at the url off the main thread; the callback runs on the main
     * thread.
     */
    public void process(String url, ProcessCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(voiceDir(), Integer.toHexString(url.hashCode()) + ".amr");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                main.post(() -> callback.onProcessed(1, null, 0));
                return;
            }
            int duration = getDuration(file.getAbsolutePath());
            main.post(() -> callback.onProcessed(0, file.getAbsolutePath(), duration));
        }).start();
    }
}
