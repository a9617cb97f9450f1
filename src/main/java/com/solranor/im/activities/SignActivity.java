package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.mvp.sign.PhoneInputFragment2;

/**
 * Hosts the sign-in flow, which starts at the phone entry (PhoneInputFragment2), with the launch extras as its arguments.
 */
public class SignActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(PhoneInputFragment2.class, getIntent().getExtras());
    }
}
