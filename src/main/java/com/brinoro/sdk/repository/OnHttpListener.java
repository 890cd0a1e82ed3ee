package com.brinoro.sdk.repository;

/**
 * API request 執行結果通知
 */
public interface OnHttpListener<T> {

    /**
     * API 正常回傳
     *
     * @param data response 資料
     */
    void onSuccess(T data);

    /**
     * API 執行失敗
     *
     * @param code    錯誤代碼
     * @param message 錯誤訊息
     */
    void onFailure(String code, String message);

}
