/*
 * Holds the Google Pay settings shared by the payment code: the transaction currency, the accepted
 * card networks, card authentication methods and country codes, and two key–value maps of gateway
 * and tokenization parameters. currencyCode is a mutable static, and GooglePayActivity overwrites
 * it, so every reader sees the last value written.
 */
package com.renletra.geekbuying.payment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GoogleConstants {

    /**
     * Currency code used for transactions.
     */
    public static String currencyCode = "USD";
    /**
     * Card networks supported by the app.
     */
    public static final List<String> allowedCardNetworks = Arrays.asList("MASTERCARD", "VISA");
    /**
     * Card authentication methods supported by the app.
     */
    public static final List<String> allowedCardAuthMethods = Arrays.asList("PAN_ONLY",
            "CRYPTOGRAM_3DS");

    /**
     * ISO 3166-1 alpha-2 codes of the supported countries.
     */
    public static final List<String> allowedCountryCodes = Arrays.asList("US", "GB");

    /**
     * Double-brace initialization: an anonymous HashMap subclass whose instance initializer adds
     * the entries once, when the class loads. The reference is final, but the map contents can
     * still be changed.
     */
    public static final HashMap<String, String> braintreeGatewayParams = new HashMap<String,
            String>() {
        {
            put("gateway", "braintree");
            put("braintree:apiVersion", "v1");
            put("braintree:sdkVersion", "3.17.0");
            put("braintree:merchantId", "YOUR_MERCHANT_ID");
            put("braintree:clientKey", "YOUR_TOKENIZATION_KEY");
        }
    };

    /**
     * Filled the same way as braintreeGatewayParams, with a protocol version entry and a public
     * key entry.
     */
    public static final HashMap<String, String> tokenizationParams = new HashMap<String,
            String>() {
        {
            put("protocolVersion", "ECv1");
            put("publicKey", "REPLACE_ME");
        }
    };

}
