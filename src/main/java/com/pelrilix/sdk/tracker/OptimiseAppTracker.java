/*
 * Singleton entry point that builds tracking records and hands them to OptimiseTrackerController.
 * trackInstall runs until its preference flag is set. It fills a model with caller ids, device
 * details and location, and waits briefly for referrer values that OptimiseReferrerReceiver
 * delivers through setReferrerValues. It then sends in mode 0 with the campaign key. trackEvent
 * fills a model, writes its fields to Preference and sends in mode 1. If the device is offline,
 * the registered NetworkInfoReceiver later rebuilds the model from those keys. Shared state lives
 * in the singleton's fields and in the statics APPLICATION_KEY, MID and sskey.
 */
package com.pelrilix.sdk.tracker;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelrilix.sdk.controller.OptimiseTrackerController;
import com.pelrilix.sdk.model.OptimiseTrackerModel;
import com.pelrilix.utils.utility.ConnectivityUtils;
import com.pelrilix.utils.utility.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OptimiseAppTracker {

	/**
	 * def LOG_TAG
	 */
	private static final String LOG_TAG = "OptimiseAppTracker";

	/*********Capture request from Dev side *********/
	public static String APPLICATION_KEY = null;
	/**
	 * Merchant id that both track methods read as a static. It is 0 until the app assigns it.
	 */
	public static int MID = 0;

	private static OptimiseAppTracker omgAppTracker;

	/**
	 * Set true by a mode-1 send and false at the start of trackEvent. NetworkInfoReceiver reads it
	 * to skip an event that was already sent online.
	 */
	protected boolean isControllerCalled;

	/**
	 * Decoded install-referrer parameters from OptimiseReferrerReceiver. Null until that broadcast
	 * arrives.
	 */
	private HashMap<String, String> mReferrerValues;

	private OptimiseTrackerModel mOptimiseTrackerModel;

	/**
	 * The last coordinates given through setLatitude and setLongitude, copied into each model.
	 * Both are 0.0 if never set.
	 */
	private double latitude, longitude;
	/**
	 * Becomes true once referrer values arrive, which ends trackInstall's wait loop early.
	 */
	private boolean ismOptimiseTrackerModelNotNull;

	/**
	 * Static campaign key. getInstance sets it to null on every call, and mode 0 fills it from
	 * utm_campaign just before sending.
	 */
	private static String sskey = null;
	private final String SSKEY_DATE = "sskey_date";

	/**
	 * Non-null after registerReceiver and reset by unregisterReceiver. Checking it stops repeat
	 * calls from registering a second receiver.
	 */
	private NetworkInfoReceiver mNetworkChangeReceiver;

	private Context mContext;

	private OptimiseAppTracker() {

	}

	private String getAndroidDeviceName() {
		String model = Build.MODEL;
		// Removes every space, e.g. a model "AB 12 X" becomes "AB12X".
		model = model.replace(" ", "");

		return model;
	}

	private String getAndroidId(final Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private String getAndroidOsBuild() {
		// The API level as text, e.g. "33".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	private String getAndroidOsVersion() {
		return Build.VERSION.RELEASE;
	}

	private String getApplicationVersion(Context context) {
		String version = "";

		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);

			// String.valueOf turns a null versionName into the text "null". A package lookup
			// failure leaves the empty string.
			version = String.valueOf(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	private Date getCurrentDate() {
		Date currentDate = null;

		try {
			Calendar c = Calendar.getInstance();
			// Formatting and parsing back through this pattern drops the milliseconds, so the
			// result is cut to the second. A ParseException leaves null.
			SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
			String formattedDate = df.format(c.getTime());
			currentDate = df.parse(formattedDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return currentDate;
	}

	private long getDateDifference(final Context context) {
		// A missing sskey_date reads as 0, the epoch, so the difference is then counted from 1970.
		Date supportedDate = new Date(Preference.getLong(SSKEY_DATE, 0, context));
		Date currentDate = getCurrentDate();

		long diff = currentDate.getTime() - supportedDate.getTime();

		// Integer division gives whole days, e.g. a gap of 90,000,000 ms divided by 86,400,000
		// gives 1.
		long days = diff / (24 * 60 * 60 * 1000);

		return days;
	}

	/**
	 * get Instance of OptimiseAppTracker
	 * 
	 * @return OptimiseAppTracker
	 */
	public static OptimiseAppTracker getInstance() {
		// Every call clears the static sskey, including calls that return the instance already
		// created.
		sskey = null;
		if (omgAppTracker == null) {
			omgAppTracker = new OptimiseAppTracker();
		}
		return omgAppTracker;
	}

	private String getNetworkCarrier(Context context) {
		String strCarrier = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			strCarrier = telephonyManager.getNetworkOperatorName();

			// Spaces become %20, e.g. "Net One" gives "Net%20One". Any exception, such as a failed
			// service lookup, yields the empty string.
			if (strCarrier.contains(" ")) {
				strCarrier = strCarrier.replace(" ", "%20");
			}
		} catch (Exception e) {
			e.printStackTrace();
			strCarrier = "";
		}

		return strCarrier;

	}

	private String getPackageName(final Context context) {
		return context.getPackageName();
	}

	/**
	 * Fills the model's device fields in order. If one lookup throws, the fields set before it are
	 * kept, the rest stay unset, and only a log line is written.
	 */
	private void getUserAgent(OptimiseTrackerModel strData, Context context) {
		try {

			strData.setAndroid_ID(getAndroidId(context));
			strData.setDeviceName(getAndroidDeviceName().trim());
			strData.setDeviceOsVersion(getAndroidOsVersion());
			strData.setDeviceBuildNumber(getAndroidOsBuild());
			strData.setWifiState(getWifistate(context));
			strData.setNetworkCarrier(getNetworkCarrier(context));
			strData.setAppPackageName(getPackageName(context));
			strData.setAppVersion(getApplicationVersion(context));

			Log.i("",
			        "Build Version Number  " + getAndroidOsBuild() + " Os version " + getAndroidOsVersion()
			                + " Model Name " + getAndroidDeviceName());

		} catch (Exception e) {
			Log.e(LOG_TAG, "android.permission.READ_PHONE_STATE required in manifest");
		}
	}

	private int getWifistate(Context context) {
		int wifiStatus = 0;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Returns 1 only when the Wi-Fi network is connected. Mobile data and any failure
			// leave 0.
			if (mWifi.isConnected()) {
				wifiStatus = 1;
			} else if (mMobile.isConnected()) {

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return wifiStatus;
	}

	private void isArlreadyTracked(boolean isStarted, Context context) {
		// Stores whether the device was online when the install was handled, not a fixed true.
		Preference.putBoolean("first_time_installation", isStarted, context);
	}

	private final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance(MD5);
			// getBytes uses the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF maps a signed byte to 0..255, and the loop pads each byte to
				// two digits, e.g. byte 10 gives "a" and then "0a". The result is 32 lowercase hex
				// characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 provider exists.
		return "";
	}

	/**
	 * Save Values in cache which will be used by broadcast receiver when in
	 * Offline Mode
	 * 
	 * @param strData
	 * @param context
	 */
	private void saveValuesToCache(OptimiseTrackerModel strData, Context context) {
		try {
			// These keys must match the ones NetworkInfoReceiver reads. Numbers are stored as text
			// via String.valueOf.
			Preference.putString("app_key", strData.getStrApplicationKey(), context);
			Preference.putString("mid", strData.getIntMid(), context);

			Preference.putString("app_id", strData.getStrAppID(), context);

			Preference.putString("pid", strData.getIntPid(), context);

			Preference.putString("ex1", strData.getStrExt1(), context);

			Preference.putString("ex2", strData.getStrExt2(), context);

			Preference.putString("ex3", strData.getStrExt3(), context);

			Preference.putString("ex4", strData.getStrExt4(), context);

			Preference.putString("ex5", strData.getStrExt5(), context);

			Preference.putString("google_id", strData.getGoogleID(), context);

			Preference.putInt("deep_link", strData.getDeepLink(), context);

			Preference.putString("lat", String.valueOf(strData.getLatitude()), context);

			Preference.putString("long ", String.valueOf(strData.getLongitude()), context);

			Preference.putString("status", strData.getStatus(), context);

			// Currency and action type are written only when non-empty, so an event without them
			// keeps the previously cached values.
			if (!StringUtils.isNullOrEmpty(strData.getStrCurrency())) {
				Preference.putString("currency", strData.getStrCurrency(), context);
			}

			Preference.putString("val", String.valueOf(strData.getVAL()), context);

			if (!StringUtils.isNullOrEmpty(strData.getAction())) {
				Preference.putString("action_type", strData.getAction(), context);
			}

			Preference.putString("ua1", strData.getAndroid_ID(), context);
			// A null device name throws here. The catch logs, and the keys below are not written
			// for this event.
			Preference.putString("ua2", strData.getDeviceName().trim(), context);
			Preference.putString("ua3", strData.getDeviceOsVersion(), context);
			Preference.putString("ua4", strData.getDeviceBuildNumber(), context);
			Preference.putInt("ua5", strData.getWifiState(), context);
			Preference.putString("ua6", strData.getNetworkCarrier(), context);
			Preference.putString("ua7", strData.getAppPackageName(), context);
			Preference.putString("ua8", strData.getAppVersion(), context);
			Preference.putString("device_ip", strData.getDeviceIp(), context);
		} catch (Exception e) {
			Log.e("OptimiseAppTracker", "Error in saving cache values");
		}
	}

	/**
	 * If device is offline and user performs some action and comes online, then
	 * extract values from SharedPref and send data to server
	 * 
	 * @param context
	 */
	public void registerReceiver(Context context) {
		if (mNetworkChangeReceiver != null) {
			// Already registered, so a repeat call does nothing.
			return;
		}
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkChangeReceiver = new NetworkInfoReceiver();
		// The receiver is registered on the application context, and unregisterReceiver must use
		// that same context to remove it.
		context.getApplicationContext().registerReceiver(mNetworkChangeReceiver, intentFilter);
	}

	/**
	 * Sends the tracking data to the controller when the network is available.
	 * 
	 * @param strData
	 * @param isfromTrackEvent
	 *            - 0 for first install, 1 for event tracking
	 * @param context
	 */
	protected void sendDataToController(OptimiseTrackerModel strData, int isfromTrackEvent, Context context) {
		// Offline calls send nothing and leave isControllerCalled unchanged.
		if (ConnectivityUtils.isNetworkEnabled(context)) {
			switch (isfromTrackEvent) {
			case 0: // for First Install
				try {
					if (mReferrerValues != null) {
						// The campaign key comes from the referrer's utm_campaign parameter and is
						// also saved under "sskey". Without referrer values, sskey keeps its
						// static value, which getInstance resets to null.
						sskey = mReferrerValues.get("utm_campaign");
						Preference.putString("sskey", sskey, context);

					}

					strData.setStrSSKEY(sskey);
				} catch (Exception e) {
				}

				break;

			case 1: // for Event Tracking

				// Marks the event as delivered, so NetworkInfoReceiver skips it.
				isControllerCalled = true;

				break;
			default:
				break;
			}

			// A new controller is created for each send, and the mode is passed through unchanged.
			new OptimiseTrackerController(context).getData(strData, isfromTrackEvent);
		}

	}

	public void setLatitude(double lat) {
		this.latitude = lat;

	}

	public void setLongitude(double lon) {
		this.longitude = lon;

	}

	protected void setReferrerValues(HashMap<String, String> mValues) {
		this.mReferrerValues = mValues;
		// Releases trackInstall's wait loop.
		ismOptimiseTrackerModelNotNull = true;
	}

	/**
	 * Tracks an event
	 * 
	 * @param strAppId
	 *            - if empty, the MD5 of the android id is used
	 * @param isPid
	 * @param strExt1
	 * @param strExt2
	 * @param strExt3
	 * @param strExt4
	 * @param strExt5
	 * @param strAffiliateTransactionStatus
	 * @param strCurrency
	 *            - Currency required w.r.t. to SaleAmount
	 * @param context
	 */
	public void trackEvent(final String strAppId, int isPid, String strExt1, String strExt2, String strExt3,
	        String strExt4, String strExt5, String strAffiliateTransactionStatus, String strCurrency, Context context) {

		// Registers a connectivity receiver if none is registered yet.
		getInstance().registerReceiver(context);

		// A fresh model for each event. Only the cached Google id and the stored coordinates carry
		// over from earlier calls.
		OptimiseTrackerModel strData = new OptimiseTrackerModel();

		strData.setStrApplicationKey(OptimiseAppTracker.APPLICATION_KEY);
		// A null or empty app id falls back to the MD5 hex of the Android ID, as in trackInstall.
		strData.setStrAppID(StringUtils.isNullOrEmpty(strAppId) ? md5(getAndroidId(context)) : strAppId);
		strData.setIntMid(String.valueOf(OptimiseAppTracker.MID));

		strData.setIntPid(String.valueOf(isPid));
		strData.setStrExt1(strExt1);
		strData.setStrExt2(strExt2);
		strData.setStrExt3(strExt3);
		strData.setStrExt4(strExt4);
		strData.setStrExt5(strExt5);
		// Read from the key that trackInstall writes, so it is empty until an install has been
		// handled.
		strData.setGoogleID(Preference.getString("GoogleID", "", context));
		strData.setStrCurrency(strCurrency);
		strData.setStatus(strAffiliateTransactionStatus);
		getUserAgent(strData, context);
		strData.setLatitude(latitude);
		strData.setLongitude(longitude);

		// save values in cache so the receiver can send them when the device
		// comes online
		saveValuesToCache(strData, context);

		// Cleared after caching and before sending. An online send sets it true again. Offline it
		// stays false, so the receiver resends the cached fields.
		isControllerCalled = false;

		sendDataToController(strData, 1, context);

	}

	/**
	 * Tracks the first install of the app; later calls do nothing
	 * 
	 * @param strAppId
	 *            - if empty, the MD5 of the android id is used
	 * @param isPid
	 * @param strExt1
	 * @param strExt2
	 * @param strExt3
	 * @param strExt4
	 * @param strExt5
	 * @param googleId
	 * @param deepLinkflag
	 *            - YES/NO
	 * @param mContext
	 */
	public void trackInstall(String strAppId, int isPid, String strExt1, String strExt2, String strExt3, String strExt4,
	        String strExt5, String googleId, String deepLinkflag, Context mContext) {

		this.mContext = mContext;
		// The flag is saved before sending and only while online, so an install skipped offline is
		// tracked again on a later call; one whose send fails is not.
		if (!Preference.getBoolean("first_time_installation", false, mContext)) {

			isArlreadyTracked(ConnectivityUtils.isNetworkEnabled(mContext), mContext);
			// Stores the install time, cut to the second, as epoch milliseconds under sskey_date.
			Preference.putLong(SSKEY_DATE, getCurrentDate().getTime(), mContext);
			// Saved so that later trackEvent calls send the same Google id.
			Preference.putString("GoogleID", googleId, mContext);
			Log.i(LOG_TAG, "Installed First Time");
			mOptimiseTrackerModel = new OptimiseTrackerModel();

			mOptimiseTrackerModel.setStrApplicationKey(OptimiseAppTracker.APPLICATION_KEY);
			mOptimiseTrackerModel.setIntMid(String.valueOf(OptimiseAppTracker.MID));
			mOptimiseTrackerModel.setIntPid(String.valueOf(isPid));
			mOptimiseTrackerModel.setStrExt1(strExt1);
			mOptimiseTrackerModel.setStrExt2(strExt2);
			mOptimiseTrackerModel.setStrExt3(strExt3);
			mOptimiseTrackerModel.setStrExt4(strExt4);
			mOptimiseTrackerModel.setStrExt5(strExt5);
			mOptimiseTrackerModel.setGoogleID(googleId);

			// deepLinkflag must be non-null. "yes" in any letter case gives 1, and any other text
			// gives 0.
			if (deepLinkflag.equalsIgnoreCase("YES")) {
				mOptimiseTrackerModel.setDeepLink(1);
			} else {
				mOptimiseTrackerModel.setDeepLink(0);
			}

			getUserAgent(mOptimiseTrackerModel, mContext);

			mOptimiseTrackerModel.setLatitude(latitude);
			mOptimiseTrackerModel.setLongitude(longitude);

			/**
			 * On First time install check for app id, if app id is null, take
			 * android id
			 */

			if (!StringUtils.isNullOrEmpty(strAppId)) {

				mOptimiseTrackerModel.setStrAppID(strAppId);
			} else {
				mOptimiseTrackerModel.setStrAppID(md5(getAndroidId(mContext)));
			}

			try {

				// check if ismOptimiseTrackerModelNotNull is false wait for
				// utmString , else move ahead to send data
				int time = 0;
				// Polls once a second. For time 1 through 9 it sleeps, and at time 10 it breaks,
				// so the calling thread waits about nine seconds at most. It does not wait at all
				// if referrer values already arrived.
				while (true) {
					if (!ismOptimiseTrackerModelNotNull) {
						time++;
						if (time != 10)
							Thread.sleep(1000);
						else
							break;
					} else
						break;

				}

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if (mOptimiseTrackerModel != null) {
				// Mode 0 attaches the campaign key. this.mContext is the context saved at the
				// start of this call.
				sendDataToController(mOptimiseTrackerModel, 0, this.mContext);
			}

		}

	}

	public void unregisterReceiver(Context context) {
		// Does nothing when no receiver is registered. Clearing the field afterwards lets
		// registerReceiver register again.
		if (null != mNetworkChangeReceiver) {
			context.getApplicationContext().unregisterReceiver(mNetworkChangeReceiver);
			mNetworkChangeReceiver = null;
		}

	}
}
