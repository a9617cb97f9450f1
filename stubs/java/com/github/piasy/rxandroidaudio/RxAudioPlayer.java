// Stand-in for rxandroidaudio's RxAudioPlayer (com.github.piasy:rxandroidaudio, not served by Maven
// Central): plays one audio file with the platform MediaPlayer and reports the end through an
// Observable, with the members SoundPlayer calls.
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import io.reactivex.Observable;

public final class RxAudioPlayer {
    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();

    private MediaPlayer player;

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    /**
     * Emits true once the file has played to its end, then completes; a file that cannot be played
     * is an error.
     */
    public Observable<Boolean> play(PlayConfig config) {
        return Observable.create(emitter -> {
            stopPlay();
            MediaPlayer mediaPlayer = new MediaPlayer();
            player = mediaPlayer;
            mediaPlayer.setDataSource(config.file.getAbsolutePath());
            mediaPlayer.setLooping(config.looping);
            mediaPlayer.setOnCompletionListener(mp -> {
                emitter.onNext(true);
                emitter.onComplete();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                emitter.tryOnError(new IllegalStateException("MediaPlayer error " + what));
                return true;
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        });
    }

    public synchronized void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
