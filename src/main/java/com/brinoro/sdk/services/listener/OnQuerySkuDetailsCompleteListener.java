/*
 * Callback that receives the SkuDetails list when a query finishes.
 */
package com.brinoro.sdk.services.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface OnQuerySkuDetailsCompleteListener {
	void onComplete(List<SkuDetails> skuDetailsList);
}
