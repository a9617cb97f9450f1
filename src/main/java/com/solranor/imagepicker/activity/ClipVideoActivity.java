/*
 * Has no layout of its own: it cuts the video on a background thread, then sets the result and
 * finishes back on the UI thread. The cut starts at 0, and the duration reaches the clipper
 * divided by 1000, so 15000 ms is passed as 15.0. The result carries the requested duration as
 * given.
 */
package com.solranor.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solranor.video.handler.SmartClipper;
import com.solranor.video.record.RecordConfig;

import java.io.File;

/**
 * The old picker's video clip step: cuts the video ("EXTRA_VIDEO_SOURCE") to its first
 * "EXTRA_VIDEO_CLIP_DURATION" ms and gives back the new file with that duration
 * ("EXTRA_VIDEO_DURATION") and the thumbnail it was handed; a failed cut cancels.
 */
public class ClipVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String source = getIntent().getStringExtra("EXTRA_VIDEO_SOURCE");
        final String thumbnail = getIntent().getStringExtra("EXTRA_VIDEO_THUMBNAIL");
        final long duration = getIntent().getLongExtra("EXTRA_VIDEO_CLIP_DURATION", 0);
        // The output goes in the recording cache, named by the current time in ms.
        final File target = new File(RecordConfig.getVideoCacheDir(), "clip_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing source, or a duration of 0 or less, skips the cut and leads to a
                // cancel.
                final boolean clipped = source != null && duration > 0
                        && new SmartClipper().clip(source, target.getAbsolutePath(), 0, duration / 1000.0);
                // setResult and finish run on the UI thread, after the cut has ended.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (clipped) {
                            setResult(RESULT_OK, new Intent().putExtra("EXTRA_VIDEO_SOURCE", target.getAbsolutePath())
                                    .putExtra("EXTRA_VIDEO_THUMBNAIL", thumbnail)
                                    .putExtra("EXTRA_VIDEO_DURATION", duration));
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }, "clip-video").start();
    }
}
