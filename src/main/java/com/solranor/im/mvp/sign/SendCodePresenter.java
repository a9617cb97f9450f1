/*
 * Requests an SMS code of type 5 for the phone and country code held by PhoneCodePresenter2. It
 * stores the returned token for the later verification-code check in sendCode, then tells the view
 * to start its count-down, or to allow resending on failure.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.actions.SendVerificationCodeAction;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodePresenter extends PhoneCodePresenter2<SmsTokenContract.View2<String>> implements SmsTokenContract.Presenter {

  protected SendCodePresenter(SmsTokenContract.View2<String> view) {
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
    action.setType(5);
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
          // This token is what a type 1 submitCode sends back together with the entered code.
          token = json.getString("token");
          if (viewRef.get() != null) {
            viewRef.get().onTokenReceived();
          }
        } catch (JSONException e) {
          onMessage(e.getMessage());
        }
      }
    });
  }

  @Override
  protected boolean isEventBusEnabled() {
    return false;
  }
}
