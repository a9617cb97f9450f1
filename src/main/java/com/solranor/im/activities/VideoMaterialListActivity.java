/*
 * Replaces the parent's material screen with a video list fragment and keeps a reference to it, so
 * that activity results and the back key reach that fragment.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.view.KeyEvent;

import com.solranor.im.fragments.VideoListFragment;

public class VideoMaterialListActivity extends ImageMaterialActivity {

    /**
     * Set in launchFragment; onActivityResult and onKeyDown expect it to be assigned by then.
     */
    VideoListFragment materialFragment;

    @Override
    protected void launchFragment() {
        materialFragment = new VideoListFragment();
        materialFragment.setArguments(getIntent().getExtras());
        loadFragmentInstance(materialFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        materialFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // In mode 2, back returns the fragment to mode 1 and keeps the screen open; in any
            // other mode it finishes. Back is always consumed here.
            if(materialFragment.getMode() == 2){
                materialFragment.setMode(1);
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
