package com.brinoro.sdk.services.listener;

/**
 * Receives the transaction id and message of a failed Task.
 */
public interface OnFailureListener {
	/**
	 * Called when the Task fails.
	 *
	 * @param transactionId transactionId.
	 * @param message		message.
	 */
	void onFailure(String transactionId, String message);
}
