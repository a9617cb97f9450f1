package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.MediaPickerFragment;

/**
 * Hosts the server's image material library (MediaPickerFragment), with the launch extras as its
 * arguments; VideoMaterialListActivity shows the video library in its place (launchFragment).
 */
public class ImageMaterialActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            launchFragment();
        }
    }

    protected void launchFragment() {
        loadMainFragment(MediaPickerFragment.class, getIntent().getExtras());
    }
}
