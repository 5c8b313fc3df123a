/*
 * Holds the shop server's base address and the relative path of every endpoint the app calls,
 * grouped loosely by feature. Each path starts with a slash, so it joins straight onto
 * getBaseUrl(). Some paths carry %d or %s placeholders that must be filled first, and getTicketUrl
 * builds one full address itself.
 */
package lib.core.app.constant;

import android.net.Uri;

/**
 * The shop server's address and every path the app requests. Paths are relative to host;
 * API.send() puts host in front of a path that has no scheme.
 */
public class ApiUrls {

    /** The setting that points the app at a shop server (a system property, e.g. the stand-in's address). */
    public static final String HOST_SETTING = "shop.host";

    /**
     * Read from the system property once, when the class loads. A property set later is ignored,
     * but assigning host directly takes effect, because getBaseUrl reads the field on every call.
     */
    public static String host = System.getProperty(HOST_SETTING, "https://api.shop.example");
    public static String key = "";
    public static String secret = "";

    /**
     * A plain path like this one needs no formatting: getBaseUrl() + SEARCH_INDEX_URL is the full
     * address.
     */
    public static final String SEARCH_INDEX_URL = "/api/search/index";
    public static final String SEARCH_DISCOUNT_URL = "/api/search/discount";
    public static final String FLASH_DEALS_URL = "/api/flashdeals";
    public static final String ADD_WISH_URL = "/api/wish/add";
    /**
     * The %d placeholder takes an integer id: String.format(DELETE_WISH_URL, 42) gives
     * "/api/wish/delete/42". Passing a String for %d throws IllegalFormatConversionException.
     */
    public static final String DELETE_WISH_URL = "/api/wish/delete/%d";
    public static final String HOME_BANNER_URL = "/api/home/banner";
    /**
     * This path and the /receive path below differ only by that suffix.
     */
    public static final String NEW_USER_COUPONS_URL = "/api/coupons/newuser";
    public static final String RECEIVE_NEW_USER_COUPONS_URL = "/api/coupons/newuser/receive";
    public static final String COUPON_RECEIVE_URL = "/api/coupons/receive";
    public static final String SETTING_COUNTRY_URL = "/api/setting/countries";
    /**
     * SUBSCRIBED_URL and SUBSCRIBER_URL differ by one letter; only the first ends in /status.
     */
    public static final String SUBSCRIBED_URL = "/api/subscribe/status";
    public static final String SUBSCRIBER_URL = "/api/subscribe";
    public static final String MESSAGE_UNREAD_URL = "/api/messages/unread";

    /**
     * %s takes any value as text, e.g. String.format(PAY_RESULT_PATH, "ok") gives "/pay/ok".
     */
    public static final String PAY_RESULT_PATH = "/pay/%s";
    /**
     * Differs from CAPTCHA_CONFIG_URL, which sits under /api/account.
     */
    public static final String CAPTCHA_PATH = "/api/captcha";
    /**
     * Ends in a slash and has no placeholder, so the id is appended: descriptionPath + 123 gives
     * "/goods/description/123".
     */
    public static final String descriptionPath = "/goods/description/";
    /**
     * Has no /api prefix; getTicketUrl joins it to the base address.
     */
    public static final String TICKET_PATH = "/ticket";

    /**
     * Returns host as it stands at the time of the call, with no slash added, so each path must
     * bring its own leading slash.
     */
    public static String getBaseUrl() {
        return host;
    }

    /**
     * Builds a full address rather than a path. The email is percent-encoded as a query value and
     * null becomes an empty value; e.g. "a b+c" gives "?email=a%20b%2Bc".
     */
    public static String getTicketUrl(String email) {
        return getBaseUrl() + TICKET_PATH + "?email=" + Uri.encode(email == null ? "" : email);
    }

    // Goods lists, categories, flash deals and brand pages
    public static final String CART_ADD_URL = "/api/cart/add";
    public static final String BRAND_WALL_URL = "/api/brand/wall";
    public static final String BRAND_DISCOUNT_URL = "/api/brand/discount";
    public static final String BRAND_GOODS_URL = "/api/brand/goods";
    // Addresses, orders, cancelling and reviews
    public static final String ADDRESS_LIST_URL = "/api/address/list";
    /**
     * Detail and delete take the address id through %d; save takes none.
     */
    public static final String ADDRESS_DETAIL_URL = "/api/address/detail/%d";
    public static final String ADDRESS_SAVE_URL = "/api/address/save";
    public static final String ADDRESS_DELETE_URL = "/api/address/delete/%d";
    public static final String ADDRESS_REGIONS_URL = "/api/address/regions";
    public static final String ADDRESS_CITIES_URL = "/api/address/cities";
    public static final String ADDRESS_POSTCODES_URL = "/api/address/postcodes";
    public static final String ORDER_LIST_URL = "/api/order/list";
    /**
     * Takes the order id through %d, e.g. String.format(ORDER_DETAIL_URL, 1001) gives
     * "/api/order/detail/1001".
     */
    public static final String ORDER_DETAIL_URL = "/api/order/detail/%d";
    /**
     * Neither the cancel-reasons path nor the cancel path puts an id in the path.
     */
    public static final String ORDER_CANCEL_REASONS_URL = "/api/order/cancel/reasons";
    public static final String ORDER_CANCEL_URL = "/api/order/cancel";
    public static final String REVIEW_UPLOAD_URL = "/api/review/upload";
    public static final String REVIEW_WRITE_URL = "/api/review/write";
    public static final String REVIEW_ORDER_URL = "/api/review/order";
    // home screen, first-run setup, search, message center
    public static final String APP_VERSION_URL = "/api/app/version";
    public static final String HOME_INDEX_URL = "/api/home/index";
    public static final String HOME_RECOMMEND_URL = "/api/home/recommend";
    public static final String HOME_FLASH_URL = "/api/home/flash";
    public static final String HOME_FLOAT_BANNER_URL = "/api/home/floatbanner";
    public static final String CATEGORY_LIST_URL = "/api/category/list";
    public static final String SETTING_CURRENCIES_URL = "/api/setting/currencies";
    public static final String SETTING_LANGUAGES_URL = "/api/setting/languages";
    public static final String SEARCH_HOT_URL = "/api/search/hot";
    public static final String SEARCH_AUTOCOMPLETE_URL = "/api/search/autocomplete";
    public static final String MESSAGE_LIST_URL = "/api/messages/list";
    /**
     * %d takes the message id; MESSAGE_READ_ALL_URL below takes none.
     */
    public static final String MESSAGE_READ_URL = "/api/messages/read/%d";
    public static final String MESSAGE_READ_ALL_URL = "/api/messages/readall";

    // Q&A and support tickets
    public static final String QA_QUESTION_TYPES_PATH = "/api/qa/types";
    /**
     * The Q&A and ticket constants end in _PATH rather than _URL, yet they are relative paths like
     * the others.
     */
    public static final String QA_QUESTIONS_PATH = "/api/qa/questions";
    public static final String QA_ASK_PATH = "/api/qa/ask";
    public static final String QA_ANSWERS_PATH = "/api/qa/answers";
    public static final String QA_ANSWER_PATH = "/api/qa/answer";
    public static final String QA_ANSWER_LIKE_PATH = "/api/qa/answer/like";
    public static final String QA_COMMENTS_PATH = "/api/qa/comments";
    public static final String QA_COMMENT_PATH = "/api/qa/comment";
    public static final String QA_REPLY_PATH = "/api/qa/reply";
    public static final String QA_MY_QUESTIONS_PATH = "/api/qa/my/questions";
    public static final String QA_MY_ANSWERS_PATH = "/api/qa/my/answers";
    public static final String TICKET_TOPICS_PATH = "/api/ticket/topics";
    public static final String TICKET_ORDERS_PATH = "/api/ticket/orders";
    public static final String TICKET_UPLOAD_PATH = "/api/ticket/upload";
    public static final String TICKET_CREATE_PATH = "/api/ticket/create";
    public static final String TICKET_DETAIL_PATH = "/api/ticket/detail";
    public static final String TICKET_REPLY_PATH = "/api/ticket/reply";
    public static final String TICKET_LIST_PATH = "/api/ticket/list";

    // Cart, place order and the checkout pages
    public static final String CART_LIST_URL = "/api/cart/list";
    public static final String CART_CHECK_URL = "/api/cart/check";
    public static final String CART_WAREHOUSE_CHECK_URL = "/api/cart/warehouse/check";
    public static final String CART_QTY_URL = "/api/cart/qty";
    public static final String CART_DELETE_URL = "/api/cart/delete";
    public static final String CART_TO_WISH_URL = "/api/cart/wish";
    public static final String CART_PAYPAL_URL = "/api/cart/paypal";
    public static final String ORDER_PREVIEW_URL = "/api/order/preview";
    public static final String ORDER_PLACE_URL = "/api/order/place";
    public static final String ORDER_QUICK_PAY_URL = "/api/order/quickpay";
    // Payment screens
    public static final String PAYMENT_TOKEN_URL = "/api/payment/token";
    public static final String PAYMENT_ORDER_URL = "/api/payment/order";
    public static final String PAYMENT_METHODS_URL = "/api/payment/methods";
    public static final String PAYMENT_ADDRESS_URL = "/api/payment/address";
    public static final String PAYMENT_CARDS_URL = "/api/payment/cards";
    public static final String PAYMENT_CARD_DELETE_URL = "/api/payment/cards/delete";
    public static final String PAYMENT_CARD_NONCE_URL = "/api/payment/cards/nonce";
    public static final String PAYMENT_INSTALMENTS_URL = "/api/payment/instalments";
    public static final String PAYMENT_CHECKOUT_URL = "/api/payment/checkout";
    public static final String PAYMENT_EBANX_CHECKOUT_URL = "/api/payment/ebanx/checkout";
    public static final String PAYMENT_BOLETO_URL = "/api/payment/boleto";
    public static final String PAYMENT_OXXO_URL = "/api/payment/oxxo";
    public static final String PAYMENT_LOCAL_URL = "/api/payment/local";
    /**
     * Sits among the payment paths; GOODS_RECOMMEND_URL and HOME_RECOMMEND_URL are different
     * endpoints.
     */
    public static final String RECOMMEND_GOODS_URL = "/api/payment/recommend";

    // Goods detail, reviews, buy together, similar goods
    public static final String GOODS_DETAIL_URL = "/api/goods/detail/%d";
    public static final String GOODS_RECOMMEND_URL = "/api/goods/recommend";
    /**
     * Most goods paths put the goods id in the middle through %d, e.g.
     * String.format(GOODS_SHIPPING_URL, 7) gives "/api/goods/7/shipping".
     */
    public static final String GOODS_SHIPPING_URL = "/api/goods/%d/shipping";
    /**
     * Unlike its neighbours it takes %s, so its key is formatted as text.
     */
    public static final String GOODS_CORRELATION_URL = "/api/goods/correlation/%s";
    public static final String GOODS_REVIEW_SCORES_URL = "/api/goods/%d/reviews/scores";
    public static final String GOODS_REVIEWS_URL = "/api/goods/%d/reviews";
    public static final String GOODS_BUNDLE_URL = "/api/goods/%d/bundle";
    public static final String GOODS_SIMILAR_URL = "/api/goods/%d/similar";
    /**
     * Also keyed by the goods id through %d.
     */
    public static final String STOCK_NOTICE_URL = "/api/goods/%d/notice";

    // account area: sign-in, profile, settings, my coupons, wish list
    public static final String REGISTER_URL = "/api/account/register";
    public static final String LOGIN_URL = "/api/account/login";
    public static final String OTHER_LOGIN_URL = "/api/account/external-login";
    public static final String CAPTCHA_CONFIG_URL = "/api/account/captcha";
    public static final String USER_INFO_URL = "/api/account/info";
    public static final String USER_CENTER_URL = "/api/account/center";
    public static final String VERIFY_EMAIL_URL = "/api/account/verify-email";
    public static final String UPDATE_PROFILE_URL = "/api/account/profile";
    public static final String UPLOAD_AVATAR_URL = "/api/account/avatar";
    public static final String CHANGE_PASSWORD_URL = "/api/account/password";
    public static final String MY_COUPONS_URL = "/api/account/coupons";
    public static final String WISH_LIST_URL = "/api/wish/list";
    /**
     * WISH_LIST_URL, ADD_WISHES_URL and the earlier ADD_WISH_URL and DELETE_WISH_URL all share the
     * /api/wish prefix; only DELETE_WISH_URL takes an id.
     */
    public static final String ADD_WISHES_URL = "/api/wish/addlist";
    /**
     * Grouped with the account paths, but it lives under /api/cart.
     */
    public static final String CART_COUNT_URL = "/api/cart/count";
}
