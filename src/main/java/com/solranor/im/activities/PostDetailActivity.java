package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ArticleDetailFragment;

/**
 * Hosts the article reader (ArticleDetailFragment), with the launch extras as its arguments.
 */
public class PostDetailActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(ArticleDetailFragment.class, getIntent().getExtras());
    }
}
