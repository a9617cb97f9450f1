/*
 * Shows ToggleSettingFragment inside the title-bar activity and passes the launching intent's
 * extras to the fragment as its arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ToggleSettingFragment;

/**
 * 开关设置
 */
public class ToggleSettingActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载内容fragment
        ToggleSettingFragment fragment = new ToggleSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        loadFragment(fragment);
    }
}
