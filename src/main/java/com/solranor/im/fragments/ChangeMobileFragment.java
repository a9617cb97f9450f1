/*
 * Form for changing the account's mobile number, using a country code, new number, SMS
 * verification code and password. GetSMSButton reads the country code and number through the
 * SmsFormCallback getters and writes a received code back through onCodeReceived, while
 * CountrySelectionList fills the country code. submitMobileChange checks the inputs, sends
 * ChangeMobileRequest, and on success stores the returned auth and finishes the activity. The SMS
 * button is reset on submit, pause and destroy.
 */
package com.solranor.im.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solranor.im.R;
import com.solranor.im.api.ChangeMobileRequest;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.CountrySelectedListener;
import com.solranor.im.components.CountrySelectionList;
import com.solranor.im.components.GetSMSButton;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.FontUtils;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileFragment extends Fragment implements View.OnClickListener, CountrySelectedListener, GetSMSButton.SmsFormCallback {
    /**
     * Package-private; read by the visibility checkbox listener and by submitMobileChange.
     */
    EditText passwordInput;
    private EditText phoneInput;
    private EditText countryCodeInput;
    private EditText verificationCodeInput;
    private GetSMSButton smsButton;
    private CountrySelectionList countrySelectionList;

    /**
     * Shows a dialog with a single OK button.
     */
    private void showAlert(String warning) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.withTitle(getString(R.string.alert_title))
                .withMessage(warning)
                .withPositiveButton(R.string.alert_positive_ok)
                .show();
    }

    /**
     * Returns the raw field text, which may be empty; GetSMSButton uses this and getMobile.
     */
    @Override
    public String getCountryCode() {
        return countryCodeInput.getText().toString();
    }

    @Override
    public void onCountrySelected(String countryCode) {
        countryCodeInput.setText(countryCode);
    }

    @Override
    public String getMobile() {
        return phoneInput.getText().toString();
    }

    @Override
    public void onCodeReceived(String verificationCode) {
        verificationCodeInput.setText(verificationCode);
    }

    /**
     * The code is checked before the password, so with both empty only the code alert shows; the
     * phone and country code are sent as typed.
     */
    public void submitMobileChange() {
        if (verificationCodeInput.length() == 0) {
            showAlert(getString(R.string.alert_verification_code_empty));
        } else if (passwordInput.length() == 0) {
            showAlert(getString(R.string.alert_password_empty));
        } else {
            // Reset before sending so the SMS button does not keep running during the request.
            smsButton.resetButton();
            new ChangeMobileRequest()
                    .setPassword(passwordInput.getText().toString())
                    .setPhone(phoneInput.getText().toString())
                    .setVerificationCode(verificationCodeInput.getText().toString())
                    .setCountryCode(countryCodeInput.getText().toString())
                    .setCallback(new JsonCallback() {
                        @Override
                        protected void onMessage(String errorCode) {

                        }

                        @Override
                        public void onJson(JSONObject response) {
                            try {
                                // A missing "auth" object is logged, and the activity still
                                // finishes.
                                JSONObject auth = response.getJSONObject("auth");
                                AccountManager.getInstance().updateAuth(auth);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The response can arrive after the fragment is detached, when
                            // getActivity() returns null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }).send();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the country code field opens the list, anchored below that field.
        if (v.getId() == R.id.country_code) {
            countrySelectionList.showAsDropDown(countryCodeInput);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_mobile_layout, container, false);
        smsButton = (GetSMSButton) view.findViewById(R.id.btn_get_sms);
        // Registers this fragment as the source of the country code and number.
        smsButton.setCallback(this, 3);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.sym_keyboard_glob);
        // setCompoundDrawables draws using the drawable's bounds, so a 20dp square is set first.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(getActivity(), 20), DensityUtils.dpToPx(getActivity(), 20));
        countryCodeInput = (EditText) view.findViewById(R.id.country_code);
        countryCodeInput.setCompoundDrawables(drawable, null, null, null);
        countryCodeInput.setCompoundDrawablePadding(10);
        // Country code input is limited to 4 characters and the verification code to 6.
        countryCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        countryCodeInput.setOnClickListener(this);
        phoneInput = (EditText) view.findViewById(R.id.register_new_phone);
        phoneInput.setTypeface(FontUtils.createMenksoftTypeface());
        verificationCodeInput = (EditText) view.findViewById(R.id.verification_code);
        verificationCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        verificationCodeInput.setTypeface(FontUtils.createMenksoftTypeface());
        passwordInput = (EditText) view.findViewById(R.id.password_for_change_mobile);
        passwordInput.setTypeface(FontUtils.createMenksoftTypeface());

        // pw show/hide checkbox
        CheckBox pwCheck = (CheckBox) view.findViewById(R.id.pw_visible_check);
        pwCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the transformation is changed.
                passwordInput.setSelection(passwordInput.length());
            }
        });

        countrySelectionList = new CountrySelectionList(getActivity());
        countrySelectionList.setCountrySelectedListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        smsButton.resetButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        smsButton.resetButton();
    }
}
