package com.common.core.payment;

/**
 * What a PaymentClient reports: the payment starts (its order is being made), ends, and its result.
 */
public interface PaymentListener {
    void onPaymentResult(PaymentResult result);

    void onPaymentStart();

    void onPaymentEnd();
}
