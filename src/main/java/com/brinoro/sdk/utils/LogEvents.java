/*
 * Sends account and purchase events to both Firebase Analytics and AppsFlyer, mapping each SDK
 * action to each library's own event name. Register, login and bind events carry the stored
 * USER_ACCOUNT and a type given by the caller. Purchases go only to AppsFlyer, with revenue,
 * currency, content and receipt fields plus the stored server id. Custom events take a JSON object
 * whose fields become string parameters for both libraries, and each account value is read from
 * Preferences through the SdkUtil singleton when the event is built.
 */
package com.brinoro.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 統合firebase和appsflyer
 */
public class LogEvents {
	private final Context context;
	private final FirebaseAnalytics firebaseAnalytics;
	private final AppsFlyerLib appsFlyerLib;

	public LogEvents(Context context) {
		this.context = context;
		firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		appsFlyerLib = AppsFlyerLib.getInstance();
	}

	private String getUuid() {
		return SdkUtil.getInstance(context).getPreferences().getSharedInfo(Preferences.Key.USER_ACCOUNT);
	}

	public void setUserId() {
		// The stored account is read on each call, so calling this before USER_ACCOUNT is saved
		// sends the preference default instead of an account.
		String uuid = getUuid();
		firebaseAnalytics.setUserId(uuid);
		appsFlyerLib.setCustomerUserId(uuid);
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Events {
		String REGISTER = "register";
		String LOGIN = "login";
		String BIND = "bind";
		String PURCHASE = "purchase";
	}

	/**
	 * 註冊事件
	 */
	public void registerLogEvent(String type) {
		//firebase
		Bundle bundle = getAccountBundle(type);
		// Firebase gets its SIGN_UP name and AppsFlyer gets COMPLETE_REGISTRATION, and both
		// receive the same account and type.
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

		//appsflyer
		Map<String, Object> map = getRegisterEventValue(type);
		appsFlyerLib.logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, map);
	}

	/**
	 * 登入事件
	 */
	public void loginLogEvent(String type) {
		//firebase
		Bundle bundle = getAccountBundle(type);
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

		//appsflyer
		Map<String, Object> map = getRegisterEventValue(type);
		appsFlyerLib.logEvent(context, AFInAppEventType.LOGIN, map);
	}

	/**
	 * 綁定事件
	 */
	public void bindLogEvent(String type) {
		//firebase
		Bundle bundle = getAccountBundle(type);
		// Unlike register and login, bind is sent to both libraries under the SDK's own name from
		// Events.
		firebaseAnalytics.logEvent(Events.BIND, bundle);

		//appsflyer
		Map<String, Object> map = getRegisterEventValue(type);
		appsFlyerLib.logEvent(context, Events.BIND, map);
	}

	/**
	 * 購買事件
	 */
	public void purchaseLogEvent(Map<String, Object> purchaseData) {
		//appsflyer
		Map<String, Object> map = getPurchaseEventValue(purchaseData);
		appsFlyerLib.logEvent(context, AFInAppEventType.PURCHASE, map);
	}

	private Map<String, Object> getPurchaseEventValue(Map<String, Object> purchaseData) {
		Map<String, Object> map = new HashMap<>();
		// A key missing from purchaseData is stored as a null value, and the keys must match
		// exactly, so the currency is read only from currencyCode.
		map.put(AFInAppEventParameterName.REVENUE, purchaseData.get("revenue"));
		map.put(AFInAppEventParameterName.CURRENCY, purchaseData.get("currencyCode"));
		map.put(AFInAppEventParameterName.CONTENT_ID, purchaseData.get("contentId"));
		map.put(AFInAppEventParameterName.RECEIPT_ID, purchaseData.get("receiptId"));

		map.put("server_id", SdkUtil.getInstance(context).getPreferences().getSharedInfo(Preferences.Key.SDK_SERVER_ID));
		return map;
	}

	//firebase
	private Bundle getAccountBundle(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("account", SdkUtil.getInstance(context).getPreferences().getSharedInfo(Preferences.Key.USER_ACCOUNT));
		bundle.putString("type", type);
		return bundle;
	}

	//appsflyer
	private Map<String, Object> getRegisterEventValue(String type) {
		Map<String, Object> map = new HashMap<>();
		map.put("account", SdkUtil.getInstance(context).getPreferences().getSharedInfo(Preferences.Key.USER_ACCOUNT));
		map.put("type", type);
		return map;
	}

	//自訂事件
	public boolean isCustomLogEvent(String event) {
		// Returns true only when the name matches none of the SDK names or library event names
		// listed here, and a null event throws NullPointerException.
		return !event.equals(Events.BIND) &&
				!event.equals(Events.PURCHASE) &&
				!event.equals(Events.REGISTER) &&
				!event.equals(Events.LOGIN) &&
				!event.equals(AFInAppEventType.PURCHASE) &&
				!event.equals(FirebaseAnalytics.Event.SIGN_UP) &&
				!event.equals(AFInAppEventType.COMPLETE_REGISTRATION) &&
				!event.equals(AFInAppEventType.LOGIN);
	}

	public void customLogEvent(String event, String json) {
		try {
			//json to bundle
			JSONObject jsonObject = toJsonObject(json);
			Bundle bundle = jsonToBundle(jsonObject);
			//firebase
			firebaseAnalytics.logEvent(event, bundle);
			//appsflyer
			appsFlyerLib.logEvent(context, event, getCustomEventValue(bundle));
		} catch (JSONException e) {
			e.printStackTrace();
			SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, e.getLocalizedMessage());
		}
	}

	//appsflyer
	private Map<String, Object> getCustomEventValue(Bundle bundle) {
		Map<String, Object> map = new HashMap<>();
		// Every value is a String put there by jsonToBundle, so the map holds only text.
		for (String key : bundle.keySet()) {
			map.put(key, bundle.get(key));
		}
		return map;
	}

	private JSONObject toJsonObject(String json) throws JSONException {
		return new JSONObject(json);
	}

	private Bundle jsonToBundle(JSONObject json) throws JSONException {
		Bundle result = new Bundle();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			String key = it.next();
			// getString turns each value into text, so {"level":5} gives level="5" and a boolean
			// becomes "true" or "false".
			result.putString(key, json.getString(key));
		}
		return result;
	}

}
