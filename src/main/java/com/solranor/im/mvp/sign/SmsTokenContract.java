/*
 * Extends the code contract with a token request and the view callbacks for its outcome.
 */
package com.solranor.im.mvp.sign;

public interface SmsTokenContract {
    interface View2<SuccessData> extends CodeContract.View2<SuccessData> {
        void onTokenReceived();
        void onTokenFailed();
    }

    interface Presenter
            extends CodeContract.Presenter {
        void requestToken();
    }
}
