/*
 * Requests a login SMS code. requestToken sends a SendVerificationCodeAction of type 4 with the
 * inherited country code and phone. It keeps the returned token in the inherited token field and
 * tells the view to start its count-down, or calls onTokenFailed on error.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.actions.SendVerificationCodeAction;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodePresenter extends SignInPresenter<SmsTokenContract.View2<String>> implements SmsTokenContract.Presenter {

  private final Logger logger = new Logger(LoginCodePresenter.class);

  LoginCodePresenter(SmsTokenContract.View2<String> view) {
    super(view);
  }

  @Override
  public void requestToken() {
    if (viewRef.get() == null) {
      return;
    }
    SendVerificationCodeAction action = new SendVerificationCodeAction();
    action.setCode(this.countryCode);
    action.setMobile(phone);
    action.setType(4);
    HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
      @Override
      protected void onMessage(String errorMessage) {
        if (viewRef.get() != null) {
          viewRef.get().onTokenFailed();
        }
      }

      @Override
      public void onJson(JSONObject json) {
        try {
          // The token is stored even when the view is gone. A reply without a token throws and
          // falls through to onTokenFailed.
          token = json.getString("token");
          logger.debug("token received");
          if (viewRef.get() != null) {
            viewRef.get().onTokenReceived();
          }
        } catch (JSONException e) {
          onMessage(e.getMessage());
        }
      }
    });

  }

}
