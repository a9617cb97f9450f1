/*
 * Handles the password-change reply, dismissing the progress dialog on every path. On success it
 * shows a toast, saves the "auth" object if a result arrived, and posts PasswordChangeFinishTask
 * with a 2000 ms delay.
 */
package com.solranor.im.fragments;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.AccountManager;

class PasswordChangeCallback extends JsonCallback{
    
    final ChangePasswordFragment fragment;
    
    PasswordChangeCallback(ChangePasswordFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    protected void onMessage(String error){
        fragment.progressDialog.dismiss();
        fragment.showFailureToast();
    }
    
    @Override
    public void onJson(JSONObject result){
        
        try {
            fragment.progressDialog.dismiss();
            fragment.showSuccessToast();
            // A null result skips saving but still schedules the finish.
            if(result != null){
                AccountManager.getInstance().saveAuth(result.getJSONObject("auth"));
            }
            fragment.handler.postDelayed(new PasswordChangeFinishTask(PasswordChangeCallback.this), 2000);
            
        } catch (JSONException e) {
            fragment.progressDialog.dismiss();
            e.printStackTrace();
        }
        
    }
}
