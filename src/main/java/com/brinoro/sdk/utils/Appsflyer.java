/*
 * Sets up the AppsFlyer library with the id held by BrinoRoServiceManager and registers itself as
 * the conversion listener. The constructor only fetches the library instance, so start must be
 * called separately. Each callback writes its data to the SDK logger: success and attribution data
 * as one DEBUG line per key, failures as one ERROR line.
 */
package com.brinoro.sdk.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.brinoro.sdk.BrinoRoServiceManager;

import java.util.Map;

public class Appsflyer implements AppsFlyerConversionListener {
	/**
	 * Kept for init, start and the SdkUtil lookups done in every callback.
	 */
	private final Context context;
	private final AppsFlyerLib appsFlyerLib;

	public Appsflyer(Context context) {
		this.context = context;
		appsFlyerLib = AppsFlyerLib.getInstance();
	}

	public void start() {
		// init must run before start. The id comes from BrinoRoServiceManager, so that manager must
		// already work with this context.
		appsFlyerLib.init(BrinoRoServiceManager.getInstance(context).getAppsflyerId(), this, context);
		appsFlyerLib.start(context);
		// The value logged here is the id that was passed to init.
		SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, "appsflyer init result = " + BrinoRoServiceManager.getInstance(context).getAppsflyerId());
	}

	@Override
	public void onConversionDataSuccess(Map<String, Object> conversionData) {
		// Each value is looked up again by its key, and an empty map logs nothing.
		for (String attrName : conversionData.keySet()) {
			SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, "appsflyer attribute result = " + attrName + ": " + conversionData.get(attrName));
		}
	}

	@Override
	public void onConversionDataFail(String errorMessage) {
		SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, "appsflyer error getting conversion data result = " + errorMessage);
	}

	@Override
	public void onAppOpenAttribution(Map<String, String> attributionData) {
		for (String attrName : attributionData.keySet()) {
			SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, "appsflyer attribute result = " + attrName + ": " + attributionData.get(attrName));
		}
	}

	@Override
	public void onAttributionFailure(String errorMessage) {
		SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, "appsflyer error onAttributionFailure result = " + errorMessage);
	}
}
