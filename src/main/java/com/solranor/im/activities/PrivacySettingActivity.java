/*
 * Shows the privacy settings fragment with the title bar's right button hidden. Closing through
 * onClose calls saveSettings before finishing, so changes are saved when the screen is left that
 * way.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.PrivacySettingFragment;

public class PrivacySettingActivity extends TitlebarActivity {

    private PrivacySettingFragment privacyFragment;

    @Override
    public void onClose() {
        privacyFragment.saveSettings();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();

        privacyFragment = new PrivacySettingFragment();
        showFragment(privacyFragment);
    }
}
