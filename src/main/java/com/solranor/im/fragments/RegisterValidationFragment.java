/*
 * Registration screen that takes an SMS verification code for a number passed in the fragment
 * arguments and submits the full registration. onCreateView loads every profile and account value
 * from the arguments into registrationData and sets the activity title to the number.
 * resendSmsCode fetches a token through ApiClient, and on success submitRegistration sends the
 * register request with the typed code. A JSON reply goes to handleRegisterResponse, which stores
 * the account, sets the logged_in flag and opens TabActivity.
 */
package com.solranor.im.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.http.ApiCallback;
import com.http.ApiClient;
import com.solranor.im.R;
import com.solranor.im.api.RegisterRequestBuilder;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.models.RegistrationData;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.PropertyStore;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterValidationFragment extends Fragment {

    private EditText codeEdit;
    private RegistrationData registrationData;
    LoadingDialog loadingDialog;
    /**
     * Exact code length that isCodeComplete checks for.
     */
    private static final int CODE_LENGTH = 6;

    /**
     * Either reply kind dismisses loadingDialog. Only JSON goes on to the account handling.
     */
    JsonCallback registerCallback = new JsonCallback() {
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
     * Saves the fresh token on registrationData, then sends it with whatever code is in codeEdit
     * at that moment. Birthday is held but not passed to the builder.
     */
    private void submitRegistration(String token) {

        registrationData.setToken(token);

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
                .setCallback(registerCallback)
                .execute();
    }

    /**
     * If parsing throws, the user is not marked logged in and stays on this screen.
     */
    private void handleRegisterResponse(JSONObject response) {
        try {
            AccountManager.getInstance().updateAccount(response.getJSONObject("account"));
            AccountManager.getInstance().syncSimpleAccount();

        } catch (JSONException e) {
            loadingDialog.dismiss();
            e.printStackTrace();
            return;
        }

        // Set only after the account update and sync both succeed.
        PropertyStore.setFlag("logged_in", true);
        ActivityLauncher.navigate(getActivity(), TabActivity.class, true);
    }

    /**
     * Each call fetches a new token from the register path and, on success, submits the
     * registration at once. No separate SMS request is made here.
     */
    public void resendSmsCode() {
        // If the token request fails, loadingDialog is dismissed.
        loadingDialog.show();
        ApiClient.request(0,
                registrationData.getRegisterPath(),
                new ApiCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String responseBody) {
                        if (isSuccess) {
                            submitRegistration(responseBody);
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                },
                null);
    }

    public boolean isCodeComplete() {
        // True only for exactly 6 characters. codeEdit has no length filter in this fragment, so 7
        // or more characters also give false.
        return codeEdit.getText().toString().length() == CODE_LENGTH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.register_validation_layout, container, false);
        registrationData = new RegistrationData();

        // The arguments must be present. Missing int keys such as gender read as 0.
        Bundle bundle = getArguments();

        registrationData.setCountryCode(bundle.getString("countryCode"));
        registrationData.setMobile(bundle.getString("mobile"));
        registrationData.setMarriage(bundle.getInt("marriage"));
        registrationData.setNickName(bundle.getString("nickName"));
        registrationData.setGender(bundle.getInt("gender"));
        registrationData.setProfileImage(bundle.getString("profile"));
        registrationData.setBirthday(bundle.getString("birthday"));
        registrationData.setPassword(bundle.getString("password"));

        codeEdit = (EditText) view.findViewById(R.id.register_validate_code);
        // The title uses the stored country code as the prefix.
        getActivity().setTitle("+" + registrationData.getCountryCode() + " " + registrationData.getMobile());

        // The null check only guards setBounds. A null drawable still reaches
        // setCompoundDrawables, which then shows no left icon.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_sms);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 20), DensityUtils.dpToPx(getContext(), 20));
        }

        codeEdit.setCompoundDrawables(drawable, null, null, null);
        codeEdit.setCompoundDrawablePadding(10);

        VerticalTextView t1 = (VerticalTextView) view.findViewById(R.id.register_validate_help);
        t1.setText(getString(R.string.validation_help));

        // Created at the end of onCreateView, so resendSmsCode and the callbacks need the view to
        // be created first.
        loadingDialog = new LoadingDialog(getActivity());

        return view;
    }

}
