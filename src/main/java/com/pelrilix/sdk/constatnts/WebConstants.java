package com.pelrilix.sdk.constatnts;

/**
 * The Class WebConstants.
 */
public class WebConstants
{

	/**
	 * URL prefix for TRACK
	 */
	public static final String BASE_URL = "https://track.affiliate-tracking.example/mobileapptracking/TrackingService.svc/";

	/** The App Key key. */
	public static final String KEY_APPLICATION_KEY = "ApplicationKey=";

	/** The MID key. */
	public static final String KEY_MID = "&MID=";

	/** The PID key. */
	public static final String KEY_PID = "&PID=";

	/** The EX1 key. */
	public static final String KEY_EX1 = "&EX1=";

	/** The EX2 key. */
	public static final String KEY_EX2 = "&EX2=";

	/** The EX3 key. */
	public static final String KEY_EX3 = "&EX3=";

	/** The EX4 key. */
	public static final String KEY_EX4 = "&EX4=";

	/** The EX5 key. */
	public static final String KEY_EX5 = "&EX5=";

	/** The IFA key. */
	public static final String KEY_IFA = "&IFA=";

	/** The INAME key. */
	public static final String KEY_INAME = "&INAME=";

	/** The IVOL key. */
	public static final String KEY_IVOL = "&IVOL=";

	/** The IVAL key. */
	public static final String KEY_IVAL = "&IVAL=";

	/** The IID key. */
	public static final String KEY_IID = "&IID=";

	/** The SSKEY key. */
	public static final String KEY_SSKEY = "&SSKEY=";

	/** The VOUCHERCODE key. */
	public static final String KEY_VOUCHERCODE = "&VOUCHERCODE=";
	
	/** The APPPACKAGE key. */
	public static final String KEY_APPPACKAGE = "&APPPACKAGE=";
	
	/** The APPVERSION key. */
	public static final String KEY_APPVERSION = "&APPVERSION=";
	
	/** The IFV key. */
	public static final String KEY_IFV = "&IFV=";
	
	/** The WIFI key. */
	public static final String KEY_WIFI = "&WIFI=";
	
	/** The CARRIER key. */
	public static final String KEY_CARRIER = "&CARRIER=";
	
	/** The REFERRER key. */
	public static final String KEY_REFERRER = "&REFERRER=";

	/** The DEVICEOS key. */
	public static final String KEY_DEVICEOSVERSION = "&DEVICEOSVERSION=";
	
	/** The STATUS key. */
	public static final String KEY_STATUS = "&STATUS=";
	
	/** The ACTION key. */
	public static final String KEY_ACTION = "&ACTION=";
	
	/** The DATETIME key. */
	public static final String KEY_DATETIME = "&DATETIME=";
	
	/** The REF key. */
	public static final String KEY_REF = "&REF=";
	
	/** The APPID key. */
	public static final String KEY_APPID = "&APPID=";
	
	/** The GOOGLEID key. */
	public static final String KEY_GOOGLEID = "&GOOGLEID=";
	
	/** The CURRENCY key. */
	public static final String KEY_CURRENCY = "&CURRENCY=";
	
	/** The ANDROIDID key. */
	public static final String KEY_ANDROIDID = "&ANDROIDID=";
	
	/** The TV key. */
	public static final String KEY_TV = "&TV=";
	
	/** The VAL key. */
	public static final String KEY_VAL = "&VAL=";
	
	/** The DeepLink key. */
	public static final String KEY_DEEPLINK = "&DEEPLINK=";
	
	/** The DEVICE_IP key. */
	public static final String KEY_DEVICEIP = "&DEVICEIP=";
	
	/** The DEVICENAME key. */
	public static final String KEY_DEVICENAME = "&DEVICENAME=";
	
	/** The DEVICEBUILDNUMBER key. */
	public static final String KEY_DEVICEBUILDNUMBER = "&DEVICEBUILDNUMBER=";
	
	/** The LATITUDE key. */
	public static final String KEY_LATITUDE = "&LAT=";
	
	/** The LONGITUDE key. */
	public static final String KEY_LONGITUDE = "&LNG=";

	/**
	 * URL for Track Event
	 */
	public static final String omgTrackEventUrl = BASE_URL + "trackEvent?";
	
	/**
	 * URL for Track
	 */
	public static final String omgTrackingUrl = BASE_URL + "track?";
}
