/*
 * Runs a Facebook login and reports its outcome through three LiveData holders: one for the
 * result, one for failures and one for cancellations. login first clears any existing session. It
 * then starts a read-permission login for email and public profile and registers a callback on the
 * shared CallbackManager. On success, a Graph "me" request fetches the user id, which is posted
 * with the access token as a ThirdPartyResult. Listeners are attached as observers bound to the
 * activity's lifecycle, so the constructor's context must be an Activity that is also a
 * LifecycleOwner.
 */
package com.brinoro.sdk.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.ThirdPartyResult;
import com.brinoro.sdk.services.base.Task;
import com.brinoro.sdk.services.listener.OnCancelListener;
import com.brinoro.sdk.services.listener.OnCompleteListener;
import com.brinoro.sdk.services.listener.OnFailureListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookService extends Task<ThirdPartyResult> {
    private final Activity activity;
    private final LoginManager loginManager;
    private final CallbackManager callbackManager;
    private final SdkUtil sdkUtil;
    /**
     * Stays null until the Graph request posts a result; getResult and isSuccessful both read it.
     */
    private final MutableLiveData<ThirdPartyResult> thirdPartyResultMutableLiveData;
    private final MutableLiveData<Error> errorMutableLiveData;
    /**
     * Cancellations are carried as an Error so cancel listeners receive a code and message just as
     * failure listeners do.
     */
    private final MutableLiveData<Error> cancelMutableLiveData;

    public FacebookService(Context context) {
        // Throws ClassCastException if the context is not an Activity, and the listener methods
        // cast it again to LifecycleOwner.
        this.activity = (Activity) context;
        this.sdkUtil = SdkUtil.getInstance(context);
        this.loginManager = LoginManager.getInstance();
        this.callbackManager = CallbackManager.Factory.create();
        this.thirdPartyResultMutableLiveData = new MutableLiveData<>();
        this.errorMutableLiveData = new MutableLiveData<>();
        this.cancelMutableLiveData = new MutableLiveData<>();
    }

    @Override
    public ThirdPartyResult getResult() {
        // postValue hands the value to the main thread later, so this still returns null right
        // after login returns and until the posted value lands.
        return thirdPartyResultMutableLiveData.getValue();
    }

    @Override
    public boolean isSuccessful() {
        return thirdPartyResultMutableLiveData.getValue() != null;
    }

    @Override
    public Task<ThirdPartyResult> addOnCancelListener(OnCancelListener cancelListener) {
        // LiveData removes this observer when the activity is destroyed and only calls it while
        // the activity is at least started. An observer added after a value was posted receives
        // that latest value at once.
        this.cancelMutableLiveData
                .observe((LifecycleOwner) activity,
                        (error) ->
                                cancelListener.onCancel(error.getErrorCode(), error.getErrorMessage()));
        return this;
    }

    @Override
    public Task<ThirdPartyResult> addOnFailureListener(OnFailureListener failureListener) {
        this.errorMutableLiveData
                .observe((LifecycleOwner) activity,
                        (error) ->
                                failureListener.onFailure(error.getErrorCode(), error.getErrorMessage()));

        return this;
    }

    @Override
    public Task<ThirdPartyResult> addOnCompleteListener(OnCompleteListener<ThirdPartyResult> completeListener) {
        this.thirdPartyResultMutableLiveData
                .observe((LifecycleOwner) activity, (thirdPartyResult) -> completeListener.onComplete(this));

        return this;
    }

    /**
     * The hosting activity forwards its activity results to this manager; that is how the
     * registered FacebookCallback gets invoked.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public Task<ThirdPartyResult> login(Activity activity) {

        // Logging out first makes every call start a fresh login instead of reusing a cached
        // session.
        LoginManager.getInstance().logOut();

        loginManager.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Login success alone posts nothing; the result is only posted after the user id
                // has been fetched.
                getThirdPartyLoginInfo(loginResult);
            }

            @Override
            public void onCancel() {
                // Cancellation uses code 1101, while login errors and Graph failures both use
                // 1102.
                cancelMutableLiveData.postValue(new Error("1101", "facebook 登入取消"));
                sdkUtil.getLogger().showLog(Logger.Level.ERROR, "facebook 登入取消 result = " + "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                errorMutableLiveData.postValue(new Error("1102", "facebook 登入失敗"));
                sdkUtil.getLogger().showLog(Logger.Level.ERROR, "facebook 登入失敗 result = " + exception.toString());
            }
        });

        return this;
    }

    private void getThirdPartyLoginInfo(LoginResult loginResult) {

        // Relies on the SDK having set the current access token from the successful login before
        // this runs.
        GraphRequest graphRequest =
                GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                        (jsonObject, response) -> {
                            // A null object means the Graph request returned no user data; this is
                            // reported as failure 1102 rather than as a result.
                            if (jsonObject == null) {
                                errorMutableLiveData.postValue(new Error("1102", "facebook 登入失敗 result = " + "facebook id error"));
                                return;
                            }

                            String facebookToken = loginResult.getAccessToken().getToken();
                            // Can be null when the response has no "id", and the result is still
                            // posted with that null id.
                            String facebookId = getFacebookId(jsonObject);

                            thirdPartyResultMutableLiveData
                                    .postValue(new ThirdPartyResult(facebookId, facebookToken));

                            sdkUtil.getLogger().showLog(Logger.Level.DEBUG,
                                    "facebook 登入成功 result = " + "id | "
                                            + facebookId);
                        });

        Bundle args = new Bundle();
        // Limits the Graph response to these fields.
        args.putString("fields", "id,name,email,picture");
        graphRequest.setParameters(args);
        graphRequest.executeAsync();
    }

    private String getFacebookId(JSONObject jsonObject) {
        try {
            // getString throws JSONException when the key is absent or null; the catch logs it and
            // the method falls through to return null.
            return jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            sdkUtil.getLogger().showLog(Logger.Level.ERROR, "json exception error result = " + e.toString());
        }
        return null;
    }
}
