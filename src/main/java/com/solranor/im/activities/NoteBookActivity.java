package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.NotebookFragment;

/**
 * Hosts the notebook (NotebookFragment), with the launch extras as its arguments.
 */
public class NoteBookActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(NotebookFragment.class, getIntent().getExtras());
    }
}
