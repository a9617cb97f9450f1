/*
 * Button 0 asks the fragment's uploader to retry. Any other button marks the activity
 * RESULT_CANCELED and finishes it, so the caller learns that the moment was not posted.
 */
package com.solranor.im.fragments;

import android.app.Activity;

import com.solranor.im.components.AlertDialogListener;

class SubmitFailureDialogListener implements AlertDialogListener{
    
    final MomentSubmitCallback  callback;
    
    SubmitFailureDialogListener(MomentSubmitCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void onButtonClick(int which) {
        if(which == 0){
            callback.fragment.uploader.retry();
        }
        else{ // report submit failure and close
            callback.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
            callback.fragment.getActivity().finish();
        }
        
    }

}
