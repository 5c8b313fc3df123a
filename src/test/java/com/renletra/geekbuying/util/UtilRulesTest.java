/*
 * Pins down pure helpers: email masking, lenient number parsing, date and countdown formatting,
 * and image and video URL handling. A final test covers the expiry of cached-data flags and
 * channel codes. The one test that changes the static ApiUrls.host restores it, so test order does
 * not matter.
 */
package com.renletra.geekbuying.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.core.app.constant.ApiUrls;

/** Rules the util helpers hold that no screen test shows on its own. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void emailIsMaskedBetweenHeadAndTailOfTheName() {
        // With head and tail 3, "johnsmith" keeps "joh" and "ith" and puts "***" between them.
        assertEquals("joh***ith@mail.com", EmailMaskUtils.mask("johnsmith@mail.com", 3, 3));
        // A two-letter name is shorter than head plus tail, so only the first letter stays before
        // the mask.
        assertEquals("a***@x.io", EmailMaskUtils.mask("ab@x.io", 3, 3));
    }

    @Test
    public void unreadableNumbersFallBack() {
        // Surrounding spaces are trimmed, but any other non-digit gives 0, and null gives 0L.
        assertEquals(12, EmailUtils.parseInt(" 12 "));
        assertEquals(0, EmailUtils.parseInt("12a"));
        assertEquals(0L, EmailUtils.parseLong(null));
        // The default is returned when the text is not a number.
        assertEquals(1.5, ParseUtils.toDouble("abc", 1.5), 0);
    }

    @Test
    public void serverTimesAndCountdownsAreShownAsTheScreensExpect() {
        String server = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        assertEquals("05/03/2020 14:07:09", DateUtils.convertFormat("2020-03-05T14:07:09Z", server, "dd/MM/yyyy HH:mm:ss"));
        // Text that does not match the server pattern gives an empty string rather than an
        // exception.
        assertEquals("", DateUtils.convertFormat("05/03/2020", server, "dd/MM/yyyy"));
        // 90,061,000 ms is 25 h 1 min 1 s. Hours run past 24 instead of wrapping into days.
        assertEquals("25:01:01", DateUtils.formatCountdown(90_061_000L));
        // With false, the same time splits into 1 day and then two digits each for 01 h, 01 min
        // and 01 s.
        assertArrayEquals(new String[]{"1", "0", "1", "0", "1", "0", "1"}, CountDownUtils.split(90_061_000L, false));
        // With true, the day is folded into the hours: 86,400,000 ms gives 0 days and "2","4"
        // hours.
        assertArrayEquals(new String[]{"0", "2", "4", "0", "0", "0", "0"}, CountDownUtils.split(86_400_000L, true));
        // Days come first, then the rest as HH:mm:ss.
        assertArrayEquals(new String[]{"1", "01:01:01"}, CountDownUtils.splitDays(90_061_000L));
    }

    @Test
    public void imagePathsGetTheShopHostAndVideoLinksGiveTheirId() {
        // Keeps the static host and restores it in finally so later tests see the original.
        String host = ApiUrls.host;
        ApiUrls.host = "http://127.0.0.1:8080/";
        try {
            assertEquals("http://127.0.0.1:8080/img/a.jpg", ImageUrlUtils.formatUrl("/img/a.jpg"));
            // A path with or without a leading slash gets exactly one slash after the host. A
            // protocol-relative link gets https, and null gives "".
            assertEquals("http://127.0.0.1:8080/img/a.jpg", ImageUrlUtils.formatUrl("img/a.jpg"));
            assertEquals("https://cdn.example/a.jpg", ImageUrlUtils.formatUrl("//cdn.example/a.jpg"));
            assertEquals("", ImageUrlUtils.formatUrl(null));
        } finally {
            ApiUrls.host = host;
        }
        // The id is the v query value up to the next &. A short link gives its path.
        assertEquals("abc", ImageUrlUtils.getVideoId("https://www.youtube.com/watch?v=abc&t=3"));
        assertEquals("abc", ImageUrlUtils.getVideoId("https://youtu.be/abc"));
    }

    @Test
    public void cachedDataAndChannelCodesExpire() {
        // Flags are kept per group and name: marking valid makes the pair fresh, and invalidating
        // makes it expired.
        EventTracker.markValid("load_control", "user_info");
        assertFalse(EventTracker.isExpired("load_control", "user_info", false));
        EventTracker.invalidate("load_control", "user_info");
        assertTrue(EventTracker.isExpired("load_control", "user_info", true));

        // The third argument is an absolute expiry time. Saving again with a time already past
        // makes the code read back as "".
        ChannelTracker.saveChannel("7", "edm1", System.currentTimeMillis() + 60_000);
        assertEquals("edm1", ChannelTracker.getChannelCode("7"));
        ChannelTracker.saveChannel("7", "edm1", System.currentTimeMillis() - 1);
        assertEquals("", ChannelTracker.getChannelCode("7"));
    }
}
