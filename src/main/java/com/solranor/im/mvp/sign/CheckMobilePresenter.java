/*
 * Asks the server whether a phone number is available and reports the answer to a
 * CheckPhoneContract.View2. checkMobile sends a MobileAvailableAction through HttpRequestManager,
 * bound to the current view, and the JSON callback calls onMobileAvailable or onMobileTaken
 * depending on the response. A network error or a malformed reply ends in onCheckFailed.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.actions.MobileAvailableAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMobilePresenter extends BasePresenter<CheckPhoneContract.View2> implements CheckPhoneContract.Presenter {

  protected CheckMobilePresenter(CheckPhoneContract.View2 view) {
    super(view);
  }

  @Override
  public void checkMobile(int code, String mobile) {
    // Without a live view no request is sent, so none of the view callbacks will follow.
    if (viewRef.get() == null) {
      return;
    }
    MobileAvailableAction action = new MobileAvailableAction();
    action.setCode(code);
    action.setMobile(mobile);
    HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
      @Override
      protected void onMessage(String errorMessage) {
        if (viewRef.get() != null) {
          viewRef.get().onCheckFailed();
        }
      }

      @Override
      public void onJson(JSONObject json) {
        if (viewRef.get() == null) {
          return;
        }
        try {
          // The code and mobile passed to the view come from the response, not from the arguments.
          // A missing key throws and is routed to onCheckFailed.
          final int code = json.getInt("code");
          final String mobile = json.getString("mobile");
          final boolean available = json.getBoolean("available");
          if (available) {
            viewRef.get().onMobileAvailable(code, mobile);
          } else {
            viewRef.get().onMobileTaken(code, mobile);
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
