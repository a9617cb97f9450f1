/*
 * Hosts the vote tabs fragment with the intent extras as arguments and keeps a reference to it so
 * activity results can be forwarded.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.fragments.VoteTabsFragment;

public class VoteListActivity extends BaseTitleBarActivity {

    VoteTabsFragment listFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // listFragment is assigned in onCreate, so it is set by the time a result is delivered
        // here.
        listFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = new VoteTabsFragment();
        listFragment.setArguments(getIntent().getExtras());
        loadFragmentInstance(listFragment);
    }
}
