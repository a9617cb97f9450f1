package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ProfileQrFragment;

/**
 * Hosts a QR card: extras "type" (0 user, 1 group, 2 media account) and "id".
 */
public class QRCodeActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(ProfileQrFragment.class, getIntent().getExtras());
        }
    }
}
