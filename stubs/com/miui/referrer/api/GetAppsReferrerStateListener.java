/*
 * Stand-in for an optional Xiaomi library that no registry serves. AppsFlyer's start() loads this
 * interface; without it the JVM throws NoClassDefFoundError. Nothing here implements or calls it.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
