package com.brinoro.sdk.services.listener;

/**
 * Receives the transaction id and message of a canceled Task.
 */
public interface OnCancelListener {
	/**
	 * Called when the Task is canceled.
	 *
	 * @param transactionId   transactionId.
	 * @param message			message.
	 */
	void onCancel(String transactionId, String message);
}
