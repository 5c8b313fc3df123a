/*
 * Builds the Authorization header value from the stored user data each time it is asked, so it
 * always reflects the current sign-in.
 */
package lib.common.app.data.user;

import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;

/**
 * The signed-in user's token as the Authorization header carries it ("type token"), or "" when
 * no one is signed in.
 */
public class UserTokenHelper {

    public static String getToken() {
        UserData user = GlobalControlHelper.getInstance().getUserData();
        // Any missing piece (no user data, signed out, no authorization) gives "" instead of a
        // half-built header.
        if (user == null || !user.isLogin() || user.getAuthorization() == null || user.getAuthorization().isEmpty()) {
            return "";
        }
        // Example: token type "Bearer" with authorization "abc" gives "Bearer abc".
        return user.getToken_type() + " " + user.getAuthorization();
    }
}
