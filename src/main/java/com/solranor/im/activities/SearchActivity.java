/*
 * Shows the topic search fragment with the intent's extras as its content and calls hideTitleBar.
 * A submitted search does nothing at this level.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.SearchTopicFragment;

public class SearchActivity extends KeyboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        SearchTopicFragment f = new SearchTopicFragment();
        f.setArguments(getIntent().getExtras());
        showContentFragment(f);
    }

    @Override
    public void onSearchSubmit() {

    }
}
