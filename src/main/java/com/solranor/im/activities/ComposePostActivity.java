package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ArticleEditFragment;

/**
 * Hosts the article editor (ArticleEditFragment), with the launch extras as its arguments.
 */
public class ComposePostActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(ArticleEditFragment.class, getIntent().getExtras());
    }
}
