/*
 * Opens SignOrRegisterActivity on the sign-in page (postion 0) or the register page (postion 1),
 * fills its fields with PageTest's type and tap helpers, and checks three outcomes. These are the
 * accounts and request log in server.store, the user held by GlobalControlHelper, and the
 * LoginChangedEvent values collected in logins. Every test opens the screen through openAt, which
 * adds the observer first, so logins holds each login change of that test in order. "Nothing was
 * sent" is checked by comparing the size of server.store.requests before and after.
 */
package com.renletra.geekbuying.page.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.base.foundation.nc.Event;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.AppEvents;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.host.PageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Call;
import shopserver.Store;

/** Sign-in and register (SignOrRegisterActivity by the extra "postion") against the stand-in server's users. */
public class SignInTest extends PageTest {

    /**
     * Each loggedIn value from a LoginChangedEvent, in arrival order; "[true]" means exactly one
     * change, to signed in.
     */
    private final List<Boolean> logins = new ArrayList<>();

    private SignOrRegisterActivity openAt(int position) throws Exception {
        // The observer is added before the screen opens so no login change during the test is
        // missed; this test instance is passed as the observer.
        EventBus.getInstance().addObserver(this, AppEvents.LoginChangedEvent.class,
                (Event.Callback<AppEvents.LoginChangedEvent, SignInTest>) (e, t) -> logins.add(e.loggedIn));
        return open(SignOrRegisterActivity.class, new Intent().putExtra("postion", position));
    }

    @Test
    public void registerWithEmailStoresTheTokenAndSignsIn() throws Exception {
        SignOrRegisterActivity screen = openAt(1);
        type(screen, R.id.et_register_email, "newbie@mail.example");
        type(screen, R.id.et_register_pwd, "secret-456");
        ((CheckBox) screen.findViewById(R.id.cb_terms)).setChecked(true);
        assertTrue(screen.findViewById(R.id.tv_register).isEnabled());
        tap(screen, R.id.tv_register);

        // The server holds the new account with the password as sent and a token, and the app must
        // keep that token as its authorization.
        Store.Account account = server.store.user("newbie@mail.example");
        assertNotNull(account);
        assertEquals("secret-456", account.password);
        UserData user = GlobalControlHelper.getInstance().getUserData();
        assertEquals(account.token, user.getAuthorization());
        assertEquals("newbie@mail.example", user.getEmail());
        // The username is expected to be the part of the email before the @; login type is 1 both
        // for this email registration and for the email sign-in below.
        assertEquals("newbie", user.getUsername());
        assertEquals(1, user.getLoginType());
        assertTrue(screen.isFinishing());
        // The screen finishes with RESULT_OK, so a caller that started it for a result learns of
        // the sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("[true]", logins.toString());
    }

    @Test
    public void signInAgainstTheServerAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // The account is put on the server directly, without the app; its token is checked after
        // the later successful sign-in.
        Store.Account account = server.store.register("known@mail.example", "secret-789");
        SignOrRegisterActivity screen = openAt(0);
        type(screen, R.id.et_login_email, "known@mail.example");
        type(screen, R.id.et_login_pwd, "secret-000");
        tap(screen, R.id.tv_sign_in);
        // The toast repeats the server's own message rather than an app string resource, and the
        // session stays signed out.
        assertEquals("The email address or password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(GlobalControlHelper.getInstance().getUserData().isLogin());

        // Only the password is retyped; the email field keeps its earlier text.
        type(screen, R.id.et_login_pwd, "secret-789");
        tap(screen, R.id.tv_sign_in);
        UserData user = GlobalControlHelper.getInstance().getUserData();
        assertNotNull(account.token);
        assertEquals(account.token, user.getAuthorization());
        assertEquals(1, user.getLoginType());
        assertTrue(screen.isFinishing());
        assertEquals("[true]", logins.toString());
    }

    /** Google and Facebook answer cancelled: nothing is sent, the screen stays; Twitter's refusal is told. */
    @Test
    public void signInServicesAnswerCancelledAndTheScreenStays() throws Exception {
        SignOrRegisterActivity screen = openAt(0);
        // Counting the requests first lets the loop below look only at the calls this test's taps
        // caused.
        int before = server.store.requests.size();
        tap(screen, R.id.btn_google_sign);
        tap(screen, R.id.btn_facebook_sign);
        // No toast at all after Google and Facebook: a cancelled answer is silent.
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.btn_twitter_sign);
        assertEquals(screen.getString(R.string.other_login_failed), ShadowToast.getTextOfLatestToast());
        // None of the calls made since may hit a path containing external-login, so no sign-in
        // service's answer reached the server.
        for (Call c : server.store.requests.subList(before, server.store.requests.size())) {
            assertFalse(c.uri, c.uri.contains("external-login"));
        }
        assertFalse(screen.isFinishing());
        assertFalse(GlobalControlHelper.getInstance().getUserData().isLogin());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void badEmailOrShortPasswordIsRefusedBeforeAnyRequestAndATakenEmailByTheServer() throws Exception {
        // The account exists before the screen opens, so registering the same email later is
        // refused by the server, not by the app.
        server.store.register("taken@mail.example", "secret-123");
        SignOrRegisterActivity screen = openAt(1);
        ((CheckBox) screen.findViewById(R.id.cb_terms)).setChecked(true);
        int before = server.store.requests.size();
        // Both local checks run before anything is sent: a malformed email gives email_invalid,
        // the five-character "short" gives password_invalid, and the request count stays where it
        // was.
        type(screen, R.id.et_register_email, "not-an-email");
        type(screen, R.id.et_register_pwd, "secret-456");
        tap(screen, R.id.tv_register);
        assertEquals(screen.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_register_email, "fresh@mail.example");
        type(screen, R.id.et_register_pwd, "short");
        tap(screen, R.id.tv_register);
        assertEquals(screen.getString(R.string.password_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.requests.size());

        type(screen, R.id.et_register_email, "taken@mail.example");
        type(screen, R.id.et_register_pwd, "secret-456");
        tap(screen, R.id.tv_register);
        // This time the local checks pass and the request goes out; the server's refusal text is
        // shown as it comes.
        assertEquals("This email address is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // After switching to the sign-in tab, an empty password meets the same password_invalid
        // check that a short one met when registering.
        tap(screen, R.id.tv_tab_sign_in);
        type(screen, R.id.et_login_email, "taken@mail.example");
        type(screen, R.id.et_login_pwd, "");
        tap(screen, R.id.tv_sign_in);
        assertEquals(screen.getString(R.string.password_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalControlHelper.getInstance().getUserData().isLogin());
    }
}
