package lib.core.app.constant;

import android.net.Uri;

/**
 * The shop server's address and every path the app requests. Paths are relative to host;
 * API.send() puts host in front of a path that has no scheme.
 */
public class ApiUrls {

    /** The setting that points the app at a shop server (a system property, e.g. the stand-in's address). */
    public static final String HOST_SETTING = "shop.host";

    public static String host = System.getProperty(HOST_SETTING, "https://api.shop.example");
    public static String key = "";
    public static String secret = "";

    public static final String SEARCH_INDEX_URL = "/api/search/index";
    public static final String SEARCH_DISCOUNT_URL = "/api/search/discount";
    public static final String FLASH_DEALS_URL = "/api/flashdeals";
    public static final String ADD_WISH_URL = "/api/wish/add";
    public static final String DELETE_WISH_URL = "/api/wish/delete/%d";
    public static final String HOME_BANNER_URL = "/api/home/banner";
    public static final String NEW_USER_COUPONS_URL = "/api/coupons/newuser";
    public static final String RECEIVE_NEW_USER_COUPONS_URL = "/api/coupons/newuser/receive";
    public static final String COUPON_RECEIVE_URL = "/api/coupons/receive";
    public static final String SETTING_COUNTRY_URL = "/api/setting/countries";
    public static final String SUBSCRIBED_URL = "/api/subscribe/status";
    public static final String SUBSCRIBER_URL = "/api/subscribe";
    public static final String MESSAGE_UNREAD_URL = "/api/messages/unread";

    public static final String PAY_RESULT_PATH = "/pay/%s";
    public static final String CAPTCHA_PATH = "/api/captcha";
    public static final String descriptionPath = "/goods/description/";
    public static final String TICKET_PATH = "/ticket";

    public static String getBaseUrl() {
        return host;
    }

    public static String getTicketUrl(String email) {
        return getBaseUrl() + TICKET_PATH + "?email=" + Uri.encode(email == null ? "" : email);
    }

    // Goods lists, categories, flash deals and brand pages
    public static final String CART_ADD_URL = "/api/cart/add";
    public static final String BRAND_WALL_URL = "/api/brand/wall";
    public static final String BRAND_DISCOUNT_URL = "/api/brand/discount";
    public static final String BRAND_GOODS_URL = "/api/brand/goods";
    // Addresses, orders, cancelling and reviews (issue 11)
    public static final String ADDRESS_LIST_URL = "/api/address/list";
    public static final String ADDRESS_DETAIL_URL = "/api/address/detail/%d";
    public static final String ADDRESS_SAVE_URL = "/api/address/save";
    public static final String ADDRESS_DELETE_URL = "/api/address/delete/%d";
    public static final String ADDRESS_REGIONS_URL = "/api/address/regions";
    public static final String ADDRESS_CITIES_URL = "/api/address/cities";
    public static final String ADDRESS_POSTCODES_URL = "/api/address/postcodes";
    public static final String ORDER_LIST_URL = "/api/order/list";
    public static final String ORDER_DETAIL_URL = "/api/order/detail/%d";
    public static final String ORDER_CANCEL_REASONS_URL = "/api/order/cancel/reasons";
    public static final String ORDER_CANCEL_URL = "/api/order/cancel";
    public static final String REVIEW_UPLOAD_URL = "/api/review/upload";
    public static final String REVIEW_WRITE_URL = "/api/review/write";
    public static final String REVIEW_ORDER_URL = "/api/review/order";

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
    public static final String ADD_WISHES_URL = "/api/wish/addlist";
    public static final String APP_VERSION_URL = "/api/app/version";
    public static final String CART_COUNT_URL = "/api/cart/count";
}
