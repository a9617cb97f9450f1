package com.solranor.video.player;

import com.solranor.video.utils.VideoPlayerManager;

/**
 * One player shared by the video views of a screen (the old picker's preview pages): they are given
 * this manager, so the screen pauses, resumes and releases whichever of them plays.
 */
public class PlayerManager extends VideoPlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private boolean pausedWhilePlaying;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void pause() {
        pausedWhilePlaying = isPlaying();
        super.pause();
    }

    /**
     * Shows the paused player's frames again, and plays on if it was playing when paused.
     */
    public void resume() {
        attachPlayer();
        if (pausedWhilePlaying) {
            pausedWhilePlaying = false;
            play();
        }
    }
}
