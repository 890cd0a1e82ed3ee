package com.brinoro.sdk.services.listener;

import com.brinoro.sdk.services.base.Task;

/**
 * Listener called when a {@link Task} is completed.
 */
public interface OnCompleteListener<TResult> {
	/**
	 * Called when the Task completes.
	 *
	 * @param task the completed Task.
	 */
	void onComplete(Task<TResult> task);
}
