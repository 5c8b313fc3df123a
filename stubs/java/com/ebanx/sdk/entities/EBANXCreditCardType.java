// Stand-in for the EBANX SDK (com.ebanx.sdk, not served by any registry): the card brands the
// Brazilian and Mexican card forms choose between.
package com.ebanx.sdk.entities;

public enum EBANXCreditCardType {
    Visa,
    Mastercard
}
