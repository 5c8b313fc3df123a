/*
 * Fixed string labels for kinds of tracked action, such as sale, quote, basket or payment steps.
 */
package com.pelrilix.sdk.tracker;

/**
 * Holds only public static final String constants, so each value is inlined into code that uses
 * it, and changing one needs those callers recompiled. Each value is the constant's name in
 * CamelCase, e.g. QUOTE_DETAILS is "QuoteDetails".
 */
public final class ActionType {

	public static final String START = "Start";
	public static final String END = "End";
	public static final String PENDING = "Pending";
	public static final String REJECT = "Reject";
	public static final String REFERRAL = "Referral";
	public static final String SALE = "Sale";
	public static final String QUOTE = "Quote";
	public static final String DECLINE = "Decline";
	public static final String CONTENT = "Content";
	public static final String PREFERENCES = "Preferences";
	public static final String QUOTE_DETAILS = "QuoteDetails";
	public static final String PRODUCT = "Product";
	public static final String DETAILS = "Details";
	public static final String BASKET = "Basket";
	public static final String PAYMENT = "Payment";
	public static final String LANDING = "Landing";
	public static final String LANDING2 = "Landing2";
	public static final String HOME = "Home";
	public static final String EXISTING = "Existing";
	
}
