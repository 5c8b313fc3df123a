/*
 * Builds the JSON requests of Google Pay API version 2.0, plus the production PaymentsClient that
 * sends them. Both public builders start from baseRequest's version fields and add one CARD method
 * from cardPaymentMethod, whose auth methods and networks come from GoogleConstants. Only the
 * payment data request adds gateway tokenization, the transaction's price and the allowed shipping
 * countries. A JSONException in either builder becomes a null return, so callers must check for
 * null before handing the request to the client.
 */
package com.renletra.geekbuying.payment;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Google Pay's requests, built from GoogleConstants: whether the user can pay with one of the
 * allowed cards, and the payment sheet for an amount (tokenized by the Braintree gateway).
 */
public class GooglePayHelper {

    public static PaymentsClient createPaymentsClient(Activity activity) {
        // Every client this returns is fixed to the production wallet environment.
        Wallet.WalletOptions options = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();
        return Wallet.getPaymentsClient(activity, options);
    }

    /** The readiness request, or null if it can't be built. */
    public static JSONObject getIsReadyToPayRequest() {
        try {
            JSONObject request = baseRequest();
            // Passing false leaves out the tokenization specification, but the readiness check
            // still names the same networks and auth methods as the payment sheet.
            request.put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod(false)));
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The payment sheet's request for the amount, in GoogleConstants.currencyCode; null if it can't be built. */
    public static JSONObject getPaymentDataRequest(String amount) {
        try {
            JSONObject request = baseRequest();
            request.put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod(true)));
            JSONObject transaction = new JSONObject();
            // The amount goes in as the caller's string, unformatted, for example "19.99"; FINAL
            // marks the total as one that won't change on the sheet.
            transaction.put("totalPrice", amount);
            transaction.put("totalPriceStatus", "FINAL");
            transaction.put("currencyCode", GoogleConstants.currencyCode);
            request.put("transactionInfo", transaction);
            JSONObject shipping = new JSONObject();
            // The shipping countries limit the addresses the sheet accepts.
            shipping.put("allowedCountryCodes", new JSONArray(GoogleConstants.allowedCountryCodes));
            request.put("shippingAddressParameters", shipping);
            return request;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject baseRequest() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("apiVersion", 2);
        request.put("apiVersionMinor", 0);
        return request;
    }

    private static JSONObject cardPaymentMethod(boolean withTokenization) throws JSONException {
        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", new JSONArray(GoogleConstants.allowedCardAuthMethods));
        parameters.put("allowedCardNetworks", new JSONArray(GoogleConstants.allowedCardNetworks));
        JSONObject method = new JSONObject();
        method.put("type", "CARD");
        method.put("parameters", parameters);
        if (withTokenization) {
            JSONObject tokenization = new JSONObject();
            tokenization.put("type", "PAYMENT_GATEWAY");
            JSONObject gateway = new JSONObject();
            // Each gateway parameter is copied as a string pair into the tokenization parameters,
            // in the map's iteration order.
            for (Map.Entry<String, String> e : GoogleConstants.braintreeGatewayParams.entrySet()) {
                gateway.put(e.getKey(), e.getValue());
            }
            tokenization.put("parameters", gateway);
            method.put("tokenizationSpecification", tokenization);
        }
        return method;
    }
}
