/*
 * Parses the Google Play install-referrer broadcast into a map of URL-decoded query parameters. It
 * hands the map to the OptimiseAppTracker singleton, which takes utm_campaign as its campaign key
 * and stops waiting for referrer data in trackInstall.
 */
package com.pelrilix.sdk.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;

public class OptimiseReferrerReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.i("InstallReferrerReceiver", "In referrer receiver");
		if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {

			try {

				System.out.println("******INSTALL_REFERRER= " + action);
				// HashMap to store all Referrer Values on some demand.
				HashMap<String, String> mValues = new HashMap<String, String>();

				try {
					if (intent.hasExtra("referrer")) {
						Log.i("Referrer Values first", intent.getStringExtra("referrer"));
						// The referrer is an &-separated query string, e.g.
						// "utm_source=a&utm_campaign=b%20c" gives {utm_source=a, utm_campaign=b
						// c}.
						String[] params = intent.getStringExtra("referrer").split("&");
						for (String param : params) {
							// Each parameter is parsed on its own, so one malformed parameter
							// does not drop the others before they reach the tracker.
							try {
								// Only the text up to a second '=' is kept as the value. A
								// parameter with no value maps to the empty string, and a
								// duplicate key keeps its last value.
								String[] keytovalue = param.split("=");
								mValues.put(
								        URLDecoder.decode(keytovalue[0], "UTF-8"),
								        keytovalue.length > 1 ? URLDecoder.decode(keytovalue[1], "UTF-8") : ""
								);
							} catch (RuntimeException e) {
								Log.e(TAG, "Malformed referrer parameter: " + param);
							}

						}

						Log.i(TAG, "Install ReferrerValues  second" + mValues.toString());

						// The map is passed on even when every parameter failed, which still ends
						// trackInstall's wait.
						OptimiseAppTracker.getInstance().setReferrerValues(mValues);

					}
				} catch (Exception e) {
					Log.e(TAG, "onReceive() of OptimiseSdk");
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
