/*
 * Checks that NetworkUtils.isNetworkAvailable follows the connectivity manager's active network,
 * and reports false once Robolectric's shadow clears it.
 */
package com.renletra.geekbuying.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one connectivity check that every "offline taps do nothing" branch rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void networkIsAvailableOnlyWhileConnected() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's connectivity manager starts with an active, connected network.
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what turns the check false.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }
}
