package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.PostListFragment;

/**
 * Hosts the list of one's published posts and links (PostListFragment), with the launch extras as its arguments.
 */
public class PostListActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(PostListFragment.class, getIntent().getExtras());
    }
}
