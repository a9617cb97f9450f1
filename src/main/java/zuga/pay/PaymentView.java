package zuga.pay;

/**
 * A screen that takes a payment: it shows its progress and sends the SMS of an SMS payment.
 */
public interface PaymentView {
    void showLoading();

    void hideLoading();

    void sendSMS(PaymentSms paymentSms);
}
