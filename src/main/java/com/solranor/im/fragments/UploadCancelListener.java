/*
 * Button 0 retries the upload; any other button does nothing, so the composer stays open with its
 * content intact.
 */
package com.solranor.im.fragments;

import com.solranor.im.components.AlertDialogListener;

class UploadCancelListener implements AlertDialogListener{

    final ComposeMomentFragment fragment;
    
    UploadCancelListener(ComposeMomentFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onButtonClick(int which) {
        if(which == 0){
            fragment.uploader.retry();
        }
    }

}
