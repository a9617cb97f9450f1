/*
 * Second registration step: takes the profile values from the fragment arguments, collects the
 * country code, mobile number, SMS verification code and password, and submits the registration. A
 * finish tap registers the SMS receiver. submitRegistration then validates the inputs, copies them
 * into registrationData, fetches a token through ApiClient once if none is stored, and calls
 * sendRegisterRequest with jsonHandler as the callback. A JSON reply updates AccountManager and
 * opens TabActivity. GetSMSButton reads the country code and mobile through this fragment's
 * getters and pushes a received code into codeEdit.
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
import android.widget.ImageButton;

import com.http.ApiCallback;
import com.http.ApiClient;
import com.solranor.im.R;
import com.solranor.im.api.RegisterRequestBuilder;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.CountrySelectedListener;
import com.solranor.im.components.CountrySelectionList;
import com.solranor.im.components.GetSMSButton;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.models.RegistrationData;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.FontUtils;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneFragment extends Fragment
        implements View.OnClickListener, CountrySelectedListener, GetSMSButton.SmsFormCallback {

    protected EditText phoneEdit, passwordEdit, countryCodeEdit;
    private CountrySelectionList countrySelectionList;
    /**
     * Holds the arguments from the profile step plus the inputs copied at submit time. The token
     * stays set across later submits.
     */
    RegistrationData registrationData;
    LoadingDialog loadingDialog;
    EditText codeEdit;
    private GetSMSButton smsButton;
    protected final int MAX_CODE_LENGTH_PLACEHOLDER = 20;
    /**
     * Both reply kinds dismiss loadingDialog. Only a JSON object goes on to
     * handleRegisterResponse; a plain message just ends the wait.
     */
    JsonCallback jsonHandler = new JsonCallback() {
        @Override
        protected void onMessage(String message) {
            loadingDialog.dismiss();
        }

        @Override
        public void onJson(JSONObject object) {
            loadingDialog.dismiss();
            handleRegisterResponse(object);
        }
    };

    /**
     * A JSONException is logged and the user stays on this screen; navigation to TabActivity
     * happens only once the account is stored.
     */
    private void handleRegisterResponse(JSONObject response) {
        try {
            // getJSONObject throws if "account" is missing or is not an object, and that ends in
            // the catch below.
            AccountManager.getInstance().updateAccount(response.getJSONObject("account"));
            AccountManager.getInstance().syncSimpleAccount();

        } catch (JSONException e) {
            loadingDialog.dismiss();
            e.printStackTrace();
            return;
        }

        // Reached only after both AccountManager calls return without throwing. true is passed to
        // navigate.
        ActivityLauncher.navigate(getActivity(), TabActivity.class, true);
    }


    /**
     * Order matters here. Inputs are copied only after validateInput passes, and loadingDialog is
     * shown before the asynchronous token call so that each callback path has a dialog to dismiss.
     */
    private void submitRegistration() {
        if (validateInput()) {

            loadingDialog.show();
            registrationData.setCountryCode(countryCodeEdit.getText().toString());
            registrationData.setMobile(phoneEdit.getText().toString());
            registrationData.setVerificationCode(codeEdit.getText().toString());
            registrationData.setPassword(passwordEdit.getText().toString());

            // The token is fetched once and reused; later submits skip the token request. A failed
            // token request dismisses loadingDialog.
            if (registrationData.getToken() == null) {
                // The success body is stored verbatim as the token before the register request is
                // sent. The 0 and the trailing null are passed to ApiClient as they are.
                ApiClient.request(0, registrationData.getRegisterPath(),
                        new ApiCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String responseBody) {
                                if (isSuccess) {
                                    registrationData.setToken(responseBody);
                                    sendRegisterRequest();
                                } else {
                                    loadingDialog.dismiss();
                                }
                            }
                        }, null);
            } else {
                sendRegisterRequest();
            }
        }
    }

    /**
     * Builds the request from registrationData, except the verification code, which is read from
     * codeEdit at send time. DeviceInfo is rebuilt on every send, and birthday is held but not
     * passed to the builder.
     */
    final void sendRegisterRequest() {
        new RegisterRequestBuilder()
                .setCountryCode(registrationData.getCountryCode())
                .setMobile(registrationData.getMobile())
                .setNickName(registrationData.getNickName())
                .setVerificationCode(codeEdit.getText().toString())
                .setDeviceInfo(DeviceInfoUtils.buildDeviceInfo())
                .setToken(registrationData.getToken())
                .setGender(registrationData.getGender())
                .setMarriage(registrationData.getMarriage())
                .setPassword(registrationData.getPassword())
                .setProfileImage(registrationData.getProfileImage())
                .setCallback(jsonHandler)
                .execute();
    }

    /**
     * Supplies the live field text to the SmsFormCallback caller.
     */
    @Override
    public String getCountryCode() {
        return countryCodeEdit.getText().toString();
    }

    /**
     * Called by countrySelectionList after a pick. It replaces any typed code, and the 4-character
     * filter still applies.
     */
    @Override
    public void onCountrySelected(String code) {
        countryCodeEdit.setText(code);
    }

    @Override
    public String getMobile() {
        return phoneEdit.getText().toString();
    }

    /**
     * Fills the code field automatically. The user can still edit it before tapping finish.
     */
    @Override
    public void onCodeReceived(String code) {
        this.codeEdit.setText(code);
    }

    /**
     * Validate input data
     *
     * @return true if it's valid data set, false otherwise
     */
    protected boolean validateInput() {
        // Checks in order: a non-empty phone, a password of at least 6 characters, and a
        // 6-character code. Only the first failure shows a non-cancelable alert, whose button
        // refocuses that field with the cursor at the end. For example, a 5-character password
        // fails even when the code is valid.
        boolean isValid = false;
        if (phoneEdit.length() == 0) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_mobile_wrong))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_positive_ok))
                    .setListener(new AlertDialogListener() {
                        @Override
                        public void onDialogAction(int action) {
                            phoneEdit.requestFocus();
                            phoneEdit.setSelection(phoneEdit.length());
                        }
                    })
                    .show();

        } else if (passwordEdit.length() < 6) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_password_too_short))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_positive_ok))
                    .setListener(new AlertDialogListener() {
                        @Override
                        public void onDialogAction(int action) {
                            passwordEdit.requestFocus();
                            passwordEdit.setSelection(passwordEdit.length());
                        }
                    })
                    .show();
        } else if (codeEdit.length() == 0 || codeEdit.length() != 6) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_verification_code_invalid))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_positive_ok))
                    .setListener(new AlertDialogListener() {
                        @Override
                        public void onDialogAction(int action) {
                            codeEdit.requestFocus();
                            codeEdit.setSelection(codeEdit.length());
                        }
                    })
                    .show();

        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Required by SmsFormCallback. Nothing happens when the SMS is sent.
     */
    public void onSmsSent() {
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.country_code) {
            // Opens the country list anchored below the code field.
            countrySelectionList.showAsDropDown(countryCodeEdit);

        } else if (view.getId() == R.id.btn_finish) {
            // The SMS receiver starts listening on every finish tap, even when validation then fails.
            smsButton.registerSmsReceiver();
            submitRegistration();
        }

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.register_phone_layout, container, false);

        loadingDialog = new LoadingDialog(getActivity());

        // getArguments must return a bundle or the next lines throw. Missing int keys read as 0,
        // not -1.
        Bundle bundle = getArguments();

        registrationData = new RegistrationData();
        registrationData.setMarriage(bundle.getInt("marriage"));
        registrationData.setNickName(bundle.getString("nickName"));
        registrationData.setGender(bundle.getInt("gender"));
        registrationData.setProfileImage(bundle.getString("profile"));
        registrationData.setBirthday(bundle.getString("birthday"));

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.sym_keyboard_glob);
        // setCompoundDrawables needs explicit bounds, so the globe icon is sized to 20dp square.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(getActivity(), 20), DensityUtils.dpToPx(getActivity(), 20));

        countryCodeEdit = (EditText) view.findViewById(R.id.country_code);
        countryCodeEdit.setCompoundDrawables(drawable, null, null, null);
        countryCodeEdit.setCompoundDrawablePadding(10);
        // Country codes are capped at 4 characters.
        countryCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        countryCodeEdit.setOnClickListener(this);

        phoneEdit = (EditText) view.findViewById(R.id.register_phone);
        phoneEdit.setTypeface(FontUtils.createMenksoftTypeface());

        codeEdit = (EditText) view.findViewById(R.id.verification_code);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeEdit.setTypeface(FontUtils.createMenksoftTypeface());

        passwordEdit = (EditText) view.findViewById(R.id.register_password);
        passwordEdit.setTypeface(FontUtils.createMenksoftTypeface());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.pw_visible_check);
        // Switches between plain and masked password text, then puts the cursor back at the end of
        // the field.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.length());
            }
        });

        countrySelectionList = new CountrySelectionList(getActivity());
        countrySelectionList.setCountrySelectedListener(this);

        ImageButton finishButton = (ImageButton) view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        smsButton = (GetSMSButton) view.findViewById(R.id.btn_get_sms);
        // Registers this fragment as the button's form source for getCountryCode, getMobile and
        // onCodeReceived.
        smsButton.setCallback(this, 1);


        return view;

    }

}
