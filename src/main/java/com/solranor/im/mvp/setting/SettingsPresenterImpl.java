/*
 * Drives the account deletion screen through SettingModelImpl. Each resume reloads and caches the
 * deletion notice, and a button tap fetches the mobile info for the view. A CheckResultEvent opens
 * a confirmation dialog whose confirm sends the deletion with the event's tokens, after which
 * LogoutCallback signs the user out.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.events.CheckResultEvent;
import com.solranor.im.mvp.base.BaseObjectCallback;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AlertMessage;
import com.solranor.im.mvp.bean.parser.MobileParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示类实现类
 */
public class SettingsPresenterImpl extends BasePresenter<MobileSettingView> implements SignOutView {
    private final MobileSettingApi model;
    private AlertMessage deviceInfo;

    protected SettingsPresenterImpl(MobileSettingView view) {
        super(view);
        model = new SettingModelImpl();
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Keeps the event bus on, which the @Subscribe handler below needs in order to receive
        // CheckResultEvent.
        return true;
    }

    @Override
    public void onSignOutFailed() {
        viewRef.get().showWait(true, "checkDestroy");
        // Request code 1 marks the mobile info request; the resume refresh uses 0 and the deletion
        // uses 2.
        model.requestMobileInfo(1, new BaseObjectCallback<MobileParser>() {
            @Override
            public MvpView getView() {
                return viewRef.get();
            }

            @Override
            protected void onCompleteHook(int requestCode) {
                super.onCompleteHook(requestCode);
                // Uses the same tag as showWait above, so this indicator and the refresh indicator
                // are hidden independently.
                viewRef.get().hideWait("checkDestroy");
            }

            @Override
            protected void onObjectLoaded(int requestCode, MobileParser data) {
                viewRef.get().showMobileInfo(data);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResultEvent(final CheckResultEvent event) {
        ConfirmDialogFragment dialog = viewRef.get().newDialog();
        // deviceInfo stays null until a status refresh succeeds, and until then the dialog shows
        // without a title.
        if (deviceInfo != null) {
            dialog.setTitle(deviceInfo.getSuccessAlert());
        }
        dialog.setPositiveText(R.string.T2);
        dialog.setNegativeVisible(false);
        dialog.setResultListener(which -> onConfirmUnbind(event, which));
        dialog.showOnTopActivity();
    }

    private void onConfirmUnbind(CheckResultEvent event, int which) {
        // Only result 0 sends the deletion; the model drops an empty verification code token.
        if (which == 0) {
            model.updateMobile(2, event.getPasswordToken(), event.getVerificationCodeToken(), new LogoutCallback(this));
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        viewRef.get().showWait(true, "refreshData");
        model.requestMobileStatus(0, new BaseObjectCallback<AlertMessage>() {
            @Override
            public MvpView getView() {
                return viewRef.get();
            }

            @Override
            protected void onCompleteHook(int requestCode) {
                super.onCompleteHook(requestCode);
                viewRef.get().hideWait("refreshData");
            }

            @Override
            protected void onObjectLoaded(int requestCode, AlertMessage data) {
                // Cached so the confirmation dialog can use its success text as the title.
                deviceInfo = data;
                viewRef.get().showMobileStatus(data);
            }
        });
    }
}
