/*
 * Hosts a map fragment with a submit icon in the title bar. The icon runs the fragment's nearby
 * roaming search, and closing finishes.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.fragments.MapFragment;

/**
 * 地图Activity
 *
 */
public class MapActivity extends TitlebarActivity {
	private MapFragment mapFragment;
	
	@Override
	public void onTitleBarAction() {
		mapFragment.searchNearbyRoaming();
	}
	
	@Override
	public void onClose() {
		finish();
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setRightIcon(R.drawable.action_submit);
    	mapFragment = new MapFragment();
    	showFragment(mapFragment);
	} 
}
