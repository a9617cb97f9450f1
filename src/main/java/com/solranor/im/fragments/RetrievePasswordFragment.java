/*
 * Collects a mobile number and country code and asks the server to start a password reset. The
 * country code field opens a CountrySelectionList dropdown on click, and a selection updates both
 * countryCode and the field's text. requestPasswordReset rejects an empty number with a dialog.
 * Otherwise it sends a PasswordResetRequest and, on a JSON reply, opens SubmitNewPasswordActivity
 * with the number and country code.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solranor.im.R;
import com.solranor.im.request.PasswordResetRequest;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.CountrySelectedListener;
import com.solranor.im.components.CountrySelectionList;
import com.solranor.im.activities.SubmitNewPasswordActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

public class RetrievePasswordFragment extends BaseFragment implements View.OnClickListener,
        CountrySelectedListener {

    /**
     * Used until the user picks a country, after which onCountrySelected overwrites it.
     */
    int countryCode = 86;
    private CountrySelectionList countrySelectionList;
    private EditText countryCodeField;
    EditText mobileField;

    /**
     * Only checks that the field is non-empty, so any text passes, including spaces. On failure
     * the dialog's OK button puts focus back in the field with the cursor at the end.
     */
    private boolean validateMobileInput() {
        boolean inputOk = false;
        if (mobileField.getText().length() == 0) {
            new AlertDialogBuilder(getActivity()).setMessage(
                    getString(R.string.alert_mobile_wrong)).setCancelable(false).setPositiveButton(
                    getString(R.string.alert_positive_ok)).setListener(new AlertDialogListener() {
                @Override
                public void onPositiveClick(int which) {
                    mobileField.requestFocus();
                    mobileField.setSelection(mobileField.length());
                }
            }).show();
        } else {
            inputOk = true;
        }
        return inputOk;
    }

    public void requestPasswordReset() {
        if (validateMobileInput()) {
            final String mobile = mobileField.getText().toString();
            new PasswordResetRequest().setCountryCode(String.valueOf(countryCode))
                    .setMobile(mobile)
                    .setCallback(new JsonCallback() {
                        @Override
                        public void onJson(JSONObject response) {
                            Bundle data = new Bundle();
                            // The number the code was sent to is passed on, so edits made while
                            // the request is in flight are ignored.
                            data.putString("registered_mobile", mobile);
                            // Unlike mobile, countryCode is read from the field when the reply
                            // arrives, so it reflects a selection made after the request was sent.
                            data.putInt("country_code", countryCode);

                            ActivityLauncher.navigate(getActivity(),
                                    SubmitNewPasswordActivity.class, true, data);
                        }

                        // Errors get no handling here and the user stays on this screen.
                        @Override
                        protected void onMessage(String errorMessage) {
                        }
                    }).execute();
        }
    }

    @Override
    public void onCountrySelected(String code) {
        // parseInt throws on text that is not a number. A code of "44" sets countryCode to 44 and
        // shows "+44".
        countryCode = Integer.parseInt(code);
        countryCodeField.setText("+" + code);
    }

    @Override
    public void onClick(View v) {
        // Only the country code field reacts, and it anchors the dropdown below itself.
        if (v.getId() == R.id.country_code) {
            countrySelectionList.showAsDropDown(countryCodeField);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.retrieve_password_layout, container, false);

        countryCodeField = (EditText) view.findViewById(R.id.country_code);
        mobileField = (EditText) view.findViewById(R.id.mobile_field);

        countryCodeField.setOnClickListener(this);
        // Caps the field at four characters, room for "+" and three digits such as "+852".
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(4);
        countryCodeField.setFilters(filters);

        // Built once per view, the list reports choices back through onCountrySelected.
        countrySelectionList = new CountrySelectionList(getActivity());
        countrySelectionList.setCountrySelectedListener(this);

        return view;
    }
}
