package zuga.pay;

/**
 * The text message an SMS payment sends.
 */
public class PaymentSms {
}
