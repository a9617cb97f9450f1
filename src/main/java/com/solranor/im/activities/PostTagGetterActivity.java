package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.TagPickerFragment;

/**
 * Hosts the post tag picker, which answers the picked tag_name and tag_id (TagPickerFragment), with the launch extras as its arguments.
 */
public class PostTagGetterActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(TagPickerFragment.class, getIntent().getExtras());
    }
}
