/*
 * Builds the header map that every request helper in the app passes along with its call. The app
 * key is always sent. Country, currency, language and session id are sent only when the global
 * settings hold them. The Authorization pair is sent only for a signed-in user with a non-empty
 * token. jsonHeaders adds a JSON content type on top of the same map.
 */
package lib.core.app.network.header;

import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;

/**
 * Headers every request carries: the app key, the chosen country, currency and language, the
 * session and, once signed in, the user's token.
 */
public class RequestHeaders {

    /**
     * Each call returns a fresh map, so a caller may add keys to it without changing other
     * requests.
     */
    public static Map<String, String> commonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AppKey", ApiUrls.key);
        GlobalControlHelper global = GlobalControlHelper.getInstance();
        if (global.getCountry() != null) {
            headers.put("Country", global.getCountry().getCode());
        }
        if (global.getCurrency() != null) {
            headers.put("Currency", global.getCurrency().getCode());
        }
        if (global.getLanguage() != null) {
            headers.put("Language", global.getLanguage().getCulture());
        }
        if (global.getBaseData() != null && global.getBaseData().getSessionid() != null) {
            headers.put("SessionId", global.getBaseData().getSessionid());
        }
        UserData user = global.getUserData();
        // The value is the token type and the token joined by one space: a token type of "Bearer"
        // and a token "abc" give "Bearer abc". A logged-out user, or an empty token, sends no
        // Authorization header at all.
        if (user != null && user.isLogin() && user.getAuthorization() != null && !user.getAuthorization().isEmpty()) {
            headers.put("Authorization", user.getToken_type() + " " + user.getAuthorization());
        }
        return headers;
    }

    public static Map<String, String> jsonHeaders() {
        Map<String, String> headers = commonHeaders();
        // Set after the common headers, and commonHeaders never sets this key, so nothing
        // overwrites it.
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
