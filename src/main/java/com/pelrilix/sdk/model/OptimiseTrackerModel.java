/*
 * Plain mutable record for one tracking hit: app and merchant keys, caller ids, five extension
 * values, amount, currency, status, location, and device details. OptimiseAppTracker fills one per
 * install or event and passes it to OptimiseTrackerController. For events it also copies the
 * fields into Preference keys, and NetworkInfoReceiver rebuilds a record from those keys. No
 * setter validates its input. Unset fields stay null, 0 or 0.0.
 */
package com.pelrilix.sdk.model;

public class OptimiseTrackerModel {

    
    /**
     * Copied from the static OptimiseAppTracker.APPLICATION_KEY, so it is null if the app never
     * assigned that key.
     */
    private String strApplicationKey;
    /**
     * Latitude and longitude stay 0.0 unless the tracker's setLatitude and setLongitude were
     * called before tracking.
     */
    private double latitude;
    private double longitude;

    /**
     * The Google id given to trackInstall. trackEvent reads it back from the "GoogleID"
     * preference, so it is empty before the first install call.
     */
    private String googleID;

    private String strCurrency;
    private String strRef;
    private String strTv;
    private String IFA;
    private String IFV;

    /**
     * Merchant and publisher ids arrive as ints on the tracker side and are kept as their decimal
     * text, e.g. MID 42 becomes "42".
     */
    private String intMid;
    /**
     * 1 when trackInstall got a deep-link flag of "YES" in any letter case, otherwise 0. Events
     * leave it 0.
     */
    private int deepLink;
    private String intAId;
    /**
     * Amount. The cache stores it as String.valueOf text, e.g. 12.5 becomes "12.5", and the
     * network receiver parses it back with Double.parseDouble.
     */
    private double VAL;
    /**
     * Cached under action_type only when non-empty. An event without an action therefore leaves
     * the earlier cached value in place.
     */
    private String action;
    private String strIID;
    private String strIVol;
    private String strIName;
    private String strIVal;
    private String intPid;
    private String strExt1;
    private String strExt2;
    private String strExt3;
    private String strExt4;
    private String strExt5;
    /**
     * Set only on the install path, from the referrer's utm_campaign value. It is null when no
     * referrer values arrived.
     */
    private String strSSKEY;

    /**
     * Holds the transaction status string that trackEvent receives as
     * strAffiliateTransactionStatus.
     */
    private String Status;
    private String strVoucherCode;
    /**
     * The raw Settings.Secure ANDROID_ID. strAppID falls back to its MD5 hex when the caller gives
     * no app id.
     */
    private String android_ID;
    /**
     * Build.MODEL with every space removed.
     */
    private String deviceName;
    private String deviceOsVersion;
    /**
     * Holds Build.VERSION.SDK_INT as text, e.g. "33".
     */
    private String deviceBuildNumber;
    /**
     * The caller's app id, or the 32-character MD5 hex of the Android ID when the caller passes
     * null or empty.
     */
    private String strAppID;
    private String intCid;
    private String deviceIp;

    public String getDeviceUDID() {
        return deviceUDID;
    }

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    private String deviceUDID;
    
    /**
     * 1 when the Wi-Fi network was connected at capture time, otherwise 0.
     */
    private int wifiState;
    /**
     * The operator name, with each space already replaced by "%20".
     */
    private String networkCarrier;
    private String appPackageName;
    private String appVersion;
    
	public String getAction() {
		return action;
	}

	public String getAndroid_ID() {
		return android_ID;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getAppVersion() {
		return appVersion;
	}

    public int getDeepLink() {
		return deepLink;
	}

    public String getDeviceBuildNumber() {
		return deviceBuildNumber;
	}
    
    public String getDeviceIp() {
        return deviceIp;
    }

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceOsVersion() {
		return deviceOsVersion;
	}

	public String getGoogleID() {
		return googleID;
	}
	
	public String getIFV() {
		return IFV;
	}

	public String getIntAId() {
		return intAId;
	}

	public String getIntCid() {
		return intCid;
	}

	public String getIntMid() {
		return intMid;
	}

	public String getIntPid() {
		return intPid;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNetworkCarrier() {
		return networkCarrier;
	}

	public String getStatus() {
		return Status;
	}

	public String getStrAppID() {
		return strAppID;
	}

	public String getStrApplicationKey() {
		return strApplicationKey;
	}

	public String getStrCurrency() {
		return strCurrency;
	}

	public String getStrExt1() {
		return strExt1;
	}

	public String getStrExt2() {
		return strExt2;
	}

	public String getStrExt3() {
		return strExt3;
	}

	public String getStrExt4() {
		return strExt4;
	}

	public String getStrExt5() {
		return strExt5;
	}

	public String getStrIID() {
		return strIID;
	}

	public String getStrIName() {
		return strIName;
	}

	public String getStrIVal() {
		return strIVal;
	}

	public String getStrIVol() {
		return strIVol;
	}

	public String getStrRef() {
		return strRef;
	}

	public String getStrSSKEY() {
		return strSSKEY;
	}

	public String getStrTv() {
		return strTv;
	}

	public String getStrVoucherCode() {
		return strVoucherCode;
	}

	public double getVAL() {
		return VAL;
	}

	public int getWifiState() {
		return wifiState;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAndroid_ID(String android_ID) {
		this.android_ID = android_ID;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeepLink(int deepLink) {
		this.deepLink = deepLink;
	}

	public void setDeviceBuildNumber(String deviceBuildNumber) {
		this.deviceBuildNumber = deviceBuildNumber;
	}

	public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceOsVersion(String deviceOsVersion) {
		this.deviceOsVersion = deviceOsVersion;
	}

	public void setGoogleID(String googleID) {
		this.googleID = googleID;
	}

	public void setIFV(String iFV) {
		IFV = iFV;
	}

	public void setIntAId(String intAId) {
		this.intAId = intAId;
	}

	public void setIntCid(String intCid) {
		this.intCid = intCid;
	}

	public void setIntMid(String intMid) {
		this.intMid = intMid;
	}

	public void setIntPid(String intPid) {
		this.intPid = intPid;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNetworkCarrier(String networkCarrier) {
		this.networkCarrier = networkCarrier;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public void setStrAppID(String strAppID) {
		this.strAppID = strAppID;
	}

	public void setStrApplicationKey(String strApplicationKey) {
		this.strApplicationKey = strApplicationKey;
	}

	public void setStrCurrency(String strCurrency) {
		this.strCurrency = strCurrency;
	}

	public void setStrExt1(String strExt1) {
		this.strExt1 = strExt1;
	}

	public void setStrExt2(String strExt2) {
		this.strExt2 = strExt2;
	}

	public void setStrExt3(String strExt3) {
		this.strExt3 = strExt3;
	}

	public void setStrExt4(String strExt4) {
		this.strExt4 = strExt4;
	}

	public void setStrExt5(String strExt5) {
		this.strExt5 = strExt5;
	}

	public void setStrIID(String strIID) {
		this.strIID = strIID;
	}

	public void setStrIName(String strIName) {
		this.strIName = strIName;
	}

	public void setStrIVal(String strIVal) {
		this.strIVal = strIVal;
	}

	public void setStrIVol(String strIVol) {
		this.strIVol = strIVol;
	}

	public void setStrRef(String strRef) {
		this.strRef = strRef;
	}

	public void setStrSSKEY(String strSSKEY) {
		this.strSSKEY = strSSKEY;
	}

	public void setStrTv(String strTv) {
		this.strTv = strTv;
	}

	public void setStrVoucherCode(String strVoucherCode) {
		this.strVoucherCode = strVoucherCode;
	}

	public void setVAL(double vAL) {
		VAL = vAL;
	}

	public void setWifiState(int wifiState) {
		this.wifiState = wifiState;
	}	
    


}
