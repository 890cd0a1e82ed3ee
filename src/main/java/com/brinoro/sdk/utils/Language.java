/*
 * Resolves the SDK's display locale from the stored SDK_LANGUAGE preference and builds a Context
 * whose resources use that locale, without changing the app's own configuration. String lookup
 * finds a resource id by name in the app package and reads it through that localized Context.
 */
package com.brinoro.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class Language {
	private final Context context;

	public Language(Context context) {
		this.context = context;
	}

	//判斷語系是否zh
	public boolean isLanguageTW() {
		Locale currentLocale = Locale.getDefault();
		Locale oldLocale = new Locale("zh");

		// Only the language code is compared, so any zh locale, such as zh_CN, also returns true.
		return currentLocale.getLanguage().equals(oldLocale.getLanguage());
	}

	//判斷語系是否ja
	public boolean isLanguageJP() {
		Locale currentLocale = Locale.getDefault();
		Locale oldLocale = new Locale("ja");
		return currentLocale.getLanguage().equals(oldLocale.getLanguage());
	}

	public Locale getGameSdkLocale(String language) {
		switch (language) {
			case "en":
				return Locale.US;
			case "ja":
				return Locale.JAPAN;
			case "zh":
			// Any value other than en or ja, including zh and unknown codes, falls back to
			// Traditional Chinese for Taiwan, while a null language throws NullPointerException
			// from the String switch.
			default:
				return getLocaleTW();
		}
	}

	private Locale getLocaleTW() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return new Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("TW").build();
		} else {
			return Locale.TAIWAN;
		}
	}

	public Context getGameSdkConfigurationContext() {
		return context.createConfigurationContext(getGameSdkConfiguration());
	}

	private Configuration getGameSdkConfiguration() {
		String language = SdkUtil.getInstance(context).getPreferences().getSharedInfo(Preferences.Key.SDK_LANGUAGE);
		Configuration configuration = context.getResources().getConfiguration();
		// The copy is changed, so the Configuration object held by the app's resources stays as it
		// was.
		Configuration newConfiguration = new Configuration(configuration);
		newConfiguration.setLocale(getGameSdkLocale(language));

		return newConfiguration;
	}

	public Resources getGameSdkResources() {
		return getGameSdkConfigurationContext().getResources();
	}

	public String getResourcesString(String key) {
		return getGameSdkConfigurationContext().getString(getResourcesID(key, "string"));
	}

	private int getResourcesID(String key, String location) {
		// getIdentifier returns 0 when no resource of that name exists, and getString(0) then
		// throws Resources.NotFoundException.
		return getGameSdkConfigurationContext().getResources().getIdentifier(key, location, context.getPackageName());
	}
}
