/*
 * Registers a new account. saveProfile stores the profile data and token, and submitRegistration
 * sends them with the password in a SignIn request. A successful reply stores the account, marks
 * contacts as registered, resets the data_sync_1 flag, records an analytics sign-in and notifies
 * the view. A failure message or a malformed reply calls onRegisterFailed.
 */
package com.solranor.im.mvp.sign;

import com.umeng.analytics.MobclickAgent;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.SignIn;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.ContactUploadPrefs;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSubmitPresenter extends BasePresenter<SignContracts.RegisterView> implements SignContracts.RegisterPresenter {
    /**
     * These fields are set only by saveProfile and stay null or 0 until it runs.
     */
    private String nickname;
    private int gender;
    private int marriage;
    private String birthday;
    private String portrait;
    private String token;


    protected RegisterSubmitPresenter(SignContracts.RegisterView view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void saveProfile(String token, String nickname, int gender, int marriage, String birthday, String portrait) {
        this.nickname = nickname;
        this.gender = gender;
        this.marriage = marriage;
        this.birthday = birthday;
        this.portrait = portrait;
        this.token = token;
    }

    @Override
    public void submitRegistration(String password) {
        // With no view attached, no request is sent and no callback runs.
        if (viewRef.get() == null) {
            return;
        }

        SignIn signInAction = new SignIn();
        signInAction.setNickName(nickname);
        signInAction.setGender(gender);
        signInAction.setMarriage(marriage);
        signInAction.setBirthday(birthday);
        signInAction.setProfile(portrait);
        signInAction.setVerificationCodeToken(token);
        signInAction.setPassword(password);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), signInAction, new HttpRequestManager.JsonCallback() {

            @Override
            protected void onMessage(String message) {
                if (viewRef.get() != null) {
                    viewRef.get().onRegisterFailed();
                }
            }

            @Override
            public void onJson(JSONObject data) {
                // The static helper only forwards to the private saveAccount on this presenter.
                RegisterSubmitPresenter.handleRegisterResponse(RegisterSubmitPresenter.this, data);
            }
        });
    }

    static void handleRegisterResponse(final RegisterSubmitPresenter presenter, JSONObject accountData) {
        presenter.saveAccount(accountData);
    }

    /**
     * 保存用户信息
     */
    private void saveAccount(JSONObject data) {
        try {
            // A reply without an "account" object throws here, before any account state is
            // touched, and leads to onRegisterFailed.
            JSONObject accountData = data.getJSONObject("account");
            AccountManager.getInstance().updateAccount(accountData);
            // The account is updated before the sync runs and before getAccount reads it back for
            // analytics.
            AccountManager.getInstance().syncSimpleAccount();
            ContactUploadPrefs.setContactRegistered(ZugaIM.getInstance(), true);
            /* 重置数据同步状态 */
            PropertyStore.setFlag("data_sync_1", false);
            /* 记录登录用户数据 */
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                // Appending "" turns the numeric account id into the string that the analytics
                // sign-in takes.
                MobclickAgent.onProfileSignIn(account.getAccountID() + "");
            }
            if (viewRef.get() != null) {
                viewRef.get().onRegisterSucceeded();
            }
        } catch (JSONException e) {
            // The failure callback is skipped when the view is gone.
            if (viewRef.get() != null) {
                viewRef.get().onRegisterFailed();
            }
        }
    }
}
