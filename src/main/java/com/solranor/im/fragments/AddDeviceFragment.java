package com.solranor.im.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solranor.im.mvp.sign.LoginCodeFragment;

/**
 * Adds this device to an account the server did not know it for: the account's mobile (arguments
 * "BUNDLE_COUNTRY_CODE", "BUNDLE_MOBILE") gets an SMS code, and entering it signs in here.
 */
public class AddDeviceFragment extends LoginCodeFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("BUNDLE_MOBILE")) {
            LoginCodeFragment.newInstance(args.getInt("BUNDLE_COUNTRY_CODE", 86), args.getString("BUNDLE_MOBILE"), args);
        }
        super.onCreate(savedInstanceState);
    }
}
