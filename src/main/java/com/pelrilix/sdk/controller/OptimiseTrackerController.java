/*
 * Builds a tracking request from an OptimiseTrackerModel for install, sale or event tracking,
 * queues it on the shared HttpClientConnection, and handles the reply with this same controller.
 * getData stores the model's deep-link flag in mDeepLink, and parseReturnedResponse later reads
 * it, so the instance that built the request must be the one that parses its response. For each
 * parsed reply, the body is saved under "response", the cached tracking values are reset and the
 * tracker's receiver is unregistered. When the flag is 1, the URL in the reply's
 * "MobileTrackingResult" field is also opened.
 */
package com.pelrilix.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pelrilix.sdk.constatnts.Constants;
import com.pelrilix.sdk.constatnts.WebConstants;
import com.pelrilix.sdk.model.OptimiseTrackerModel;
import com.pelrilix.sdk.tracker.OptimiseAppTracker;
import com.pelrilix.sdk.tracker.Preference;
import com.pelrilix.utils.network.HttpClientConnection;
import com.pelrilix.utils.network.Response;
import com.pelrilix.utils.network.ServiceRequest;
import com.pelrilix.utils.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class OptimiseTrackerController.
 */
public class OptimiseTrackerController extends OmgBaseController
{

	/** The Constant TAG. */
	private static final String LOG_TAG = "OmgAppTrackerController";
	
	/** The m context. */
	private Context mContext;
	
	/** The deep link. */
	private int mDeepLink;
	
	/**
	 * Instantiates a new omg app tracker controller.
	 */
	public OptimiseTrackerController()
	{
		
	}
	
	/**
	 * Instantiates a new omg app tracker controller.
	 *
	 * @param context the context
	 */
	public OptimiseTrackerController(Context context)
	{
		// The context is needed for the Preference writes, for unregisterReceiver and for
		// startActivity; the no-argument constructor leaves it null.
		mContext = context;
	}

	/* (non-Javadoc)
	 * @see com.pelrilix.utils.controller.BaseController#parseResponse(com.pelrilix.utils.network.Response)
	 */
	@Override
	public void parseResponse(Response response)
	{
		parseReturnedResponse(response);
	}

	/**
	 * Stores the response, clears the cached values and opens the returned
	 * deep link if one was requested.
	 *
	 * @param response the response
	 */
	private void parseReturnedResponse(Response response)
	{
		// new String(byte[]) decodes the body with the platform's default charset.
		String strResult = new String(response.getResponseData());

		// The raw body is saved before the cache is cleared, so it stays stored after the reset
		// below.
		Preference.putString("response", strResult, mContext);

		// clear the values saved in the preferences
		clearValuesFromCache();
		try
		{
			// With any flag value other than 1 the body is never parsed as JSON, so a non-JSON
			// reply raises no error in that case.
			if (mDeepLink == 1)
			{
				JSONObject jSonobj = new JSONObject(strResult);
				// getString throws JSONException when the key is missing, which skips both the
				// launch and the log line.
				String deepLink = jSonobj.getString("MobileTrackingResult");
				if (!StringUtils.isNullOrEmpty(deepLink))
				{
					Intent launch = new Intent();
					// NEW_TASK is required when starting an activity from a context that may not
					// be an Activity.
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launch.setAction("android.intent.action.VIEW");
					launch.setData(Uri.parse(deepLink));
					mContext.startActivity(launch);
				}
				Log.i(LOG_TAG, deepLink);
			}

		} catch (JSONException e)
		{
			// JSON errors are only printed; they never reach handleResponse, so the response is
			// not marked as failed, and the body has already been stored.
			e.printStackTrace();
		}
	}

	/**
	 * Clear values from cache.
	 */
	private void clearValuesFromCache()
	{
		// reset values in cache
		Preference.putString("app_key", null, mContext);
		// Writes null to each string key and 0 to the int keys deep_link and ua5; a key only
		// resets if its name matches exactly the one used when it was stored.
		Preference.putString("mid", null, mContext);
		Preference.putString("app_id", null, mContext);
		Preference.putString("pid", null, mContext);
		Preference.putString("ex1", null, mContext);
		Preference.putString("ex2", null, mContext);
		Preference.putString("ex3", null, mContext);
		Preference.putString("ex4", null, mContext);
		Preference.putString("ex5", null, mContext);
		Preference.putString("google_id", null, mContext);
		Preference.putInt("deep_link", 0, mContext);
		Preference.putString("lat", null, mContext);
		Preference.putString("long ", null, mContext);
		Preference.putString("status", null, mContext);
		Preference.putString("currency", null, mContext);
		Preference.putString("val", null, mContext);
		Preference.putString("action_type", null, mContext);
		Preference.putString("ua1", null, mContext);
		Preference.putString("ua2", null, mContext);
		Preference.putString("ua3", null, mContext);
		Preference.putString("ua4", null, mContext);
		Preference.putInt("ua5", 0, mContext);
		Preference.putString("ua6", null, mContext);
		Preference.putString("ua7", null, mContext);
		Preference.putString("ua8", null, mContext);
		// Runs once for every parsed response, after the values are cleared.
		OptimiseAppTracker.getInstance().unregisterReceiver(mContext);
	}

	/**
	 * Gets the current date time.
	 *
	 * @return the current date time
	 */
	private String getCurrentDateTime()
	{
		// Uses local time with millisecond precision, as in the pattern below; a new
		// SimpleDateFormat is made on each call because that class is not thread-safe to share.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return df.format(c.getTime());
	}

	/**
	 * This method will fetch all values from model to generate URL. It
	 * completes the OMG base url and queues the request for the object.
	 *
	 * @param data     the data
	 * @param trackType the track type
	 * @return the request
	 */
	public ServiceRequest getData(Object data, int trackType)
	{
		ServiceRequest mRequest = new ServiceRequest();
		mRequest.setPriority((byte) 0);
		// Registers this controller on the request as the one whose handleResponse receives the
		// reply, which in turn calls parseResponse.
		mRequest.setResponseController(this);		
		// data must be an OptimiseTrackerModel, or the cast throws ClassCastException.
		OptimiseTrackerModel model = (OptimiseTrackerModel)data;
		// Kept in a field for parseReturnedResponse; for installs it is also sent as DEEPLINK.
		mDeepLink = model.getDeepLink();
		// The query is built with no leading '?' because both endpoint URLs already end in '?', so
		// it starts as, say, "ApplicationKey=K&MID=&PID=7".
		String url = "";
		url += WebConstants.KEY_APPLICATION_KEY + model.getStrApplicationKey();
		// An absent optional value still emits its key with an empty value, as in "&MID=", so each
		// track type always sends the same set of keys.
		if (!StringUtils.isNullOrEmpty(model.getIntMid()))
			url += WebConstants.KEY_MID + model.getIntMid();
		else
			url += WebConstants.KEY_MID;
		if (!StringUtils.isNullOrEmpty(model.getIntPid()))
			url += WebConstants.KEY_PID + model.getIntPid();
		else
			url += WebConstants.KEY_PID;
		
		// Events send REFERRER and a DATETIME in place of REF; URLEncoder turns the space into '+'
		// and each ':' into %3A, for example "12:30:05.123" becomes "12%3A30%3A05.123".
		if (trackType == Constants.TRACK_EVENT)
		{
			try
			{
				url += WebConstants.KEY_REFERRER + WebConstants.KEY_DATETIME + URLEncoder.encode(getCurrentDateTime(), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// Java guarantees UTF-8 support; if this branch ran, the URL would lack both keys.
				e.printStackTrace();
			}
		}
		else
		{
			if (!StringUtils.isNullOrEmpty(model.getStrRef()))
				url += WebConstants.KEY_REF + model.getStrRef();
			else
				url += WebConstants.KEY_REF;
		}
		
		// The app ID has no empty check, and only its spaces become %20; any other characters go
		// into the URL unchanged.
		url += WebConstants.KEY_APPID + model.getStrAppID().replace(" ", "%20");
		url += WebConstants.KEY_STATUS + model.getStatus();
		
		// ACTION is sent only for events, right after the STATUS that every track type sends.
		if (trackType == Constants.TRACK_EVENT)
			url += WebConstants.KEY_ACTION + model.getAction();
		
		if (!StringUtils.isNullOrEmpty(model.getStrIName()))
			url += WebConstants.KEY_INAME + model.getStrIName();
		else
			url += WebConstants.KEY_INAME;
		if (!StringUtils.isNullOrEmpty(model.getStrIVol()))
			url += WebConstants.KEY_IVOL + model.getStrIVol();
		else
			url += WebConstants.KEY_IVOL;
		if (!StringUtils.isNullOrEmpty(model.getStrIVal()))
			url += WebConstants.KEY_IVAL + model.getStrIVal();
		else
			url += WebConstants.KEY_IVAL;
		if (trackType == Constants.TRACK_EVENT)
		{
			// A VAL of 0 is sent as an empty value, "&VAL=".
			if (model.getVAL() != 0)
				url += WebConstants.KEY_VAL + model.getVAL();
			else
				url += WebConstants.KEY_VAL;
		}
		
		// IID, and below it CURRENCY and TV, are sent only for installs and sales.
		if (trackType == Constants.TRACK_INSTALL || trackType == Constants.TRACK_SALE)
		{
			if (!StringUtils.isNullOrEmpty(model.getStrIID()))
				url += WebConstants.KEY_IID + model.getStrIID();
			else
				url += WebConstants.KEY_IID;
		}
		
		if (!StringUtils.isNullOrEmpty(model.getStrSSKEY()))
			url += WebConstants.KEY_SSKEY + model.getStrSSKEY();
		else
			url += WebConstants.KEY_SSKEY;
		// The voucher code, EX1 to EX5 and the OS version replace spaces with %20; the other
		// fields are appended as they are.
		if (!StringUtils.isNullOrEmpty(model.getStrVoucherCode()))
			url += WebConstants.KEY_VOUCHERCODE + model.getStrVoucherCode().replace(" ", "%20");
		else
			url += WebConstants.KEY_VOUCHERCODE;
		if (!StringUtils.isNullOrEmpty(model.getStrExt1()))
			url += WebConstants.KEY_EX1 + model.getStrExt1().replace(" ", "%20");
		else
			url += WebConstants.KEY_EX1;
		if (!StringUtils.isNullOrEmpty(model.getStrExt2()))
			url += WebConstants.KEY_EX2 + model.getStrExt2().replace(" ", "%20");
		else
			url += WebConstants.KEY_EX2;
		if (!StringUtils.isNullOrEmpty(model.getStrExt3()))
			url += WebConstants.KEY_EX3 + model.getStrExt3().replace(" ", "%20");
		else
			url += WebConstants.KEY_EX3;
		if (!StringUtils.isNullOrEmpty(model.getStrExt4()))
			url += WebConstants.KEY_EX4 + model.getStrExt4().replace(" ", "%20");
		else
			url += WebConstants.KEY_EX4;
		if (!StringUtils.isNullOrEmpty(model.getStrExt5()))
			url += WebConstants.KEY_EX5 + model.getStrExt5().replace(" ", "%20");
		else
			url += WebConstants.KEY_EX5;
		
		if (trackType == Constants.TRACK_INSTALL || trackType == Constants.TRACK_SALE)
		{
			if (!StringUtils.isNullOrEmpty(model.getStrCurrency()))
				url += WebConstants.KEY_CURRENCY + model.getStrCurrency();
			else
				url += WebConstants.KEY_CURRENCY;
			
			if (!StringUtils.isNullOrEmpty(model.getStrTv()))
				url += WebConstants.KEY_TV + model.getStrTv();
			else
				url += WebConstants.KEY_TV;
		}
		
		if (!StringUtils.isNullOrEmpty(model.getAndroid_ID()))
			url += WebConstants.KEY_ANDROIDID + model.getAndroid_ID();
		else
			url += WebConstants.KEY_ANDROIDID;
		if (!StringUtils.isNullOrEmpty(model.getDeviceBuildNumber()))
			url += WebConstants.KEY_DEVICEBUILDNUMBER + model.getDeviceBuildNumber();
		else
			url += WebConstants.KEY_DEVICEBUILDNUMBER;
		if (!StringUtils.isNullOrEmpty(model.getDeviceOsVersion()))
			url += WebConstants.KEY_DEVICEOSVERSION + model.getDeviceOsVersion().replace(" ", "%20");
		else
			url += WebConstants.KEY_DEVICEOSVERSION;
		// The device name is trimmed of leading and trailing whitespace but not escaped.
		if (!StringUtils.isNullOrEmpty(model.getDeviceName()))
			url += WebConstants.KEY_DEVICENAME + model.getDeviceName().trim();
		else
			url += WebConstants.KEY_DEVICENAME;
		if (!StringUtils.isNullOrEmpty(model.getDeviceIp()))
			url += WebConstants.KEY_DEVICEIP + model.getDeviceIp();
		else
			url += WebConstants.KEY_DEVICEIP;
		// IFA is always sent with an empty value.
		url += WebConstants.KEY_IFA;
		if (!StringUtils.isNullOrEmpty(model.getIFV()))
			url += WebConstants.KEY_IFV + model.getIFV();
		else
			url += WebConstants.KEY_IFV;
		if (!StringUtils.isNullOrEmpty(model.getGoogleID()))
			url += WebConstants.KEY_GOOGLEID + model.getGoogleID();
		else
			url += WebConstants.KEY_GOOGLEID;
		if (!StringUtils.isNullOrEmpty(model.getNetworkCarrier()))
			url += WebConstants.KEY_CARRIER + model.getNetworkCarrier();
		else
			url += WebConstants.KEY_CARRIER;
		if (!StringUtils.isNullOrEmpty(String.valueOf(model.getWifiState())))
			url += WebConstants.KEY_WIFI + model.getWifiState();
		else
			url += WebConstants.KEY_WIFI;
		if (!StringUtils.isNullOrEmpty(model.getAppVersion()))
			url += WebConstants.KEY_APPVERSION + model.getAppVersion();
		else
			url += WebConstants.KEY_APPVERSION;
		if (!StringUtils.isNullOrEmpty(model.getAppPackageName()))
			url += WebConstants.KEY_APPPACKAGE + model.getAppPackageName();
		else
			url += WebConstants.KEY_APPPACKAGE;

		// DEEPLINK is sent only for installs, carrying the flag saved above.
		if (trackType == Constants.TRACK_INSTALL)
			url += WebConstants.KEY_DEEPLINK + mDeepLink;
		
		// Longitude comes before latitude, and both are appended for every track type whatever the
		// model returns.
		url += WebConstants.KEY_LONGITUDE + model.getLongitude();
		url += WebConstants.KEY_LATITUDE + model.getLatitude();
		
		// trackType 0 or 1 uses the "track?" endpoint and 2 uses "trackEvent?"; any other value
		// sets no URL, though the request is still queued.
		if (trackType == Constants.TRACK_INSTALL || trackType == Constants.TRACK_SALE)
			mRequest.setUrl(WebConstants.omgTrackingUrl + url);
		else if (trackType == Constants.TRACK_EVENT)
			mRequest.setUrl(WebConstants.omgTrackEventUrl + url);

		// Only the query part is logged, without the endpoint URL.
		Log.i(LOG_TAG, "url generated " + url);

		mRequest.setHttpMethod(0);
		// The request is added to the shared connection's queue, and the same object is returned
		// to the caller.
		HttpClientConnection.getInstance().addRequest(mRequest);
		return mRequest;
	}

	@Override
	public Activity getActivity()
	{
		// This controller has no Activity, so it returns null.
		return null;
	}
}
