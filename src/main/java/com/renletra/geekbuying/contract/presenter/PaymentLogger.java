/*
 * Records one payment event twice: as a debug log line and as an analytics event whose bundle
 * carries the same four values under fixed keys.
 */
package com.renletra.geekbuying.contract.presenter;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renletra.geekbuying.app.GKApplication;

import lib.common.base.log.Logger;

/**
 * The payment screens' event log: what happened to a payment (type "failure", "cancel", "not
 * paid"...), by which method, why, for which order. Written to the log and sent as the analytics
 * event "payment_log".
 */
public class PaymentLogger {

    public static void log(String type, String method, String message, String orderId) {
        // Example: log("cancel", "paypal", "closed", "42") writes the line cancel [paypal] order
        // 42: closed.
        Logger.d("payment", type + " [" + method + "] order " + orderId + ": " + message);
        Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("method", method);
        params.putString("message", message);
        params.putString("order_id", orderId);
        // Uses the application instance as context, so any screen can call this static method
        // without passing one.
        FirebaseAnalytics.getInstance(GKApplication.getInstance()).logEvent("payment_log", params);
    }
}
