/*
 * Shared screen for entering an SMS verification code. onViewCreated reads the country code and
 * phone from the arguments and hands them to the presenter, and each entry to the screen then
 * requests a code. The count-down button stays disabled until a request fails, and a completed
 * code is submitted as a type 1 check. A long press offers to paste a six-digit code from the
 * clipboard, and the button is kept above the keyboard.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solranor.im.R;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.VerificationCodeCountDownButton;
import com.solranor.im.components.VerificationCodeView;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.utils.KeyboardUtils;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.text.ClipboardHelper;

abstract public class VerificationCodeFragment<SuccessData> extends BaseToolbarFragment<SmsTokenContract.Presenter> implements SmsTokenContract.View2<SuccessData>, View.OnClickListener, VerificationCodeView.OnInputCompleteListener {

  private static final Logger LOG = new Logger(PhoneCodeBaseFragment.class);

  private static final String CODE_KEY = "code";
  private static final String PHONE_KEY = "phone";
  protected VerificationCodeView codeView;
  private VerificationCodeCountDownButton countDownButton;
  private TextView phoneText;
  protected int code;
  protected String phone;

  /**
   * Writes code and phone into the given bundle, or into a new one when it is null, and returns
   * that bundle, so other keys already in it are kept.
   */
  public static Bundle newInstance(int code, String phoneNumber, @Nullable Bundle argument) {
    if (argument == null) {
      argument = new Bundle();
    }
    argument.putInt(CODE_KEY, code);
    argument.putString(PHONE_KEY, phoneNumber);
    return argument;
  }

  /**
   * Clears the field and appends one character at a time, so each digit arrives as its own edit.
   * The which argument is not used.
   */
  private void fillCode(String code, int which) {
    codeView.getEditText().setText(null);
    for (int i = 0; i < code.length(); i++) {
      codeView.getEditText().append(code.substring(i, i + 1));
    }
  }

  // Offers to paste a six-digit code from the clipboard
  private boolean onCodeLongClick(View view) {
    final String code = ClipboardHelper.getInstance(getContext()).getText();
    if (TextUtils.isEmpty(code)) {
      return false;
    }
    // Only a six-character, all-digit text such as "042917" brings up the paste menu. Returning
    // false leaves the long click unconsumed.
    if (code.length() != 6) {
      return false;
    }
    if (!LineCalculator.isDigitsOnly(code)) {
      return false;
    }
    ListSelectDialog dialog = newContextMenu();
    dialog.addItemFromResource(0, R.string.Qe);
    dialog.setListener(which -> fillCode(code, which));
    dialog.show();
    return true;
  }

  // Keeps the count-down button above the soft keyboard
  private WindowInsetsCompat onKeyboardInsets(View view, WindowInsetsCompat insets) {
    int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) countDownButton.getLayoutParams();
    LOG.debug("keyboard height: " + ime);
    // Example: a 700 px keyboard gives a bottom margin of 700 plus dimen D. With the keyboard
    // closed, the margin falls back to dimen y0.
    if (ime > 0) {
      layoutParams.bottomMargin = ime + ResourceUtils.getDimensionPixelSize(R.dimen.D);
    } else {
      layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.y0);
    }
    countDownButton.requestLayout();

    // The insets are returned unchanged, not consumed.
    return insets;
  }

  @Override
  public void onTokenReceived() {
    countDownButton.startCountDown();
  }

  @Override
  public void onTokenFailed() {
    // After a failed request, the user can tap the button to ask again.
    countDownButton.setEnabled(true);
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.Y1, container, false);
  }

  @Override
  protected void onRightButtonClick() {

  }

  @Override
  public void hideLoading() {
    dismissLoadingDialog();
  }

  @Override
  public void onClick(View v) {
    if (v == countDownButton) {
      // The button is disabled before requesting, so repeated taps do not send overlapping
      // requests while one is pending.
      countDownButton.setEnabled(false);
      presenter.requestToken();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The count-down is tied to this view's button, so it ends with the view.
    countDownButton.cancelCountDown();
  }

  @Override
  public void onResume() {
    super.onResume();
    KeyboardUtils.showKeyboard(codeView.getEditText());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    codeView = view.findViewById(R.id.cb);
    countDownButton = view.findViewById(R.id.bb);
    phoneText = view.findViewById(R.id.ya);
    Bundle bundle = getArguments();
    // Without arguments there is no phone to verify, so the screen closes.
    if (bundle == null) {
      finish();
      return;
    }
    // A missing code defaults to 0. loadPhoneCode runs here, so a presenter that keeps the number
    // has it before the enter callbacks request a code.
    this.code = bundle.getInt(CODE_KEY, 0);
    this.phone = bundle.getString(PHONE_KEY);
    this.presenter.loadPhoneCode(code, phone);
    phoneText.setText(phone);
    countDownButton.setOnClickListener(this);
    // The button starts disabled because a code request goes out on entry, and onTokenFailed
    // re-enables it.
    countDownButton.setEnabled(false);
    codeView.setInputCompleteListener(this);
    codeView.getEditText().setOnLongClickListener(this::onCodeLongClick);
    ViewCompat.setOnApplyWindowInsetsListener(view, this::onKeyboardInsets);
  }

  @Override
  protected void onEnterAnimationEnd() {
    // One of the two enter callbacks runs per entry (the start one only without an enter
    // animation), so one request is sent.
    presenter.requestToken();
  }

  @Override
  protected void onEnterAnimationStart() {
    presenter.requestToken();
  }

  @Override
  public void onInputComplete(String code) {
    // Type 1 selects the verification-code check in PhoneCodePresenter2.sendCode.
    showLoading();
    presenter.submitCode(1, code);
  }
}
