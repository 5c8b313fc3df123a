/*
 * Drives AttributionPlugin through AttributionHost as Dart would, then checks the outcome in the
 * static fields of core.AttributionSdk or in what the host received. JUnit makes a new instance
 * for each test, so every test gets a fresh engine and host. The SDK's static maps and lists
 * outlive the instance, so clearSdk empties them before each test.
 */
package velvatro.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velvatro.attribution.AttributionExample.map;

import android.app.Application;

import core.AttributionSdk;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttributionPluginTest {
    private final AttributionHost host = new AttributionHost();

    @Before
    public void clearSdk() {
        AttributionSdk.settings.clear();
        AttributionSdk.users.clear();
        AttributionSdk.currentUser = null;
        AttributionSdk.events.clear();
    }

    private void init() {
        host.call("autoInstance", map("projectID", "p1", "appKey", "k", "appSecret", "s"));
    }

    @Test
    public void userSetBeforeInitIsSignedInByAutoInstance() {
        // The activity is attached first, because user calls made without one answer an error (see
        // the last test).
        host.attachActivity();
        host.call("setAppUserInfo", map("userId", "u7", "nickName", "Ann", "tags", Arrays.asList("vip")));
        // Before autoInstance the user info is held but no one is signed in. init then signs in u7
        // with its nickName.
        assertEquals(null, AttributionSdk.currentUser);
        init();
        assertEquals("u7", AttributionSdk.currentUser);
        assertEquals("Ann", AttributionSdk.users.get("u7").get("nickName"));
    }

    @Test
    public void customEventReachesSdkWithItsValues() {
        host.attachActivity();
        init();
        // A success answer alone is not enough: the event's id and its key-value map must also
        // reach the SDK's events list.
        assertEquals("success null", host.call("customEvent", map("eventId", "buy", "eventKeyValue", map("sku", "A1"))));
        assertEquals("buy", AttributionSdk.events.get(0).get("eventId"));
        assertEquals(map("sku", "A1"), AttributionSdk.events.get(0).get("values"));
    }

    @Test
    public void createdDeepLinkComesBackOverTheChannel() {
        // No activity is attached here, yet the deep-link callback still arrives over the channel.
        init();
        // properties is a JSON string. Its templateId t9 comes back as linkTemplate, and the link
        // URL starts with the projectID p1 given in init.
        host.call("createDeepLink", map("properties", "{\"templateId\":\"t9\",\"linkData\":{\"n\":5}}"));
        assertEquals(1, host.received.size());
        String callback = host.received.get(0);
        // Only a prefix is checked, because the test does not fix the rest of linkUrl. The
        // callback is passed as the assertion message so a failure shows it.
        assertTrue(callback, callback.startsWith("withCreateDeepLinkCB {linkTemplate=t9, linkUrl=https://link.example/p1/"));
    }

    @Test
    public void openedCampaignPageIsReported() {
        host.attachActivity();
        host.call("withCampaignCreateCallback", null);
        host.call("setLang", map("lang", "de"));
        host.call("loadUrl", map("url", "https://c.example/x"));
        // campaignLang echoes the earlier setLang. campaignTitle is empty because no title was
        // given.
        assertEquals(Arrays.asList("withCampaignCreateCallbackCB {campaignUrl=https://c.example/x, campaignLang=de, campaignTitle=}"),
                host.received);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals("not implemented", host.call("fetchCoupons", null));
    }

    @Test
    public void userCallBeforeAnActivityAttachesAnswersError() {
        // The error code is literally "error", and the message is Kotlin's text for a lateinit
        // property that was never set.
        assertEquals("error error: lateinit property activity has not been initialized",
                host.call("login", map("userId", "u1")));
    }
}
