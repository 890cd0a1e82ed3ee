/*
 * Sends each SDK request asynchronously through the shared ApiService and reports the outcome to
 * the caller's OnHttpListener through either onSuccess or onFailure. Most methods follow one
 * pattern: a result counts as success only when the HTTP status is 2xx, a body arrived and its ret
 * field equals ApiStatus.RESPONSE_SUCCESS. A server-side failure passes the body's own code and
 * message on, while transport errors and empty or non-2xx responses report code 9101. Seven
 * methods also save any access token in the response data, before the status check, through
 * refreshToken into shared preferences. gameLoginLog differs and reports success for any HTTP
 * response.
 */
package com.brinoro.sdk.repository;

import android.content.Context;

import com.brinoro.sdk.model.request.BindBody;
import com.brinoro.sdk.model.request.BindListBody;
import com.brinoro.sdk.model.request.GameLoginLogBody;
import com.brinoro.sdk.model.request.GameStatusBody;
import com.brinoro.sdk.model.request.GameVersionBody;
import com.brinoro.sdk.model.request.LoginBody;
import com.brinoro.sdk.model.request.PaymentRequestBody;
import com.brinoro.sdk.model.request.PaymentVerifyBody;
import com.brinoro.sdk.model.request.RefreshTokenBody;
import com.brinoro.sdk.model.request.RegisterBody;
import com.brinoro.sdk.model.response.Bind;
import com.brinoro.sdk.model.response.BindList;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;
import com.brinoro.sdk.model.response.Login;
import com.brinoro.sdk.model.response.PaymentRequest;
import com.brinoro.sdk.model.response.PaymentVerify;
import com.brinoro.sdk.model.response.RefreshToken;
import com.brinoro.sdk.model.response.Register;
import com.brinoro.sdk.model.response.base.BaseResponseBody;
import com.brinoro.sdk.network.api.ApiService;
import com.brinoro.sdk.network.component.ApiComponent;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 單一 API request 執行的動作都在這裡
 */

public class ApiRepository {

    /**
     * Kept only in source, this annotation groups the values the server's ret field is compared
     * against; only RESPONSE_SUCCESS, value 1, is defined, so any other ret, such as 0 or 2, is
     * treated as a failure.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiStatus {

        /**
         * response ok
         */
        int RESPONSE_SUCCESS = 1;
    }

    /**
     * Joined after the method name captured from the logger in every error log line, and followed
     * by either the server code and message, the fixed failure message, or the Throwable text.
     */
    private static final String responseFailTitle = ": response fail result = ";

    /**
     * Passed to onFailure when the HTTP status is not 2xx or the body is null; it reads as a
     * server connection error, so callers see the same text for both cases.
     */
    private static final String responseFailMessage = "伺服器連線錯誤";

    /**
     * Supplies the logger used in every callback and the preferences that refreshToken writes to.
     */
    private final SdkUtil sdkUtil;

    /**
     * Proxy built from the single ApiComponent, so every repository sends through the same OkHttp
     * client, interceptors and timeouts.
     */
    private final ApiService apiService;

    /**
     * 只儲存 access token
     *
     * @param token token
     */
    private void refreshToken(String token) {
        // Overwrites any earlier value under the key user_access_token; it is called from the
        // response callbacks, so the write happens on the callback thread, not the caller's.
        sdkUtil.getPreferences().setSharedInfo("user_access_token", token);
    }

    /**
     * Each repository looks up the ApiComponent and SdkUtil instances for this Context; if
     * ApiComponent already exists, the Context passed here does not change it.
     */
    public ApiRepository(Context context) {
        apiService = ApiComponent.getInstance(context).getApiService();
        sdkUtil = SdkUtil.getInstance(context);
    }

    /**
     * 註冊 registerApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void registerApi(RegisterBody requestBody,
                                         final OnHttpListener<BaseResponseBody<Register>> onHttpListener) {

        // Read once, before the request is enqueued, and reused by every log line the callbacks
        // write, so the log text does not depend on anything read later inside a callback.
        String methodName = sdkUtil.getLogger().getMethodName();

        // enqueue returns at once, so synchronized only serialises building and enqueuing the
        // call; the callbacks run later, after the lock is released, and on Android Retrofit
        // delivers them on the main thread.
        apiService.postRegister(requestBody).enqueue(new Callback<BaseResponseBody<Register>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<Register>> call,
                                   Response<BaseResponseBody<Register>> response) {

                // Both checks are needed: isSuccessful covers HTTP 200 to 299, yet the body can
                // still be null, for example on a 204 response, which would otherwise throw on
                // getData below.
                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<Register> baseResponseBody = response.body();

                    // The token is saved whenever the data holds one, even if ret then marks the
                    // request as failed, and the save comes before the listener is told, so a
                    // listener reading preferences already sees the new token.
                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        // getData can be null, and the null checks mean a response without a token
                        // leaves the stored token untouched instead of passing null to
                        // refreshToken.
                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        // A server-side failure passes the body's own code and message through
                        // unchanged; the listener is called before the log line, so an exception
                        // thrown by the listener skips the log.
                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        // The line joins the captured method name, responseFailTitle, the server
                        // code, a comma and the message; a null code or message prints as the word
                        // null.
                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        // onSuccess receives the whole wrapper, not just its data, so the caller
                        // reads ret, code, message and data itself.
                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    // Reached when the HTTP status is outside 200 to 299 or the body is null; the
                    // server's error body is not read, and the fixed code 9101 with the
                    // connection-error message is reported instead.
                    onHttpListener.onFailure("9101", responseFailMessage);

                    // Logged with the fixed message, so the actual HTTP status code does not
                    // appear in the log.
                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            // Retrofit calls this instead of onResponse when the request could not complete or the
            // response could not be converted, such as a timeout after the client's 30 seconds or
            // malformed JSON; the Throwable's toString, its class name plus message, becomes the
            // error text.
            @Override
            public void onFailure(Call<BaseResponseBody<Register>> call, Throwable t) {

                // Transport failures use the same code 9101 as empty or non-2xx responses, so
                // callers can tell them apart only by the message text.
                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 登入 loginApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void loginApi(LoginBody requestBody,
                                      final OnHttpListener<BaseResponseBody<Login>> onHttpListener) {

        // Same flow as registerApi with a Login payload: on a usable body any access token in the
        // data replaces the stored one before ret decides between onSuccess and onFailure.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postLogin(requestBody).enqueue(new Callback<BaseResponseBody<Login>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<Login>> call,
                                   Response<BaseResponseBody<Login>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<Login> baseResponseBody = response.body();

                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<Login>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 遊客登入 guestLoginApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void guestLoginApi(LoginBody requestBody,
                                           final OnHttpListener<BaseResponseBody<Login>> onHttpListener) {

        // Guest login uses the same LoginBody and Login types as loginApi and differs only in the
        // endpoint called, postGuestLogin, so both store the returned access token the same way.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postGuestLogin(requestBody).enqueue(new Callback<BaseResponseBody<Login>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<Login>> call,
                                   Response<BaseResponseBody<Login>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<Login> baseResponseBody = response.body();

                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<Login>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 換TOKEN refreshTokenApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void refreshTokenApi(RefreshTokenBody requestBody,
                                             final OnHttpListener<BaseResponseBody<RefreshToken>> onHttpListener) {

        // The token from this response goes through the same refreshToken helper as the login
        // calls, so only the access token is saved; nothing else from the data is written here.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postRefreshToken(requestBody).enqueue(new Callback<BaseResponseBody<RefreshToken>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<RefreshToken>> call,
                                   Response<BaseResponseBody<RefreshToken>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<RefreshToken> baseResponseBody = response.body();

                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        // Example: ret 0 with a server code and message gives onFailure(code,
                        // message), yet a token present in data was already stored above.
                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<RefreshToken>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 繫結帳號 bindLoginApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void bindLoginApi(BindBody requestBody,
                                          final OnHttpListener<BaseResponseBody<Bind>> onHttpListener) {

        // Bind responses are checked for an access token too; when one is present it replaces the
        // stored token before the listener is called.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postBindLogin(requestBody).enqueue(new Callback<BaseResponseBody<Bind>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<Bind>> call,
                                   Response<BaseResponseBody<Bind>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<Bind> baseResponseBody = response.body();

                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<Bind>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 繫結帳號列表 bindListApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void bindListApi(BindListBody requestBody,
                                         final OnHttpListener<BaseResponseBody<BindList>> onHttpListener) {

        // The list call keeps the same token-saving step, so a BindList response whose data
        // carries an access token also overwrites the stored one.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postBindListLogin(requestBody).enqueue(new Callback<BaseResponseBody<BindList>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<BindList>> call,
                                   Response<BaseResponseBody<BindList>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<BindList> baseResponseBody = response.body();

                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<BindList>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 購物請求 purchaseRequestApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void purchaseRequestApi(PaymentRequestBody requestBody,
                                                final OnHttpListener<BaseResponseBody<PaymentRequest>> onHttpListener) {

        // Purchase requests follow the token-saving pattern as well; a PaymentRequest body whose
        // data holds an access token overwrites the stored one before the result is reported.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postPaymentRequest(requestBody).enqueue(new Callback<BaseResponseBody<PaymentRequest>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<PaymentRequest>> call,
                                   Response<BaseResponseBody<PaymentRequest>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<PaymentRequest> baseResponseBody = response.body();

                    if (null != baseResponseBody.getData()
                            && null != baseResponseBody.getData().getAccessToken()) {

                        refreshToken(baseResponseBody.getData().getAccessToken());
                    }

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        // The caller receives the whole wrapper, including the data whose access
                        // token, if any, was stored above.
                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<PaymentRequest>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 購物請求驗證 purchaseVerifyApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void purchaseVerifyApi(PaymentVerifyBody requestBody,
                                               final OnHttpListener<BaseResponseBody<PaymentVerify>> onHttpListener) {

        // From here on responses are not checked for an access token; otherwise the flow is the
        // same, with ret deciding success and code 9101 covering transport and empty-body
        // failures.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postPaymentVerify(requestBody).enqueue(new Callback<BaseResponseBody<PaymentVerify>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<PaymentVerify>> call,
                                   Response<BaseResponseBody<PaymentVerify>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    // Unlike the calls above, nothing is written to preferences here, so a
                    // verification never changes the stored token.
                    BaseResponseBody<PaymentVerify> baseResponseBody = response.body();

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<PaymentVerify>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 檢查遊戲版本號 gameVersionApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void gameVersionApi(GameVersionBody requestBody,
                                            final OnHttpListener<BaseResponseBody<GameVersion>> onHttpListener) {

        // Result checking matches the other calls: only ret equal to 1 reaches onSuccess, which
        // gets the whole BaseResponseBody, so reading the version data is left to the caller.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postGameVersion(requestBody).enqueue(new Callback<BaseResponseBody<GameVersion>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<GameVersion>> call,
                                   Response<BaseResponseBody<GameVersion>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<GameVersion> baseResponseBody = response.body();

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<GameVersion>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 取得遊戲狀態 gameStatusApi
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void gameStatusApi(GameStatusBody requestBody,
                                           final OnHttpListener<BaseResponseBody<GameStatus>> onHttpListener) {

        // Same pattern as gameVersionApi; no token is stored, and any ret other than 1 reports the
        // server's code and message.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postGameStatus(requestBody).enqueue(new Callback<BaseResponseBody<GameStatus>>() {
            @Override
            public void onResponse(Call<BaseResponseBody<GameStatus>> call,
                                   Response<BaseResponseBody<GameStatus>> response) {

                if (response.isSuccessful() && null != response.body()) {

                    BaseResponseBody<GameStatus> baseResponseBody = response.body();

                    // ApiStatus.RESPONSE_SUCCESS 代表 response 正常回應
                    if (baseResponseBody.getRet() != ApiStatus.RESPONSE_SUCCESS) {

                        onHttpListener.onFailure(baseResponseBody.getCode(), baseResponseBody.getMessage());

                        sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                                methodName + responseFailTitle + baseResponseBody.getCode() + " , " + baseResponseBody.getMessage());
                    }
                    else {

                        onHttpListener.onSuccess(baseResponseBody);
                    }
                }
                else {

                    onHttpListener.onFailure("9101", responseFailMessage);

                    sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                            methodName + responseFailTitle + responseFailMessage);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseBody<GameStatus>> call, Throwable t) {

                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }

    /**
     * 遊戲登入紀錄 gameLoginLog
     *
     * @param requestBody    請求參數
     * @param onHttpListener 回應訊息通知
     */
    public synchronized void gameLoginLog(GameLoginLogBody requestBody,
                                          final OnHttpListener<Void> onHttpListener) {

        // The response is typed Void, so there is no ret to check and nothing to store; only
        // whether the request completed matters.
        String methodName = sdkUtil.getLogger().getMethodName();

        apiService.postGameLoginLog(requestBody).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Called for every HTTP response, including 4xx and 5xx statuses, and nothing is
                // logged; the value passed is null, since a Retrofit Void response body is always
                // null.
                onHttpListener.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                // Only transport or conversion failures reach onFailure here, with code 9101 and
                // the Throwable text.
                onHttpListener.onFailure("9101", t.toString());

                sdkUtil.getLogger().showLog(Logger.Level.ERROR,
                        methodName + responseFailTitle + t.toString());
            }
        });
    }
}
