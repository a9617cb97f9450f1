/*
 * Shows the main menu fragment as the settings screen with the title bar's right button hidden;
 * closing simply finishes.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.MainMenuFragment;

public class SettingActivity extends TitlebarActivity {

    private MainMenuFragment settingFragment;

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();

        settingFragment = new MainMenuFragment();
        showFragment(settingFragment);
    }
}
