/*
 * Settings screen that places a new SettingsFragment in its layout and lets that fragment handle
 * back navigation. A view click and the Back key both call the fragment's goBack instead of
 * finishing the activity, while Menu is swallowed. setShowRightButton lets the fragment show or
 * hide a header button and choose its click action.
 */
package com.solranor.ime.keyboard.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.fragments.SettingsFragment;

public class KeyboardSettingActivity extends FragmentActivity {

    /**
     * Assigned in onCreate before any click or key event can arrive, so goBack always has a
     * target.
     */
    SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k);

        findViewById(R.id.d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsFragment.goBack();
            }
        });

        settingsFragment = new SettingsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.j, settingsFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is consumed, so it does nothing here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            settingsFragment.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A hidden button uses INVISIBLE, which keeps its layout space, and loses its listener so it
     * cannot fire.
     */
    public void setShowRightButton(boolean show, View.OnClickListener listener) {
        ImageButton rightButton = findViewById(R.id.f);
        rightButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            rightButton.setOnClickListener(listener);
        } else {
            rightButton.setOnClickListener(null);
        }
    }
}
