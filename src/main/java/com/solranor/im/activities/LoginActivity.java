/*
 * Login screen that takes a mobile number and a password and sends them through AccountApi.
 * onCreate first clears the account held by AccountManager, then sets a transparent status bar and
 * wires the views; the last saved mobile is prefilled. The login button validates the input, shows
 * a loading dialog and sends a LoginRequest. The callback hides the dialog through uiHandler and
 * checks the JSON "result": 0 replaces the stored account and opens TabActivity. Any other value
 * offers AddDeviceActivity, passing the returned mobile and, when present, the country code. The
 * help button toggles a lazily built popup and swaps its own icon to match.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.R;
import com.solranor.im.api.LoginRequest;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.account.AccountApi;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.utils.FontUtils;
import com.solranor.widgets.VerticalButton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
    implements View.OnClickListener, PopupWindow.OnDismissListener {

  protected EditText accountInput;
  protected EditText passwordInput;
  protected VerticalButton loginButton;
  protected ImageView helpButton;
  protected CheckBox showPasswordCheck;
  protected VerticalButton forgetPasswordButton;

  /**
   * Built on the first help tap and reused afterwards, so later taps only show or dismiss it.
   */
  private PopupWindow helpPopup;

  /**
   * Created during construction on the main thread, so the runnables it posts to show and hide the
   * dialog run there.
   */
  private Handler uiHandler = new Handler();

  protected LoadingDialog loadingDialog;

  /**
   * Both field icons are scaled to this square size before being attached.
   */
  protected final int iconSizeDp = 20;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before any view is built, so the screen starts with no account held in AccountManager.
    AccountManager.getInstance().clearAccount();

    // Window features must be requested before setContentView; Android throws if they are
    // requested after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window w = getWindow();
    w.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    // Clears the translucent flag and lets the layout extend under the status bar; from Lollipop
    // on, the window draws that bar in transparent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      w.getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.setStatusBarColor(Color.TRANSPARENT);
    }
    setContentView(R.layout.login_layout);
    initViews();
  }

  @Override
  public void onDismiss() {
    helpButton.setImageResource(R.drawable.icon_help1);
  }

  private void initViews() {
    accountInput = findViewById(R.id.login_account);
    accountInput.setTypeface(FontUtils.createMenksoftTypeface());
    // Caps the account field at 11 characters.
    accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
    passwordInput = findViewById(R.id.register_password);
    passwordInput.setTypeface(FontUtils.createMenksoftTypeface());
    showPasswordCheck = findViewById(R.id.pw_visible_check);
    forgetPasswordButton = findViewById(R.id.btn_forget_pw);
    showPasswordCheck.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);

    int iconSizePx = DensityUtils.dpToPx(this, iconSizeDp);
    Drawable password = ContextCompat.getDrawable(this, R.drawable.pw_lock);
    Drawable account = ContextCompat.getDrawable(this, R.drawable.account_icon);
    // setCompoundDrawables draws using the bounds already set on each drawable, so each icon gets
    // explicit 0..iconSizePx bounds; null drawables are skipped.
    if (password != null) {
      password.setBounds(0, 0, iconSizePx, iconSizePx);
    }
    if (account != null) {
      account.setBounds(0, 0, iconSizePx, iconSizePx);
    }
    accountInput.setCompoundDrawables(account, null, null, null);
    // Raw pixels, not dp.
    accountInput.setCompoundDrawablePadding(10);
    passwordInput.setCompoundDrawables(password, null, null, null);
    passwordInput.setCompoundDrawablePadding(10);

    loginButton = findViewById(R.id.btn_login);
    loginButton.setOnClickListener(this);
    loginButton.setTypeface(FontUtils.createMenksoftTypeface());
    helpButton = findViewById(R.id.btn_view_help);
    helpButton.setOnClickListener(this);
    forgetPasswordButton.setOnClickListener(this);
    forgetPasswordButton.setTypeface(FontUtils.createMenksoftTypeface());

    loadingDialog = new LoadingDialog(this);

    ImageView cancelButton = findViewById(R.id.login_cancel);
    cancelButton.setOnClickListener(this);

    fillSavedAccount();
  }

  private void onPasswordVisibilityChanged(CompoundButton v, boolean checked) {
    if (checked) {
      passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    // Moves the cursor to the end of the text after switching between masked and plain display.
    passwordInput.setSelection(passwordInput.length());
  }

  protected void fillSavedAccount() {
    Account currentAccount = AccountManager.getInstance().getAccount();
    if (currentAccount != null) {
      accountInput.setText(currentAccount.getMobile());
    }
  }

  /**
   * Checks the fields in order and shows only the first failure. An empty mobile is reported
   * before the password is looked at, and a 5-character password such as "12345" fails the
   * 6-character minimum. The alerts cannot be cancelled, so they close through OK, which focuses
   * the offending field.
   */
  protected boolean validateInput() {
    if (accountInput.getText() == null || accountInput.length() == 0) {
      new AlertDialogBuilder().setMessage(getString(R.string.alert_mobile_empty))
          .setCancelable(false)
          .setPositiveText(getString(R.string.alert_positive_ok))
          .setOnPositiveClick(this::focusAccountInput)
          .show();
      return false;
    }
    if (passwordInput.getText() == null || passwordInput.length() < 6) {
      new AlertDialogBuilder().setMessage(getString(R.string.alert_password_too_short))
          .setCancelable(false)
          .setPositiveText(getString(R.string.alert_positive_ok))
          .setOnPositiveClick(this::focusPasswordInput)
          .show();
      return false;
    }
    return true;
  }

  /**
   * The int parameter is unused; it exists so the method matches the positive-click callback.
   */
  private void focusAccountInput(int v) {
    accountInput.requestFocus();
    accountInput.setSelection(accountInput.length());
  }

  private void focusPasswordInput(int v) {
    passwordInput.requestFocus();
    passwordInput.setSelection(passwordInput.length());
  }

  @Override public void onClick(View clickedView) {
    if (clickedView.getId() == R.id.btn_login) {
      if (!validateInput()) return;
      login();
    } else if (clickedView.getId() == R.id.btn_view_help) {
      if (helpPopup == null) {
        View popView = LayoutInflater.from(this).inflate(R.layout.login_help_layout, null, false);
        helpPopup = new PopupWindow(popView);
        helpPopup.setWidth(DensityUtils.dpToPx(this, 180));
        helpPopup.setHeight(DensityUtils.dpToPx(this, 270));
        helpPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.login_help_pop_bg));
        helpPopup.setOutsideTouchable(false);
        helpPopup.setFocusable(true);
        helpPopup.setOnDismissListener(this);
      }
      if (!helpPopup.isShowing()) {
        // Centres the popup under the button: a 270px popup over a 60px button gives xoff =
        // -(210)/2 = -105.
        int xoff = -(helpPopup.getWidth() - helpButton.getWidth()) / 2;
        helpPopup.showAsDropDown(helpButton, xoff, 0, Gravity.TOP);
        helpButton.setImageResource(R.drawable.icon_help2);
      } else {
        helpPopup.dismiss();
        // The icon is also reset in onDismiss, which covers popups closed without this tap, such
        // as by the back key on the focusable popup.
        helpButton.setImageResource(R.drawable.icon_help1);
      }
    } else if (clickedView.getId() == R.id.btn_forget_pw) {
      ActivityLauncher.open(this, RetrievePasswordActivity.class, false);
    } else if (clickedView.getId() == R.id.login_cancel) {
      Intent intent = new Intent();
      intent.setClass(this, LoginRegisterActivity.class);
      // Starts LoginRegisterActivity as the only activity in a fresh task, clearing this screen
      // and everything beneath it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
  }

  /**
   * Disconnects first and clears any current account before storing the new one, so the account
   * that was held before is not carried past the switch. A JSONException from updateAccount
   * propagates to the caller's catch before the flags are set or TabActivity opens.
   */
  private void onLoginSuccess(JSONObject accountJson) throws JSONException {
    ConnectionManager.getInstance().disconnect();
    if(AccountManager.getInstance().getCurrentAccount() != null){
      AccountManager.getInstance().clearAccount();
    }
    AccountManager.getInstance().updateAccount(accountJson);
    AccountManager.getInstance().syncSimpleAccount();
    PropertyStore.setFlag("logged_in", true);
    PropertyStore.setFlag("initialize_accounts", true);

    ActivityLauncher.open(this, TabActivity.class, true);
  }

  @Override protected void onResume() {
    super.onResume();
    // Reports the resume to the analytics agent.
    MobclickAgent.onResume(this);
  }

  @Override protected void onDestroy() {
    // Dismissed directly, since onDestroy already runs on the UI thread before the window goes away.
    hideLoadingDialog();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private void login() {
    showLoading();
    // The mobile, the password and the app's device UUID make up the request; showLoading has only
    // posted the dialog, so it may appear after the request is sent.
    AccountApi.getInstance()
        .login(this,
            new LoginRequest().setMobile(accountInput.getText().toString())
                .setPassword(passwordInput.getText().toString())
                .setDeviceId(DeviceInfoUtils.getAppCodeUuid()),
            new AccountApi.AccountApiCallback() {
              // Only hides the dialog; no message is shown on failure.
              @Override public void onError() {
                hideLoadingAsync();
              }

              @Override public void onSuccess(JSONObject response) {
                // Posted through uiHandler so the dialog is dismissed on the main thread,
                // whichever thread delivers the callback.
                hideLoadingAsync();
                try {
                  // Both keys are read before branching; if either is missing, a JSONException is
                  // thrown, caught below, and nothing further happens.
                  int rs = response.getInt("result");
                  JSONObject account = response.getJSONObject("account");
                  if (rs == 0) {
                    onLoginSuccess(account);
                  } else {
                    Bundle param = new Bundle();
                    // The country code is optional, while a missing "mobile" throws and is caught
                    // below, so no dialog appears.
                    if (account.has("code")) {
                      param.putInt("BUNDLE_COUNTRY_CODE", account.getInt("code"));
                    }
                    param.putString("BUNDLE_MOBILE", account.getString("mobile"));
                    new AlertDialogBuilder().setMessage(R.string.add_device_warning)
                        .setPositiveText(R.string.alert_add_device_positive)
                        .setOnPositiveClick(v -> showAddDeviceScreen(param, v))
                        .show();
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              private void showAddDeviceScreen(Bundle param, int v) {
                ActivityLauncher.open(LoginActivity.this, AddDeviceActivity.class, false, param);
              }
            });
  }

  /**
   * Used from the API callback, where the current thread is unknown.
   */
  private void hideLoadingAsync() {
    uiHandler.post(() -> hideLoadingDialog());
  }

  private void hideLoadingDialog() {
    loadingDialog.dismiss();
  }

  private void showLoadingDialog() {
    loadingDialog.show();
  }

  /**
   * Protected and posted, so callers on any thread can show the dialog.
   */
  protected void showLoading() {
    uiHandler.post(() -> showLoadingDialog());
  }
}
