/*
 * Wraps one private SharedPreferences file for the SDK's string settings, whose key names are
 * defined in Key.
 */
package com.brinoro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Preferences {
	private final SharedPreferences sharedPreferences;

	public Preferences(Context context) {
		sharedPreferences = context.getSharedPreferences("brinoro_sdk_preferences", Context.MODE_PRIVATE);
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Key {
		String SDK_LANGUAGE = "sdk_language";
		String SDK_SERVER_ID = "sdk_server_id";
		String USER_ACCOUNT = "user_account";
		String USER_ACCESS_TOKEN = "user_access_token";
	}

	public void setSharedInfo(String key, String value) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			// apply updates the in-memory values at once and writes the file in the background, so
			// a following getSharedInfo already sees the new value.
			editor.apply();
		}
	}

	public String getSharedInfo(String key) {
		if (sharedPreferences != null) {
			// A key that was never set, or that was removed, returns the empty default rather than
			// null.
			return sharedPreferences.getString(key, "");
		}
		return "";
	}

	public void removePreferencesByKey(String key) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.apply();
		}
	}

	public void removePreferencesAll() {
		if (sharedPreferences != null) {
			// Clears every key, including the language, the account and the token.
			sharedPreferences.edit().clear().apply();
		}
	}
}
