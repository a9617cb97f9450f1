/*
 * A process-wide singleton that requests and releases transient media audio focus. requestFocus
 * builds an AudioFocusRequest on API 26 and later, looks up the AudioManager through
 * RecordConfig's app context, and asks for focus. abandonFocus gives focus back by the matching
 * API and clears both fields. A non-null audioManager marks a request already made, so calls must
 * alternate.
 */
package com.solranor.video.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.solranor.video.record.RecordConfig;

public class AudioFocusManager {

    private AudioFocusManager() {

    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final AudioFocusManager INSTANCE = new AudioFocusManager();
    }

    public static AudioFocusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    private class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }

    public boolean abandonFocus() {
        boolean released = false;
        // With no earlier requestFocus there is nothing to release, so the method returns false.
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            int ret = audioManager.abandonAudioFocusRequest(focusRequest);
            released = ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int ret = audioManager.abandonAudioFocus(null);
            released = ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        // Both fields are cleared even when the release is refused, so a later requestFocus can
        // run again.
        audioManager = null;
        focusRequest = null;
        return released;
    }

    public boolean requestFocus() {
        // A second request before abandonFocus returns false without asking the system, even
        // though focus may still be held.
        if (audioManager != null) {
            return false;
        }
        final int apiVersion = Build.VERSION.SDK_INT;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        if (apiVersion >= Build.VERSION_CODES.O && audioAttributes != null) {
            focusRequest = new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAcceptsDelayedFocusGain(false)
                    .build();
        }
        if (apiVersion >= Build.VERSION_CODES.M) {
            audioManager = RecordConfig.getAppContext().getSystemService(AudioManager.class);
        } else {
            audioManager = (AudioManager) RecordConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // If the service lookup fails, audioManager stays null, so another request may be tried
        // later.
        if (audioManager == null) {
            return false;
        }
        boolean result = false;
        if (apiVersion >= Build.VERSION_CODES.O && focusRequest != null) {
            int ret = audioManager.requestAudioFocus(focusRequest);
            result = (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else {
            // Before API 26 the request passes a null listener, so focus changes are not reported
            // back.
            int ret = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            result = (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        return result;
    }
}
