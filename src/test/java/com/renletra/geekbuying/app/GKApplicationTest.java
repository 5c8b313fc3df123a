/*
 * Starts the real GKApplication under Robolectric against a local ShopServer and checks three
 * things start-up does: it fetches the unread count, it applies a stored key, secret and host, and
 * it builds the install record from the referrer broadcast. One server serves every test of the
 * class, and settle() waits until no API request is running before anything is read.
 */
package com.renletra.geekbuying.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.host.DevicePlugin;
import com.renletra.geekbuying.net.API;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import lib.core.app.constant.ApiUrls;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GKApplicationTest {

    /**
     * The field is static so StoredConfigApp, which Robolectric creates rather than the test, can
     * read the server's URL.
     */
    static ShopServer server;

    /** The real application, started with a key, secret and host stored by an earlier run. */
    public static class StoredConfigApp extends GKApplication {
        @Override
        public void onCreate() {
            // commit writes the values synchronously, so they are stored before super.onCreate
            // runs.
            getSharedPreferences("app_config_share", Context.MODE_PRIVATE).edit()
                    .putString("key", "k-123").putString("secret", "s-456")
                    .putString("host_site", server.url()).commit();
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void settle() throws InterruptedException {
        // The loop runs at least once even with no request in flight. It idles the main looper
        // until no request is running, for at most 1000 rounds of 5 ms sleep, about 5 seconds.
        for (int i = 0; i < 1000 && (API.runningRequests() > 0 || i == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A last idle delivers callbacks posted by the request that has just finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFetchesTheUnreadCountFromTheServer() throws Exception {
        ApiUrls.host = server.url();
        settle();
        // the catalogue's messages give every new account two unread ones
        assertEquals(2, GlobalControlHelper.getInstance().getBaseData().getMsgNum());
    }

    @Test
    @Config(application = StoredConfigApp.class)
    public void storedConfigOverridesKeySecretAndHost() throws Exception {
        assertEquals("k-123", ApiUrls.key);
        assertEquals("s-456", ApiUrls.secret);
        assertEquals(server.url(), ApiUrls.host);
        // Counting first makes get(before) the first request recorded after this point. Its AppKey
        // header shows the stored key reached the requests.
        int before = server.store.requests.size();
        settle();
        assertEquals("k-123", server.store.requests.get(before).header("AppKey"));
    }

    @Test
    public void startFormsTheInstallRecordWithTheDeviceIdAndTheReferrer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_campaign=spring"));
        settle();
        // (an earlier test's application may still log its own record from the tracker's thread)
        String url = "";
        // The log is polled for up to 1500 rounds of 10 ms, about 15 seconds, because the record
        // is written from another thread. The last message with the campaign is kept.
        for (int i = 0; i < 1500 && !url.contains("SSKEY=spring"); i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OmgAppTrackerController")) {
                url = item.msg.contains("SSKEY=spring") ? item.msg : url;
            }
            Thread.sleep(10);
        }
        // The URL must carry a 32-character lowercase hex APPID, the referrer's campaign as SSKEY
        // and the device's Android id. The URL also serves as the failure message.
        assertTrue(url, url.matches("url generated .*&APPID=[0-9a-f]{32}&.*&SSKEY=spring&.*&ANDROIDID=" + DevicePlugin.ANDROID_ID + "&.*"));
    }
}
