package com.solranor.im.fragments;

/**
 * The ways PaymentSelectFragment offers to pay.
 */
public enum PaymentType {
    ALIPAY, UNION, SMS
}
