package com.brinoro.sdk.services.listener;

/**
 * Receives the error code and message of a failed Task.
 */
public interface OnFailureListener {
	/**
	 * Called when the Task fails.
	 *
	 * @param errorCode error code.
	 * @param message		message.
	 */
	void onFailure(String errorCode, String message);
}
