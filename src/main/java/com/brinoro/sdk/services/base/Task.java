package com.brinoro.sdk.services.base;

import com.brinoro.sdk.services.listener.OnCancelListener;
import com.brinoro.sdk.services.listener.OnCompleteListener;
import com.brinoro.sdk.services.listener.OnFailureListener;

/**
 * Represents an asynchronous operation.
 */
public abstract class Task<TResult> {
	/**
	 * Not supported by this base class; subclasses may override it.
	 *
	 * @param listener a callback to be called with the {@code Task}.
	 * @return this {@code Task} for chaining purposes.
	 * @throws UnsupportedOperationException always, unless overridden.
	 */
	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
	}

	/**
	 * Unlike addOnCompleteListener, every subclass must support failure and cancel listeners. The
	 * returned Task only allows chaining, so callers may ignore it.
	 */
	@SuppressWarnings("UnusedReturnValue")
	public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

	/**
	 * Cancel callbacks receive an error code and message, like failure callbacks.
	 */
	@SuppressWarnings("UnusedReturnValue")
	public abstract Task<TResult> addOnCancelListener(OnCancelListener listener);

	/**
	 * Returns the result of the task.
	 */
	public abstract TResult getResult();

	/**
	 * Gets whether the task completed successfully.
	 *
	 * @return {@code true} if successful, {@code false} otherwise.
	 */
	public abstract boolean isSuccessful();
}
