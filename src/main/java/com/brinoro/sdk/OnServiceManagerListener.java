/*
 * Gets each SDK request's outcome: result on success, Error otherwise.
 */
package com.brinoro.sdk;

public interface OnServiceManagerListener<T> {
    void onComplete(T t);

    void onFailure(com.brinoro.sdk.model.data.Error error);
}
