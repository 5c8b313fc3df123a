package com.renletra.geekbuying.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.net.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.app.constant.ApiUrls;

/**
 * The host's part: Robolectric creates the application as a device would; this waits until its
 * requests are answered and prints what it loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    @Test
    public void run() throws InterruptedException {
        settle();
        GKApplication app = GKApplication.getInstance();
        GlobalControlHelper global = GlobalControlHelper.getInstance();
        System.out.println("application started: " + app.getClass().getName());
        System.out.println("server: " + ApiUrls.host);
        System.out.println("country: " + global.getCountry().getName() + " (" + global.getCountry().getCode() + ")");
        System.out.println("currency: " + global.getCurrency().getCode() + " " + global.getCurrency().getSymbol());
        System.out.println("language: " + global.getLanguage().getName());
        System.out.println("signed in: " + global.getUserData().isLogin());
        System.out.println("unread messages: " + global.getBaseData().getMsgNum());
    }

    /** Runs the main looper until no request is open and nothing is due. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (API.runningRequests() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (API.runningRequests() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
