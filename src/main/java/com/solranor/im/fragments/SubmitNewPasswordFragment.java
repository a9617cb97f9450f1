/*
 * Collects a password reset. It shows the mobile number with its country code from the arguments,
 * takes a verification code and a new password, and lets a checkbox show or hide the password. A
 * host reads the entered values through the getters once validatePassword returns true. The code
 * and password getters and validatePassword use fields set in onCreateView, so they need the view
 * to exist before they are called.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;

/**
 * The new password of a mobile that got a reset code: the mobile (arguments "registered_mobile" and
 * "country_code"), the SMS code and the new password, of at least 8 characters.
 */
public class SubmitNewPasswordFragment extends Fragment {
    private static final int MIN_LENGTH = 8;

    private EditText codeInput;
    private EditText passwordInput;

    public String getMobile() {
        // requireArguments throws when the fragment was created without arguments; a bundle
        // without the key yields null here, and the mobile field would then read "null".
        return requireArguments().getString("registered_mobile");
    }

    public String getCountryCode() {
        // A missing country_code falls back to 86, so the mobile field reads "+86 " followed by
        // the number.
        return String.valueOf(requireArguments().getInt("country_code", 86));
    }

    public String getVerificationCode() {
        return codeInput.getText().toString();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    /**
     * Alerts the first field that is not valid: a 6-digit code, then a password of at least 8 characters.
     */
    public boolean validatePassword() {
        // The LengthFilter set in onCreateView caps the code at 6 characters, so this check fails
        // only for a shorter code, for example one of 5 characters.
        if (codeInput.length() != 6) {
            new AlertDialogBuilder(getActivity()).setMessage(getString(R.string.alert_verification_code_invalid))
                    .setPositiveButton(getString(R.string.alert_positive_know)).show();
            return false;
        }
        // Runs only after the code passed, so at most one alert shows per call; a 7-character
        // password is refused, and an 8-character one passes.
        if (passwordInput.length() < MIN_LENGTH) {
            new AlertDialogBuilder(getActivity()).setMessage(getString(R.string.alert_password_too_short))
                    .setPositiveButton(getString(R.string.alert_positive_know)).show();
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.submit_new_password_layout, container, false);
        ((TextView) view.findViewById(R.id.mobile_field)).setText("+" + getCountryCode() + " " + getMobile());
        codeInput = view.findViewById(R.id.verification_code);
        // The cap keeps the input at the length validatePassword expects; longer pasted or typed
        // text is cut at 6 characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordInput = view.findViewById(R.id.new_password);
        CheckBox visible = view.findViewById(R.id.pw_visible_check);
        visible.setOnCheckedChangeListener((button, checked) -> {
            // Changing the transformation method moves the cursor, so the selection is put back at
            // the end of the text to keep typing where it was.
            passwordInput.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.length());
        });
        return view;
    }
}
