/*
 * Base for sign-in by code. submitCode passes the code to sendCode, whose token callback builds a
 * LoginAction: type 1 sets the token as a verification-code token, type 2 as a password token, and
 * any other type only hides loading. SignInCallback takes the reply and calls
 * handleSignInResponse, which reaches saveAccount. saveAccount replaces any signed-in account,
 * resets local flags and calls onSuccess(null).
 */
package com.solranor.im.mvp.sign;

import com.umeng.analytics.MobclickAgent;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.LoginAction;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.ContactUploadPrefs;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignInPresenter<T extends CodeContract.View2<String>> extends PhoneCodePresenter2<T> {

    protected SignInPresenter(T view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    private void requestSignIn(int type, String token) {
        LoginAction signInAction = new LoginAction();
        // For example, type 3 sends no request and only hides loading, if a view is attached.
        switch (type) {
            case 1:
                signInAction.setVerificationCodeToken(token);
                break;
            case 2:
                signInAction.setPasswordToken(token);
                break;
            default:
                if (viewRef.get() != null) {
                    viewRef.get().hideLoading();
                }
                return;
        }
        HttpRequestManager.getInstance().attachToView(viewRef.get(), signInAction, new SignInCallback(this));
    }

    @Override
    public void submitCode(int type, String code) {
        // With no view, the code is not sent at all.
        if (viewRef.get() == null) {
            return;
        }
        sendCode(type, code, token -> requestSignIn(type, token));
    }

    private void saveAccount(JSONObject accountData) throws JSONException {
        // The name cache and any previous account are cleared before the new account data is
        // stored.
        AccountNameCache.getInstance().clearCache();
        if (AccountManager.getInstance().getAccount() != null) {
            AccountManager.getInstance().clearAccount();
        }
        AccountManager.getInstance().updateAccount(accountData);
        AccountManager.getInstance().syncSimpleAccount();
        // Sign-in marks contacts as uploaded, whereas registration marks them as registered.
        ContactUploadPrefs.setContactUploaded(ZugaIM.getInstance(), true);
        /* 重置数据同步状态 */
        PropertyStore.setFlag("data_sync_1", false);
        /* 记录登录用户数据 */
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            MobclickAgent.onProfileSignIn(account.getAccountID() + "");
        }
        // The teenager password is cleared on every successful sign-in.
        PropertyStore.clearTeenagerPassword();
        if (viewRef.get() != null) {
            // onSuccess receives null here, while the reset flow passes its token.
            viewRef.get().onSuccess(null);
        }
    }

    /**
     * Static so that SignInCallback can reach the private saveAccount; a JSONException thrown here
     * goes back to that callback, which hides loading through onMessage.
     */
    static void handleSignInResponse(final SignInPresenter presenter, JSONObject accountData) throws JSONException {
        presenter.saveAccount(accountData);
    }
}
