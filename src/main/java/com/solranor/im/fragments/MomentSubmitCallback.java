/*
 * Handles the server reply to a moment submission. A JSON reply clears the text and the saved
 * draft, sets RESULT_OK and finishes the activity. An error message shows a dialog whose choice
 * SubmitFailureDialogListener handles, either retrying the upload or cancelling.
 */
package com.solranor.im.fragments;

import android.app.Activity;

import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

class MomentSubmitCallback extends JsonCallback{

    final ComposeMomentFragment fragment;
    
    MomentSubmitCallback(ComposeMomentFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    protected void onMessage(String error){
        new AlertDialogBuilder(fragment.getActivity())
        .setMessage(fragment.getString(R.string.alert_moment_submit_failure))
        .setPositiveTextRes(R.string.alert_positive_agree)
        .setNegativeTextRes(R.string.alert_negative)
        .setListener(new SubmitFailureDialogListener(this))
        .show();
    }
    
    @Override
    public void onJson(JSONObject result){
        fragment.textInput.setText("");
        fragment.clearDraft();
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
