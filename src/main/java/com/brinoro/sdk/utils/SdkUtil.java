/*
 * Holds one shared set of SDK helpers, created lazily on the first getInstance call with that
 * call's Context, while later calls return the same objects and ignore their Context. Firebase is
 * initialized before LogEvents is built, because LogEvents fetches FirebaseAnalytics in its
 * constructor. Small helpers for package and device info are also provided.
 */
package com.brinoro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.FirebaseApp;

public class SdkUtil {
	private static SdkUtil instance = null;
	private final Logger logger;
	private final Language language;
	private final Preferences preferences;
	private final Appsflyer appsflyer;
	private final LogEvents logEvents;

	private SdkUtil(Context context) {
		FirebaseApp.initializeApp(context);

		logger = new Logger();
		language = new Language(context);
		preferences = new Preferences(context);
		// The helper is only constructed here, so its start method must be called separately.
		appsflyer = new Appsflyer(context);
		logEvents = new LogEvents(context);
	}

	public static synchronized SdkUtil getInstance(Context context) {
		// Because the method is synchronized on the class, two threads cannot build two instances.
		if (null == instance) {
			instance = new SdkUtil(context);
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public Language getLanguage() {
		return language;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public Appsflyer getAppsflyer() {
		return appsflyer;
	}

	public LogEvents getLogEvents() {
		return logEvents;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public boolean isStringEmpty(String str) {
		return str == null || str.trim().equals("");
	}

	public String getPackageName(Context context) {
		return context.getApplicationContext().getPackageName();
	}

	public String getAppVersion(Context context) {
		String version = "";
		// On NameNotFoundException the method returns the initial empty version.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public String getDeviceVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public String getDeviceBrandModel() {
		return "Brand " + Build.BRAND + " " + Build.MODEL;
	}
}
