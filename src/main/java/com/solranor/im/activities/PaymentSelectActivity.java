/*
 * Hosts PaymentSelectFragment, giving it the intent extras as arguments. As the PaymentView, it
 * forwards showLoading and hideLoading to the fragment's onPaymentStart and onPaymentEnd. Both
 * rely on onCreate having already set paymentFragment.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.PaymentSelectFragment;

import zuga.pay.PaymentSms;
import zuga.pay.PaymentView;

public class PaymentSelectActivity extends BaseTitleBarActivity implements PaymentView {

  private PaymentSelectFragment paymentFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    paymentFragment = new PaymentSelectFragment();
    paymentFragment.setArguments(getIntent().getExtras());
    startFragment(paymentFragment);
  }

  @Override
  public void showLoading() {
    paymentFragment.onPaymentStart();
  }

  @Override
  public void hideLoading() {
    paymentFragment.onPaymentEnd();
  }

  @Override
  public void sendSMS(PaymentSms paymentSms) {

  }
}
