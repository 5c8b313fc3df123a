/*
 * Resends the last cached event when connectivity changes. OptimiseAppTracker registers this
 * receiver for CONNECTIVITY_ACTION and writes each event's fields to Preference before sending. It
 * sets isControllerCalled only when a send actually goes out online. When a broadcast arrives
 * while that flag is false and the network is up, this receiver rebuilds a model from the cached
 * keys. It then passes the model back to sendDataToController as an event.
 */
package com.pelrilix.sdk.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelrilix.sdk.model.OptimiseTrackerModel;
import com.pelrilix.utils.utility.ConnectivityUtils;
import com.pelrilix.utils.utility.StringUtils;

public class NetworkInfoReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		// The flag is true after any online event send, so an event already delivered is not sent
		// twice. trackEvent resets it to false before each attempt.
		if(!OptimiseAppTracker.getInstance().isControllerCalled)
		
		{
			if(ConnectivityUtils.isNetworkEnabled(context))
			{
				try
				{
					// A stored pid shows that some event was cached. Before the first trackEvent
					// call it is empty and nothing is sent.
					String strPid = Preference.getString("pid", "" , context);

					if(!StringUtils.isNullOrEmpty(strPid))
					{
						OptimiseTrackerModel strData	= new OptimiseTrackerModel();

						strData.setStrApplicationKey(Preference.getString("app_key", "" , context));
						strData.setIntMid(Preference.getString("mid", "" , context));
						strData.setStrAppID(Preference.getString("app_id", "" , context));
						strData.setIntPid(Preference.getString("pid", "" , context));
						strData.setStrExt1(Preference.getString("ex1", "" , context));
						strData.setStrExt2(Preference.getString("ex2", "" , context));
						strData.setStrExt3(Preference.getString("ex3", "" , context));
						strData.setStrExt4(Preference.getString("ex4", "" , context));
						strData.setStrExt5(Preference.getString("ex5", "" , context));
						strData.setGoogleID(Preference.getString("google_id", "" , context));
						strData.setDeepLink(Preference.getInt("deep_link", 0 , context));

						// Every key here, including "long " with its trailing space, must match
						// the key written by saveValuesToCache. An empty or non-numeric cached
						// number makes parseDouble throw, so the catch logs and nothing is sent.
						strData.setLatitude(Double.parseDouble(Preference.getString("lat", "" , context)));
						strData.setLongitude(	Double.parseDouble(Preference.getString("long ", "" , context)));
						strData.setStatus(Preference.getString("status", "" , context));
						strData.setStrCurrency(Preference.getString("currency", "" , context));
						strData.setVAL(Double.parseDouble(Preference.getString("val", "" , context)));
						strData.setAction(Preference.getString("action_type", "" , context));	
						strData.setAndroid_ID(Preference.getString("ua1", "" , context));
						strData.setDeviceName(Preference.getString("ua2", "" , context));
						strData.setDeviceOsVersion(Preference.getString("ua3", "" , context));
						strData.setDeviceBuildNumber(Preference.getString("ua4", "" , context));
						strData.setWifiState(Preference.getInt("ua5", 0, context));
						strData.setNetworkCarrier(Preference.getString("ua6", "" , context));
						strData.setAppPackageName(Preference.getString("ua7", "" , context));
						strData.setAppVersion(Preference.getString("ua8", "" , context));
						
						
						// Mode 1 sets isControllerCalled to true, so later broadcasts are skipped
						// until the next trackEvent.
						OptimiseAppTracker.getInstance().sendDataToController(strData, 1 , context);
					}
				}
				catch(Exception e)
				{
					Log.e("NetworkInfoReceiver", "Errror in retrieving cache values");
				}
			}
		}

	}
}
