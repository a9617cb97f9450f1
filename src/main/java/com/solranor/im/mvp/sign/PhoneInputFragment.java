/*
 * Form with phone and password fields and the register link hidden. Submitting parses the phone
 * field as an integer and opens PopToResultFragment with the password and this screen's arguments.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.mvp.base.Lifecycle;

public class PhoneInputFragment extends AccountFormBaseFragment<Lifecycle> {


    @Override
    protected void onSubmit() {
        // Integer.valueOf throws NumberFormatException for non-digit text or values beyond int
        // range, such as "3000000000".
        startFragment(PopToResultFragment.class, PopToResultFragment.newInstance(Integer.valueOf(phoneInput.getText().toString()), passwordInput.getText().toString(), getArguments()));
    }

    @Override
    protected int getTitleRes() {
        return R.string.Y4;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerLink.setVisibility(View.GONE);
        showLeftButton();
    }
}
