/*
 * Asks ConnectivityManager for the active network; a missing service and no active network both
 * count as offline.
 */
package com.pelrilix.utils.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtils
{
	private ConnectivityUtils()
	{
	}

	/** True when the device has a connected network (needs ACCESS_NETWORK_STATE). */
	public static boolean isNetworkEnabled(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		// This reports a connected network, not whether the internet can actually be reached
		// through it.
		return info != null && info.isConnected();
	}
}
