/*
 * Hosts the user info edit fragment in a title-bar activity and passes it no arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.UserInfoEditFragment;

public class UserInfoEditActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment(UserInfoEditFragment.class, null);
    }
}
