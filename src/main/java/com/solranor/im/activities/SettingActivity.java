package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.SettingFragment;

public class SettingActivity extends TitlebarActivity {

    private SettingFragment settingFragment;

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment supplies its own header, so the title bar is hidden.
        hideTitleBar();

        settingFragment = new SettingFragment();
        showFragment(settingFragment);
    }
}
