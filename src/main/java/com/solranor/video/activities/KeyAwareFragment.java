/*
 * Base fragment that lets a host pass key presses down; returning false means the key was not
 * consumed.
 */
package com.solranor.video.activities;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class KeyAwareFragment extends Fragment {

    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
