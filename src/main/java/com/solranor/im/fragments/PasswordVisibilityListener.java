/*
 * Shows the new-password field as plain text while the checkbox is checked and masks it when
 * unchecked. Afterwards it places the cursor at the end, so an 8-character password leaves the
 * caret after index 8.
 */
package com.solranor.im.fragments;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener{

    final ChangePasswordFragment fragment;
    
    PasswordVisibilityListener(ChangePasswordFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            fragment.newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
        }
        else{
            fragment.newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        fragment.newPassword.setSelection(fragment.newPassword.length());
    }

}
