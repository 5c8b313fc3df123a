package com.renletra.geekbuying.contract.presenter;

import lib.common.base.log.Logger;

/** Records how a payment ended (the web page's result links) in the app's log. */
public class PaymentLogger {

    public static void logPayment(String status, String payment, String reason, String orderId) {
        Logger.d("PaymentLogger", "payment " + status + ": " + payment + ", order " + orderId + ", " + reason);
    }
}
