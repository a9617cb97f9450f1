package com.solranor.im.activities;

import android.app.Activity;
import android.os.Bundle;

import com.solranor.im.R;

/**
 * The first-run guide. Its video can't be had here, so it shows the guide's placeholder and a button that enters the
 * app; the splash goes on when this screen closes, with whatever result.
 */
public class VideoGuideActivity extends BaseActivity {

    @Override
    protected boolean isFullscreenAllowed() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_guide);
        findViewById(R.id.video_guide_enter).setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
    }
}
