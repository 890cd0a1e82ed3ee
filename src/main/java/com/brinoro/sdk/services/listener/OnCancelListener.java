package com.brinoro.sdk.services.listener;

/**
 * Receives the error code and message of a canceled Task.
 */
public interface OnCancelListener {
	/**
	 * Called when the Task is canceled.
	 *
	 * @param errorCode   error code.
	 * @param message			message.
	 */
	void onCancel(String errorCode, String message);
}
