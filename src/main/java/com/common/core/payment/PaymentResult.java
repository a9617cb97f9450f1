package com.common.core.payment;

/**
 * The outcome of a payment; paid only when the payment service confirmed it.
 */
public class PaymentResult {
    public final boolean paid;

    public PaymentResult(boolean paid) {
        this.paid = paid;
    }
}
