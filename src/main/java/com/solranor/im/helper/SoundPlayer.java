/*
 * Plays a queue of audio files one after another through RxAudioPlayer; while playing it turns on
 * proximity routing and a screen lock and asks for audio focus. setQueue loads the entries,
 * playNext pops the head, marks it current through startPlayback and plays it; on completion a
 * short SoundPool cue plays and the next entry starts, and an empty queue ends playback.
 * currentId, -1 when idle, is the shared state: callbacks for an entry that is no longer current
 * are ignored, so stop or replacePlayback break the chain. A PlaybackEvent with a Start or Stop
 * phase is posted for each entry.
 */
package com.solranor.im.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.events.PlaybackEvent;
import com.solranor.im.helper.screenLockHelper.IncomingCallScreenLock;
import com.solranor.im.helper.screenLockHelper.SpeakerProximityHelper;
import com.solranor.video.utils.AudioFocusManager;

import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class SoundPlayer {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile SoundPlayer instance;
    private SpeakerProximityHelper screenOnHelper;
    private IncomingCallScreenLock screenLockController;
    private SoundPool soundPool;
    private int soundId;
    private int currentId = -1;
    private LinkedList<SoundEntry> queue;

    /**
     * Posts Stop for the current entry and resets currentId, so that entry's later completion or
     * error callbacks are dropped.
     */
    private synchronized void stopCurrentPlayback() {
        if (currentId != -1) {
            stopPlayback(currentId);
            currentId = -1;
        }
    }

    public static class SoundEntry {
        private int id;
        private String path;
        public SoundEntry(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    private SoundPlayer(Context context) {
        screenOnHelper = new SpeakerProximityHelper(context);
        screenLockController = new IncomingCallScreenLock(context);
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).build();

        int resId = R.raw.a;
        // soundId is the handle for this one loaded sound, replayed after each completed entry.
        soundId = soundPool.load(context, resId, 1);
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer(ZugaIM.getInstance());
                }
            }
        }

        return instance;
    }

    public void stop() {
        stopCurrentPlayback();
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // A MediaPlayer that throws IllegalStateException on isPlaying is treated as not playing.
        try {
            MediaPlayer player = RxAudioPlayer.getInstance().getMediaPlayer();
            isPlaying = player != null && player.isPlaying();
        } catch (IllegalStateException ex) { }

        return isPlaying;
    }

    public synchronized void playNext() {
        // A null or empty queue stops playback with id -1, which frees routing, the lock and focus
        // without posting a PlaybackEvent.
        if (queue == null || queue.size() == 0) {
            currentId = -1;
            stopPlayback(-1);
            return;
        }

        SoundEntry entry = queue.pop();
        // currentId is set before playback starts, so the callbacks' currentId check matches this
        // entry.
        startPlayback(entry.id);
        RxAudioPlayer.getInstance()
                .play(PlayConfig.file(new File(entry.path)).looping(false).build())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) { }

                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onComplete() {
                        synchronized (SoundPlayer.this) {
                            if (currentId != entry.id) return;
                            EventBus.getDefault().post(new PlaybackEvent(entry.id, PlaybackEvent.Phase.Stop));
                            // The cue plays at 0.20 volume on both channels, priority 0, no loop
                            // and rate 2.0, before the next entry starts.
                            soundPool.play(soundId, 0.20f, 0.20f, 0, 0, 2.0f);
                            playNext();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors advance the queue like a completion but without the cue.
                        synchronized (SoundPlayer.this) {
                            if (currentId != entry.id) return;
                            EventBus.getDefault().post(new PlaybackEvent(entry.id, PlaybackEvent.Phase.Stop));
                            playNext();
                        }
                    }
                });
    }

    /**
     * Replaces the queue without stopping the current entry; the next playNext draws from the new
     * queue.
     */
    public synchronized void setQueue(SoundEntry... entries) {
        queue = new LinkedList<>(Arrays.asList(entries));
    }

    public synchronized void startPlayback(int id) {
        this.currentId = id;
        screenOnHelper.enableProximityRouting();
        screenLockController.startScreenLock();
        AudioFocusManager.getInstance().requestFocus();
        EventBus.getDefault().post(new PlaybackEvent(id, PlaybackEvent.Phase.Start));
    }

    /**
     * An id of -1 frees the resources without posting a Stop event.
     */
    public void stopPlayback(int id) {
        RxAudioPlayer.getInstance().stopPlay();
        screenOnHelper.disableProximityRouting();
        screenLockController.releaseScreenLock();
        if (id != -1)
            EventBus.getDefault().post(new PlaybackEvent(id, PlaybackEvent.Phase.Stop));
        AudioFocusManager.getInstance().abandonFocus();
    }

    /**
     * For example, with entry 5 playing, a request for 5 returns false and a request for 7 returns
     * true; either way the current entry is stopped.
     */
    public synchronized boolean replacePlayback(int requestId) {
        // returns true if the id that's being played is different from the requested one.
        boolean requiredSwitch = currentId != requestId;
        stopCurrentPlayback();
        return requiredSwitch;
    }
}
