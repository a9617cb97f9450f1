package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.NewVersionFragment;
import com.solranor.im.helper.PropertyStore;

/**
 * Hosts NewVersionFragment (LinkHandler's new-version link). Its arguments are the intent extras
 * ("vn" version number, "vi" description); without a "vn" the version the server last reported is
 * shown.
 */
public class NewVersionActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            if (!args.containsKey("vn")) {
                args.putString("vn", PropertyStore.getAppVersion());
            }
            loadMainFragment(NewVersionFragment.class, args);
        }
    }
}
