package com.common.core.payment;

import android.app.Activity;

import com.solranor.im.helper.HttpHelperExKt;
import com.solranor.im.helper.NetworkClient;

import org.json.JSONObject;

import java.util.Map;

import pay.AlipayPayment;
import pay.PayCallback;
import pay.PayResult;

/**
 * The older screens' Alipay client: buys a product for an account through pay.AlipayPayment (the
 * server makes the order, Alipay takes the payment) and reports to its listener.
 */
public class PaymentClient implements PayCallback {
    private final Activity activity;
    private final PaymentListener listener;

    public PaymentClient(Activity activity, PaymentListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Buys the product for recipientId; the buyer is the signed-in account (accountId), so a
     * membership for oneself names no recipient.
     */
    public void pay(String productId, long accountId, long recipientId) {
        new AlipayPayment(activity, this).pay(productId, recipientId == accountId ? null : recipientId);
    }

    @Override
    public JSONObject requestJson(String path, Map<String, String> params) {
        return HttpHelperExKt.postBlock(NetworkClient.getInstance(), path, params == null ? null : new JSONObject(params), true);
    }

    @Override
    public void onPayStart() {
        listener.onPaymentStart();
    }

    @Override
    public void onFinish() {
        listener.onPaymentEnd();
    }

    @Override
    public void onResult(PayResult result) {
        listener.onPaymentResult(new PaymentResult(result != null && result.getSuccess()));
    }
}
