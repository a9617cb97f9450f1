/*
 * Removes the attached image at the position captured when the menu opened, but only for menu
 * index 1, the delete entry; other indices do nothing.
 */
package com.solranor.im.fragments;

import com.solranor.im.components.HeaderSelectListener;

class DeleteImageListener implements HeaderSelectListener {

    final ComposeMomentFragment fragment;
    
    final int position;
    
    DeleteImageListener(ComposeMomentFragment fragment, int position){
        this.fragment = fragment;
        this.position = position;
    }
    
    @Override
    public void onMenuItemClick(int index) {
        switch(index){
            case 1:
                fragment.attachedImages.removeImage(position);
        }
    }

}
