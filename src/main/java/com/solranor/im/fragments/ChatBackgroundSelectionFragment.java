/*
 * Lets the user pick a chat background from a three-column grid, or from a camera photo or gallery
 * image through CameraFragment. Optional "sv" and "st" arguments pick one chat's background;
 * without both, the account default is changed. A picked image is stored right away in
 * onImagesSelected and sets a flag, so that one analytics action is sent in onDestroy.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.AnalyticsHelper;

public class ChatBackgroundSelectionFragment extends CameraFragment{
    
    BackgroundAdapter adapter;
    
    boolean changed = false; // check if background has changed
    
    /**
     * -1 means the "st" argument was absent.
     */
    private short styleId = -1;
    
    private long selectionId = -1;
    
    private void applyBackground(String selected){
        // If either id is missing, the default changes: with only "sv" given, styleId stays -1 and
        // the default background is set.
        if(styleId == -1 || selectionId == -1){
            AccountHelper.setDefaultBackground(selected); 
        }
        else{
            AccountHelper.setChatBackground(styleId, selectionId, 
                    selected);
        }
    }
    
    @Override
    protected void onImagesSelected(String... selected) {
        // Only the first path is used; the gallery branch asks for at most one image.
        applyBackground(selected[0]);
        changed = true;
    }
    
    @Override
    public void onCameraEvent(int what){
        // -102 opens the gallery and -101 the camera; any other code is ignored.
        switch(what){
            case -102: launchGallery(1);
                break;
                
            case -101: launchCamera(false);
                break;
        }
    }
    
    public void takePhoto(){
        showChooser();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.chag_bg_select_layout, container,
                false);
        
        RecyclerView mGrid = (RecyclerView)
                view.findViewById(R.id.bg_grid);
        Bundle arguments = getArguments();
        if(arguments != null){
            if(arguments.containsKey("sv")){
                selectionId = arguments.getLong("sv");
            }
            if(arguments.containsKey("st")){
                styleId = arguments.getShort("st");
            }
        }
        adapter = new BackgroundAdapter(this);
        
        mGrid.addItemDecoration(new com.solranor.im.components.DividerItemDecoration(getActivity() 
                , R.drawable.profile_divider_bg));
        mGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mGrid.setAdapter(adapter);
        adapter.refresh();
        
        // Preselection always reads the default background, even when "sv" and "st" target one
        // chat. A numeric string such as "12345" is taken as a resource id; a file path fails to
        // parse and nothing is selected.
        String selected = AccountHelper.getDefaultBackground();
        try{
            int resId = Integer.parseInt(selected);
            adapter.setSelectedBackground(resId);
        }
        catch (NumberFormatException e){
            // not a numeric background, nothing to preselect
        }
        return view;
    }
    
    @Override
    public void onDestroy(){
        
        // Sent at most once per fragment, and only if at least one image was applied.
        if(changed){
            AnalyticsHelper.sendAction(getActivity(), 
                    "action_change_background");
        }
        
        super.onDestroy();
    }

}
