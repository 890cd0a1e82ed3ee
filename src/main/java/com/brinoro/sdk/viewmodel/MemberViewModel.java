/*
 * Runs the member account calls (login, registration, guest login and token refresh) through an
 * ApiRepository and turns each asynchronous result into a LiveData update that UI code can
 * observe. Each request method hands its body to one repository call along with an anonymous
 * OnHttpListener. onSuccess maps the response data into a User, and onFailure wraps the code and
 * message into an Error. Every outcome is also written to the SDK logger, which is fetched through
 * SdkUtil with the same context. The four MutableLiveData fields are the only state, and each
 * getter exposes one of them read-only.
 */
package com.brinoro.sdk.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.request.LoginBody;
import com.brinoro.sdk.model.request.RefreshTokenBody;
import com.brinoro.sdk.model.request.RegisterBody;
import com.brinoro.sdk.model.response.Login;
import com.brinoro.sdk.model.response.RefreshToken;
import com.brinoro.sdk.model.response.Register;
import com.brinoro.sdk.model.response.base.BaseResponseBody;
import com.brinoro.sdk.repository.ApiRepository;
import com.brinoro.sdk.repository.OnHttpListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

/**
 * Every request here reports failure through the single failureResponse. postValue keeps only the
 * latest value until the main thread runs it, so two failures close together can reach observers
 * as one.
 */
public class MemberViewModel extends ViewModel {

    /**
     * Fed by both loginRequest and guestLoginRequest, so it holds whichever User was posted last
     * by either path.
     */
    private final MutableLiveData<User> loginSuccessResponse = new MutableLiveData<>();
    private final MutableLiveData<User> registerSuccessResponse = new MutableLiveData<>();
    private final MutableLiveData<User> refreshTokenSuccessResponse = new MutableLiveData<>();
    /**
     * Written by all four request methods. An Error here carries only code and message, with
     * nothing that names the request behind it.
     */
    private final MutableLiveData<Error> failureResponse = new MutableLiveData<>();


    /**
     * Returns the same field instance on every call, typed as LiveData so holders of this
     * reference can observe but not post.
     */
    public LiveData<User> getLoginSuccessResponse() {
        return loginSuccessResponse;
    }

    public LiveData<User> getRegisterSuccessResponse() {
        return registerSuccessResponse;
    }

    public LiveData<User> getRefreshTokenSuccessResponse() {
        return refreshTokenSuccessResponse;
    }

    public LiveData<Error> getFailureResponse() {
        return failureResponse;
    }

    /**
     * Builds a new ApiRepository per call from the given context.
     */
    public void loginRequest(Context context, LoginBody body) {
        // The listener below also captures this context for the logger lookup, so the context
        // stays referenced until a callback runs.
        ApiRepository repository = new ApiRepository(context);
        repository.loginApi(body, new OnHttpListener<BaseResponseBody<Login>>() {
            @Override
            public void onSuccess(BaseResponseBody<Login> response) {
                // The User keeps only the account and login-verify values; any other field of the
                // login data is dropped here.
                loginSuccessResponse.postValue(new User(response.getData().getAccount(), response.getData().getLoginVerify()));
                // Only the server message is logged. The account and login-verify values placed in
                // the User are not written to the log.
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getMessage());
            }

            @Override
            public void onFailure(String code, String message) {
                failureResponse.postValue(new Error(code, message));
                // The same code and message go to observers and to the ERROR log, joined as "code:
                // message", so code 401 with message expired logs "401: expired".
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }

    public void registerRequest(Context context, RegisterBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.registerApi(body, new OnHttpListener<BaseResponseBody<Register>>() {
            @Override
            public void onSuccess(BaseResponseBody<Register> response) {
                // Register data is read through the same account and login-verify getters as
                // Login, so a registration reaches observers as a User too, but on
                // registerSuccessResponse.
                registerSuccessResponse.postValue(new User(response.getData().getAccount(),response.getData().getLoginVerify()));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getMessage());
            }

            @Override
            public void onFailure(String code, String message) {
                // Shares failureResponse with login, so a registration error arrives in the same
                // observer that watches login failures.
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }

    /**
     * Guest login feeds the same loginSuccessResponse as loginRequest, so observers get a User
     * from either path and cannot tell which one produced it.
     */
    public void guestLoginRequest(Context context, LoginBody body) {
        ApiRepository repository = new ApiRepository(context);
        // Takes the same LoginBody type as loginApi. Only the repository method called differs.
        repository.guestLoginApi(body, new OnHttpListener<BaseResponseBody<Login>>() {
            @Override
            public void onSuccess(BaseResponseBody<Login> response) {
                loginSuccessResponse.postValue(new User(response.getData().getAccount(), response.getData().getLoginVerify()));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getMessage());
            }

            @Override
            public void onFailure(String code, String message) {
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }

    /**
     * A token refresh is reported as a User built from the same two fields as login, but on its
     * own LiveData.
     */
    public void refreshTokenRequest(Context context, RefreshTokenBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.refreshTokenApi(body, new OnHttpListener<BaseResponseBody<RefreshToken>>() {
            @Override
            public void onSuccess(BaseResponseBody<RefreshToken> response) {
                // Posting to its own LiveData keeps a refresh from reaching observers of
                // loginSuccessResponse.
                refreshTokenSuccessResponse.postValue(new User(response.getData().getAccount(), response.getData().getLoginVerify()));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getMessage());
            }

            @Override
            public void onFailure(String code, String message) {
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }
}
