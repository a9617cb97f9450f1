package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.mvp.account.detail.AccountDetailFragment2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Hosts an account's profile. Extras: "accountID", "source" (where the account was found, sent with
 * a friend request), "fromGroup" (the group it was found in) and "from".
 */
public class AccountDetailActivity extends BaseTitleBarActivity {

    /** Where the profile was opened from (the "source" extra, e.g. 2 from a group). */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountDetailSourceType {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(AccountDetailFragment2.class, getIntent().getExtras());
        }
    }
}
