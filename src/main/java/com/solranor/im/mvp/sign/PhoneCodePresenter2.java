/*
 * Base presenter for code and password checks tied to one phone number. loadPhoneCode stores the
 * country code and number, and subclasses store a request token in token. submitCode sends either
 * a verification-code check that uses that token or a password check that uses the number. A
 * returned token replaces the stored one and goes to the view's onSuccess, and hideLoading runs
 * once the request finishes.
 */
package com.solranor.im.mvp.sign;

import android.text.TextUtils;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.PasswordCheckAction;
import com.solranor.im.actions.VerificationCodeCheckAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.DebugUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhoneCodePresenter2<T extends CodeContract.View2<String>> extends BasePresenter<T> implements CodeContract.Presenter {

  protected String phone = "";
  /**
   * This value is sent as is when loadPhoneCode never stored a number, for example after an empty
   * number in a release build.
   */
  protected int countryCode = 86;
  protected String token;

  protected PhoneCodePresenter2(T view) {
    super(view);
  }

  /**
   * The server's token is kept before the view is notified, so it stays stored even if the view is
   * gone.
   */
  private void onTokenReceived(String token) {
    this.token = token;
    if (viewRef.get() == null) {
      return;
    }
    viewRef.get().onSuccess(token);
  }

  @Override
  public void loadPhoneCode(int code, String phoneNumber) {
    if (TextUtils.isEmpty(phoneNumber)) {
      // Debuggable builds fail fast on an empty number. Release builds return and keep the
      // previous phone and country code.
      if (DebugUtils.isAppDebuggable()) {
        throw new NullPointerException("phoneNumber is empty");
      }
      return;
    }
    this.phone = phoneNumber;
    this.countryCode = code;
  }

  @Override
  protected boolean isEventBusEnabled() {
    return false;
  }

  // Type 1 checks a verification code against the current token, any other type checks a password
  protected void sendCode(int type, String code, TokenCallback callback) {
    if (viewRef.get() == null) {
      return;
    }
    ApiRequest request;
    if (type == 1) {
      VerificationCodeCheckAction action = new VerificationCodeCheckAction();
      action.setToken(token);
      action.setVerificationCode(code);
      request = action;
    } else {
      PasswordCheckAction action = new PasswordCheckAction();
      // With no stored number, the check carries only the password.
      if (!TextUtils.isEmpty(this.phone)) {
        action.setMobile(this.phone);
        action.setCode(this.countryCode);
      }
      action.setPassword(code);
      request = action;
    }
    HttpRequestManager.getInstance().attachToView(viewRef.get(), request, new HttpRequestManager.JsonCallback() {

      @Override
      public void onFinish() {
        if (viewRef.get() != null) {
          viewRef.get().hideLoading();
        }
      }

      @Override
      public void onJson(JSONObject json) {
        try {
          // A reply without a token throws JSONException and goes to the callback's onMessage
          // instead of onSuccess.
          final String token = json.getString("token");
          if (callback != null) {
            callback.onToken(token);
          }
        } catch (JSONException e) {
          onMessage(e.getMessage());
        }
      }
    });
  }

  @Override
  public void submitCode(int code, String token) {
    // The first argument picks the check type and the second is the entered text, so submitCode(1,
    // "123456") checks a verification code.
    sendCode(code, token, PhoneCodePresenter2.this::onTokenReceived);
  }

  interface TokenCallback {

    void onToken(String token);
  }

}
