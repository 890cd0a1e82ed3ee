/*
 * Declares the SDK's server endpoints for Retrofit, which builds the implementation at runtime.
 * Each method posts its body object through Retrofit's converter to a path resolved against the
 * base URL. Each returns a Call that does nothing until it is executed or enqueued. Most calls
 * wrap their payload in BaseResponseBody, but the game login log returns Call<Void>, so no body is
 * parsed and only the HTTP status is available.
 */
package com.brinoro.sdk.network.api;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
  @POST("api/sdk/member/reg")
  Call<BaseResponseBody<Register>> postRegister(@Body RegisterBody body);

  @POST("api/sdk/member/login")
  Call<BaseResponseBody<Login>> postLogin(@Body LoginBody body);

  /**
   * Guest login posts the same LoginBody as a normal login, to the guest registration path, and
   * gets back a plain Login payload.
   */
  @POST("api/sdk/member/reg/guest")
  Call<BaseResponseBody<Login>> postGuestLogin(@Body LoginBody body);

  @POST("api/sdk/member/bind")
  Call<BaseResponseBody<Bind>> postBindLogin(@Body BindBody body);

  /**
   * Returns the response-package BindList, not the data-package class of the same name.
   */
  @POST("api/sdk/member/bindlist")
  Call<BaseResponseBody<BindList>> postBindListLogin(@Body BindListBody body);

  /**
   * Automatic login: posts the game id and the uuid to get fresh token and login verification
   * values.
   */
  @POST("api/sdk/member/autologin")
  Call<BaseResponseBody<RefreshToken>> postRefreshToken(@Body RefreshTokenBody body);

  @POST("api/sdk/member/game_login_log")
  Call<Void> postGameLoginLog(@Body GameLoginLogBody body);

  @POST("api/sdk/payment/request")
  Call<BaseResponseBody<PaymentRequest>> postPaymentRequest(@Body PaymentRequestBody body);

  /**
   * Sends the receipt text to the server to be checked.
   */
  @POST("api/sdk/payment/verify")
  Call<BaseResponseBody<PaymentVerify>> postPaymentVerify(@Body PaymentVerifyBody body);

  @POST("api/sdk/games/gamever")
  Call<BaseResponseBody<GameVersion>> postGameVersion(@Body GameVersionBody body);

  @POST("api/sdk/games/status")
  Call<BaseResponseBody<GameStatus>> postGameStatus(@Body GameStatusBody body);
}
