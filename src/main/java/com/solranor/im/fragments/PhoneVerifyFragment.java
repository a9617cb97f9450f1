/*
 * Shows the account's mobile and runs a two-step flow that changes it through EventBus events. The
 * button sends EditMobileCheckAction; its MobileCodeCallback opens PhoneInputFragment and
 * registers the shared AuthEventSubscriber. A CheckResultEvent carrying a verification-code token
 * stores that token and opens SignInFragment. A later event carrying a password token sends
 * EditMobileAction with both tokens, updates the stored auth and pops back to SettingsFragment.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.actions.EditMobileAction;
import com.solranor.im.actions.EditMobileCheckAction;
import com.solranor.im.events.CheckResultEvent;
import com.solranor.im.events.EmptyEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.sign.SignInFragment;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyFragment extends BaseToolbarFragment {
    /**
     * There is one subscriber per fragment, reached by MobileCodeCallback through getSubscriber,
     * so both sides register and unregister the same object.
     */
    private final AuthEventSubscriber subscriber = new AuthEventSubscriber();

    static AuthEventSubscriber getSubscriber(PhoneVerifyFragment fragment) {
        return fragment.subscriber;
    }

    /** The subscriber stops with the screen (it stays registered while screens on top of it verify). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    class AuthEventSubscriber {
        /**
         * Set by a verification-code event and read by a password event. It is null until then, so
         * a password token that arrives first sends a null token.
         */
        private String pendingMobile;

        void clearPendingMobile(){
            pendingMobile=null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CheckResultEvent event){
            if(event==null){
                return;
            }
            if(event.getVerificationCodeToken()!=null){
                pendingMobile=event.getVerificationCodeToken();
                Bundle bundle=new Bundle();
                startFragment(SignInFragment.class,bundle);
            }else if(event.getPasswordToken()!=null){
                showLoading();
                EditMobileAction action=new EditMobileAction().setPasswordToken(event.getPasswordToken())
                        .setToken(pendingMobile);
                HttpRequestManager.getInstance().attachToFragment(PhoneVerifyFragment.this, action, new HttpRequestManager.JsonCallback(){
                    @Override
                    protected void onMessage(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            // A reply without "auth" throws JSONException, which is rethrown
                            // unchecked. Otherwise the stored auth is replaced, EmptyEvent is
                            // posted and the stack pops to SettingsFragment.
                            JSONObject auth=json.getJSONObject("auth");
                            AccountManager.getInstance().updateAuth(auth);
                            EventBus.getDefault().post(new EmptyEvent());
                            showSuccessToast();
                            popBackStackTo(SettingsFragment.class.getName(),0);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.M1,container,false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Account account=AccountManager.getInstance().getAccount();
        // Without an account or a stored mobile the method returns early, leaving the text unset
        // and the button without a listener.
        if(account==null){
            return;
        }
        VerticalTextView textView = (VerticalTextView) view.findViewById(R.id.Tc);
        String mobile=account.getMobile();
        if(TextUtils.isEmpty(mobile)){
            return;
        }
        textView.setText(getString(R.string.Vc,mobile));
        ((VerticalButton)view.findViewById(R.id.Xa)).setOnClickListener((v) -> {
            requestVerificationCode(v);
        });
    }

    private void requestVerificationCode(View view){
        // Unregistered before each new request so the callback can register it again with its
        // pending value cleared.
        if(EventBus.getDefault().isRegistered(subscriber)){
            EventBus.getDefault().unregister(subscriber);
        }
        showLoading();
        HttpRequestManager.getInstance().attachToFragment(this, new EditMobileCheckAction(), new MobileCodeCallback(this));
    }
}
