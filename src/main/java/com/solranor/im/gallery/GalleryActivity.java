/*
 * Hosts a gallery fragment full-screen: onCreate hands the launch extras to a new GalleryFragment,
 * shows it and hides the title bar, and later successful activity results are passed on to that
 * same fragment.
 */
package com.solranor.im.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.activities.TitlebarActivity;
import com.solranor.im.mvp.gallery.GalleryFragment;

public class GalleryActivity extends TitlebarActivity
{
    GalleryFragment fragment;

    @Override
    public void onClose()
    {
        finish();
    } 
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Results other than RESULT_OK are dropped here, so the fragment never sees cancelled or
        // failed results.
        if( resultCode == Activity.RESULT_OK )
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        fragment = new GalleryFragment();
        fragment.setArguments(getIntent().getExtras());
        setRightIcon(R.drawable.action_submit);
        showFragment(fragment);
        this.hideTitleBar();
    }
}
