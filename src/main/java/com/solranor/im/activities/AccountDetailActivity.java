package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.events.TargetIdEvent;
import com.solranor.im.mvp.account.detail.AccountDetailFragment2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Hosts an account's profile. Extras: "accountID", "source" (where the account was found, sent with
 * a friend request), "fromGroup" (the group it was found in) and "from". A friend deleted here (on the profile
 * or its settings) goes back to the caller under "deleted" (the friend list drops the row).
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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Friend.delete's event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendDeleted(TargetIdEvent event) {
        setResult(RESULT_OK, new Intent().putExtra("deleted", event.getTargetId()));
    }
}
