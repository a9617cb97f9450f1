/*
 * Builds on ArrayAdapter, so each row shows PaymentOption.toString in the platform's one-line
 * layout, and getOption returns the option at a position.
 */
package com.solranor.im.fragments;

import android.widget.ArrayAdapter;

/**
 * The payment options of PaymentSelectFragment, one text row each.
 */
public class PaymentAdapter extends ArrayAdapter<PaymentOption> {

    public PaymentAdapter(PaymentSelectFragment fragment) {
        super(fragment.requireContext(), android.R.layout.simple_list_item_1);
    }

    public void addOption(PaymentOption option) {
        add(option);
    }

    public PaymentOption getOption(int position) {
        return getItem(position);
    }
}
