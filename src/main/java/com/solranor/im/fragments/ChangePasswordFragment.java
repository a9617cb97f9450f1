/*
 * Builds the change-password form and checks it before sending. validateInput tests the two fields
 * and shows an alert for the first rule that fails. submitPasswordChange sends a
 * ChangePasswordRequest whose PasswordChangeCallback uses the fragment's package-visible
 * progressDialog and handler. The new-password field is also reached by
 * PasswordVisibilityListener. onCreateView must run first, because it sets every field that the
 * other methods read.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solranor.im.R;
import com.solranor.im.api.ChangePasswordRequest;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.utils.FontUtils;
import com.solranor.widgets.VerticalTextView;

public class ChangePasswordFragment extends BaseFragment {
    
    private EditText oldPassword;
    
    /**
     * Package-visible because PasswordVisibilityListener switches this field between masked and
     * plain text.
     */
    EditText newPassword;
    
    /**
     * Applies to both fields: a 5-character entry fails and a 6-character entry passes.
     */
    private static final int MIN_LENGTH = 6;
    
    LoadingDialog progressDialog;
    
    /**
     * Created in onCreateView, so PasswordChangeCallback's delayed finish task runs on that
     * thread's looper.
     */
    Handler handler;
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.change_password_layout,container,
                false);

        oldPassword = (EditText)v.findViewById(R.id.old_password);
        newPassword = (EditText)v.findViewById(R.id.new_password);
        oldPassword.setTypeface(FontUtils.createMenksoftTypeface());
        newPassword.setTypeface(FontUtils.createMenksoftTypeface());
        VerticalTextView pwHelpView = (VerticalTextView)v.findViewById(R.id.change_pw_help);
        pwHelpView.setText(getString(R.string.change_password_help));
        CheckBox pwCheck = (CheckBox)v.findViewById(R.id.pw_visible_check);
        // The checkbox changes only the new-password field; the old password stays as the layout
        // defines it.
        pwCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        progressDialog = new LoadingDialog(getActivity());
        handler = new Handler();
        return v;
    }

    /**
     * Rules are checked in order (old too short, new too short, new equals old), and only the
     * first failure is shown. For example, "abc123" for both fields passes the length checks and
     * fails on equality.
     */
    public boolean validateInput(){
        boolean isValid = false;
        //check if old password is at least 6 characters
        if(oldPassword.length() < MIN_LENGTH){
            new AlertDialogBuilder(getActivity()).
            setMessage(getString(R.string.old_password_error)).
            setPositiveText(getString(R.string.alert_positive_know)).
            setCancelable(false).
            show();
        }
        else if(newPassword.length() < MIN_LENGTH){
            new AlertDialogBuilder(getActivity()).
            setMessage(getString(R.string.new_password_too_short)).
            setPositiveText(getString(R.string.alert_positive_know)).
            setCancelable(false).
            show();
        }
        else if(oldPassword.getText().toString().equals(newPassword.getText().toString())){
            new AlertDialogBuilder(getActivity()).
            setMessage(getString(R.string.new_password_equals_old)).
            setPositiveText(getString(R.string.alert_positive_know)).
            setCancelable(false).
            show();
        }
        else{
            isValid = true;
        }
        return isValid;
    }
    
    public void submitPasswordChange(){
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOldPassword(oldPassword.getText().toString()).
        setNewPassword(newPassword.getText().toString()).
        setCallback(new PasswordChangeCallback(this)).send();
    }
    
    @Override
    public void onDestroy(){
        // The dialog is dismissed and the reference cleared only if it is still showing.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
