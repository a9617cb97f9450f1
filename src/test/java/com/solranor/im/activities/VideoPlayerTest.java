package com.solranor.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.mvp.meidaviewer.LargeVideoView;
import com.solranor.video.viewparents.BaseVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Playing a video full screen as a chat's preview and the web page's playVideo open it
 * (VideoPlayerActivity.playVideo): the player takes the video, its close button leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playedVideoIsInThePlayerAndCloseLeaves() throws Exception {
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.playVideo(chat, null, Uri.fromFile(video), false, false);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isFinishing());
        LargeVideoView videoView = player.findViewById(R.id.rb);
        BaseVideoView playerView = find(videoView, BaseVideoView.class);
        assertEquals(Uri.fromFile(video).getPath(), playerView.getVideo().getSourceUri().getPath());

        player.findViewById(R.id.A1).performClick();
        assertTrue(player.isFinishing());
    }
}
