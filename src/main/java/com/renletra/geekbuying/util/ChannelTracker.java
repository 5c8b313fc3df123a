/*
 * Per-goods channel codes live in the "channel" preferences file. saveChannel writes a code
 * together with its expiry time, and getChannelCode hands it back only while that time is still
 * ahead of the clock.
 */
package com.renletra.geekbuying.util;

import android.content.SharedPreferences;

import com.renletra.geekbuying.app.GKApplication;

import lib.data.util.prefs.PrefsUtil;

/**
 * The channel code a goods page was opened with (an EDM link), kept per goods id until its
 * promotion ends, so later loads of that page are priced for the same channel.
 */
public class ChannelTracker {

    private static final String FILE = "channel";

    private static SharedPreferences prefs() {
        return PrefsUtil.getPreferences(GKApplication.getInstance(), FILE);
    }

    public static void saveChannel(String goodsId, String channelCode, long expiresAtMillis) {
        SharedPreferences sp = prefs();
        PrefsUtil.writeString(sp, goodsId, channelCode);
        // The expiry is stored under goodsId + "_expires". getChannelCode reads both keys, so the
        // two must always be written together.
        PrefsUtil.writeLong(sp, goodsId + "_expires", expiresAtMillis);
    }

    /** The saved code for the goods id, or "" when none was saved or it has expired. */
    public static String getChannelCode(String goodsId) {
        SharedPreferences sp = prefs();
        // A missing expiry reads as 0, which is never in the future, so a code saved without one
        // counts as expired. An expired entry stays in the file and is only ignored.
        if (PrefsUtil.readLong(sp, goodsId + "_expires", 0L) <= System.currentTimeMillis()) {
            return "";
        }
        return PrefsUtil.readString(sp, goodsId, "");
    }
}
