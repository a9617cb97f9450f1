/*
 * Arguments built by createTokenArgs carry the country code, phone, a token type and a token
 * string. onViewCreated hides resend and help, then stores the token in the presenter as SMS
 * token, password token or both, according to the type. Submit sends the typed code through the
 * presenter. Success shows a toast and pops back past PhoneVerifyFragment, while failure only
 * dismisses the loading dialog.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.fragments.PhoneVerifyFragment;
import com.solranor.im.utils.KeyboardUtils;

public class VerifyTokenFragment
        extends PhoneCodeBaseFragment<PhoneContract.Presenter>
        implements PhoneContract.View2 {
    private static final String TOKEN_TYPE_KEY = "token_type";
    private static final String TOKEN_KEY = "token";

    public static Bundle createSmsTokenArgs(
            int countryCode, String phone, String token, @Nullable Bundle args
    ) {
        return createTokenArgs(TokenType.SMS_TOKEN, countryCode, phone, token, args);
    }

    public static Bundle createTokenArgs(
            TokenType type, int countryCode, String phone, String token, @Nullable Bundle args
    ) {
        // Adds the type and token on top of createArgs; e.g. createSmsTokenArgs(86, "12345", "t",
        // null) yields code 86, phone "12345", token_type 0 and token "t".
        args = createArgs(countryCode, phone, args);
        args.putInt(TOKEN_TYPE_KEY, type.getValue());
        args.putString(TOKEN_KEY, token);
        return args;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resendButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);

        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // A missing type defaults to SMS_TOKEN; a stored value matching no constant makes
        // fromValue throw IllegalArgumentException.
        TokenType tokenType = TokenType.fromValue(
                args.getInt(TOKEN_TYPE_KEY, TokenType.SMS_TOKEN.getValue())
        );
        String token = args.getString(TOKEN_KEY);
        // Without a token nothing is stored in the presenter, so on submit the typed code is sent
        // as the password token.
        if (token == null) {
            return;
        }
        if (tokenType == TokenType.PASSWORD_TOKEN) {
            presenter.showError(token);
        } else if (tokenType == TokenType.SMS_TOKEN) {
            presenter.showPhone(token);
        } else {
            // combined token: sms token and password token separated by a comma.
            String[] parts = token.split(",");
            // For example "s1,p1" stores "s1" through showPhone and "p1" through showError.
            presenter.showPhone(parts[0]);
            presenter.showError(parts[1]);
        }
    }

    @Override
    protected void onSubmit() {
        if (getContext() != null) {
            // hide keyboard.
            KeyboardUtils.hideKeyboard(getContext(), resendButton);
        }
        showLoading();
        // The typed code goes to the presenter, which sends it as the password token, unless one is
        // stored, along with the stored SMS token.
        presenter.showToken(codeInput.getText().toString());
    }

    /**
     * overrides this method to provide the title string resource.
     *
     * @return title resource id.
     */
    @Override
    protected int getTitleRes() {
        return R.string.Z4;
    }

    protected void openHome() {
        if (getActivity() == null) {
            return;
        }
        // flag 1: the phone verify entry is popped as well.
        getActivity().getSupportFragmentManager().popBackStackImmediate(PhoneVerifyFragment.class.getName(), 1);
    }

    /**
     * overrides this method to create a presenter instance.
     *
     * @return presenter instance.
     */
    @Override
    protected PhoneContract.Presenter createPresenter() {
        return new VerifyTokenPresenter(this);
    }

    @Override
    public void onVerifyFailed() {
        dismissLoadingDialog();
    }

    @Override
    public void onVerifySuccess() {
        // Closes the loading dialog, shows the success toast, then leaves the screen through
        // openHome.
        dismissLoadingDialog();
        showSuccessToast();
        openHome();
    }

    /**
     * The int values are what createTokenArgs stores in the arguments, and fromValue maps them
     * back to constants.
     */
    public enum TokenType {
        SMS_TOKEN(0),
        PASSWORD_TOKEN(1),
        SMS_PASSWORD_TOKEN(2),
        ;

        private final int value;

        TokenType(int value) {
            this.value = value;
        }

        public static TokenType fromValue(int value) {
            for (TokenType type: values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid value: " + value);
        }

        public int  getValue() {
            return value;
        }
    }
}
