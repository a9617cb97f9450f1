package com.solranor.im.fragments;

/**
 * One row of PaymentSelectFragment: how to pay and the price, shown in the fragment's currency.
 */
public class PaymentOption {
    final PaymentSelectFragment fragment;
    public String label;
    public PaymentType type;
    public int price;

    public PaymentOption(PaymentSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String toString() {
        return label + "  " + price + fragment.currency;
    }
}
