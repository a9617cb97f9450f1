/*
 * Posted 2000 ms after success by PasswordChangeCallback; it finishes the activity through the
 * callback's fragment reference.
 */
package com.solranor.im.fragments;

class PasswordChangeFinishTask implements Runnable{

    final PasswordChangeCallback callback;
    
    PasswordChangeFinishTask(PasswordChangeCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.fragment.getActivity().finish();
        
    }

}
