/*
 * Holds process-wide SDK configuration and device identifiers in one lazily created singleton,
 * read and written through plain getters and setters. A few values are derived on demand. The API
 * base URL is chosen from the app's region whenever it is empty, and the SDK parameters JSON is
 * loaded from assets once and cached. The ads, track, platform and share sections are looked up
 * from that JSON or from init data set later. setAppInfo must run before getApiURL or
 * getLanguageString, since both read fields of the AppInfo without a null check.
 */
package com.s.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.s.base.model.AppInfo;
import com.s.core.helper.SFileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 数据管理类
 */
public final class SDataCenter {
	private static SDataCenter instance;

	private SDataCenter() {}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, with no locking.
	 */
	public static final SDataCenter getInstance() {
		if (instance == null) {
			instance = new SDataCenter();
		}
		return instance;
	}

	/**
	 * Empty means not yet chosen; getApiURL fills it from the region and caches it.
	 */
	private String apiUrl = "";
	public String getApiURL() {
		// Setting null or an empty string through setApiURL makes the next call pick the region
		// URL again. Region values other than those listed, such as 0 or 5, fall through to the
		// default URL.
		if (TextUtils.isEmpty(apiUrl)) {
			switch (getAppInfo().region) {
			case 1:
				apiUrl = "https://api.service-tw.example/";
				break;
			case 2:
				apiUrl = "https://api-kr.service-intl.example/";
				break;
			case 3:
				apiUrl = "https://api.service-intl.example/";
				break;
			case 4:
				apiUrl = "https://api-na.service-intl.example/";
				break;
			case 100:
                apiUrl = "https://sdk.game-one.example/";
                break;
            case 101:
                apiUrl = "https://sdk.game-two.example/";
                break;
			case 102:
				apiUrl = "https://sdk.game-three.example/";
				break;
			default:
				apiUrl = "https://sdk.service-cn.example/";
				break;
			}
		}
		return apiUrl;
	}
	public void setApiURL(String apiURL) {
		apiUrl = apiURL;
	}

	/**
	 * Starts as an empty array, not null, so callers can read its length before any setter runs.
	 */
	private String[] spareUrls = new String[0];
	public String[] getSpareURLs() {
		return spareUrls;
	}
	public void setSpareURLs(String[] spareURLs) {
		this.spareUrls = spareURLs;
	}

	private boolean useSpareUrl = false;
	public boolean isUseSpareURL() {
		return useSpareUrl;
	}
	public void setUseSpareURL(boolean useSpareURL) {
		this.useSpareUrl = useSpareURL;
	}

    private boolean apiUrlChanged;
    public boolean isApiUrlChanged() {
        return apiUrlChanged;
    }
    public void setApiUrlChanged(boolean apiUrlChanged) {
        this.apiUrlChanged = apiUrlChanged;
    }

	private int spareUrlIndex = 0;
	public int getSpareURLIndex() {
		return spareUrlIndex;
	}
	public void setSpareURLIndex(int index) {
		this.spareUrlIndex = index;
		SLog.d("this.spareURLIndex=" + this.spareUrlIndex);
	}

	private String privacyUrl = "";
	public String getPrivacyUrl() {
		return this.privacyUrl;
	}
	public void setPrivacyUrl(String url) {
		this.privacyUrl = url;
	}

	private String policyUrl = "";
	public String getPolicyUrl() {
		return this.policyUrl;
	}
	public void setPolicyUrl(String url) {
		this.policyUrl = url;
	}

	private int protocolVersion = 0;
	public int getProtocolVersion() {
		return this.protocolVersion;
	}
	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}


	private String oaid = "";
	public String getOaid() {
		return oaid;
	}
	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	private String vaid = "";
	public String getVaid() {
		return vaid;
	}
	public void setVaid(String vaid) {
		this.vaid = vaid;
	}

    private String aaid = "";
    public String getAaid() {
        return aaid;
    }
    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

	private String androidId = "";
	public String getAndroidID() {
		return androidId;
	}
	public void setAndroidID(String androidID) {
		this.androidId = androidID;
	}

	private String macAddress = "";
	public String getMacAddress() {
		return this.macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	private String deviceId = "";
	public String getDeviceID() {
		return deviceId;
	}
	public void setDeviceID(String deviceID) {
		this.deviceId = deviceID;
	}

	private String uuid = "";
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	private String distinctId = "";
	public String getDistinctId() {
		return distinctId;
	}
	public void setDistinctId(String distinctId) {
		this.distinctId = distinctId;
	}

	private boolean netReportEnabled;
	public boolean isNetReportEnabled() {
		return netReportEnabled;
	}
	public void setNetReportEnabled(boolean netReportEnabled) {
		this.netReportEnabled = netReportEnabled;
	}

    private boolean screenShotEnabled;
    public boolean isScreenShotEnabled() {
        return screenShotEnabled;
    }
    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }

    private boolean overseas;
    public boolean isOverseas() {
        return overseas;
    }
    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

	public AppInfo appInfo;
	public final AppInfo getAppInfo() {
		return appInfo;
	}
	public final void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	private JSONObject sdkParams;
	/**
	 * Only a successful parse is cached. A missing, empty or unparsable file leaves sdkParams
	 * null, so each later call reads the asset again and returns null.
	 */
	public final JSONObject getSDKParams(Context context) {
		if (sdkParams == null) {
			String sdkParamsTextFile =
					SFileHelper.openAssetsTextFile(context, "SResources/sdkParams.json");
			if (sdkParamsTextFile != null && sdkParamsTextFile.length() > 0) {
				// Text that does not start with "{" is treated as compressed and passed through
				// SUtils.uncompress before parsing.
				if (!sdkParamsTextFile.startsWith("{")) {
					sdkParamsTextFile = SUtils.uncompress(sdkParamsTextFile);
				}
				try {
					sdkParams = new JSONObject(sdkParamsTextFile);
				} catch (JSONException e) {
					SLog.e("sdkParams parse failed: " + e);
				}
			}
		}
		return sdkParams;
	}

	private JSONObject sdkInitData;
	public JSONObject getSdkInitData() {
		return sdkInitData;
	}
	public void setSdkInitData(JSONObject sdkInitData) {
		this.sdkInitData = sdkInitData;
	}

	public final JSONObject getAdsSDKParams(Context context) {
		JSONObject json = null;
		// Init data takes priority only if it has an "ads" key; otherwise the asset parameters are
		// used, and a null from them yields null.
		if(sdkInitData!=null && sdkInitData.has("ads")){
			json = sdkInitData;
		}else{
			if (getSDKParams(context) == null) {
				return null;
			}
			json = getSDKParams(context);
		}
		return json.optJSONObject("ads");
	}

	public final JSONObject getTrackSDKParams(Context context) {
		JSONObject json = null;
		// Same precedence as getAdsSDKParams, keyed on "track".
		if(sdkInitData!=null && sdkInitData.has("track")){
			json = sdkInitData;
		}else{
			if (getSDKParams(context) == null) {
				return null;
			}
			json = getSDKParams(context);
		}
		return json.optJSONObject("track");
	}

	public final JSONObject getPlatformSDKParams(Context context) {
		if (getSDKParams(context) == null) {
			return null;
		}
		// If the parameters have no "platform" key, the whole object is returned as the platform
		// parameters. Unlike ads and track, this never consults sdkInitData.
		return getSDKParams(context).has("platform")
				? getSDKParams(context).optJSONObject("platform") : getSDKParams(context);
	}

	public final JSONArray getShareSDKParams(Context context) {
		if (getSDKParams(context) == null) {
			return null;
		}
		// Returns null when the file loaded but "share" is missing or is not an array.
		return getSDKParams(context).optJSONArray("share");
	}

	private boolean showProtocolDialog;
	public boolean isShowProtocolDialog() {
		// The answer is recomputed on every call, so the field only mirrors the last result. The
		// dialog is shown only when both the policy and privacy URLs are non-empty.
		showProtocolDialog = !TextUtils.isEmpty(policyUrl) && !TextUtils.isEmpty(privacyUrl);
		return showProtocolDialog;
	}

	private int certificationColor;
	@Deprecated
	public final int getCertificationColor() {
		return certificationColor;
	}
	/**
	 * Also copies the colour to dialogMainColor, so the deprecated getter and getDialogMainColor
	 * agree after this call. setDialogMainColor alone does not change certificationColor.
	 */
	public final void setCertificationColor(int color) {
		this.certificationColor = color;
		setDialogMainColor(certificationColor);
	}

	private int dialogMainColor;
	public final int getDialogMainColor() {
		return dialogMainColor;
	}
	public final void setDialogMainColor(int color) {
		this.dialogMainColor = color;
	}

	private boolean debug;
	public final boolean isDebug() {
		return debug;
	}
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}

	public final String getLanguageString() {
		// Language codes 0, 9 and any unlisted value keep this default; for example code 10
		// returns "ja" and code 9 returns "zh-cn".
		String language = "zh-cn";
		switch (getAppInfo().language) {
			case 1:
				language = "zh-tw";
				break;
			case 2:
				language = "en";
				break;
			case 3:
                language = "th";
				break;
			case 4:
                language = "ko";
				break;
			case 5:
                language = "fr";
				break;
			case 6:
                language = "de";
				break;
			case 7:
                language = "es";
				break;
			case 8:
                language = "in";
				break;
			case 10:
				language = "ja";
				break;
            default:
                break;
		}
		return language;
	}
}
