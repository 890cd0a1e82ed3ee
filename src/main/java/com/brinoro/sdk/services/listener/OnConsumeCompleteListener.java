/*
 * Callback that receives the ConsumeResult when a consume call finishes.
 */
package com.brinoro.sdk.services.listener;

import com.brinoro.sdk.model.data.ConsumeResult;

public interface OnConsumeCompleteListener {
	void onComplete(ConsumeResult result);
}
