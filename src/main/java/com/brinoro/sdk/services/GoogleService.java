/*
 * Runs Google Sign-In and reports its outcome through three LiveData holders: one for the result,
 * one for failures and one for cancellations. login signs out, revokes access and launches the
 * sign-in intent with request code 1000. The hosting activity must pass the returned Intent to
 * onActivityResult, which branches on the status code. On success, the account id and server auth
 * code are posted as a ThirdPartyResult. Cancel-type codes post error 1103 and every other code
 * posts 1104. Listeners observe bound to the activity lifecycle, so the constructor's context must
 * be an Activity that is also a LifecycleOwner.
 */
package com.brinoro.sdk.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.ThirdPartyResult;
import com.brinoro.sdk.services.base.Task;
import com.brinoro.sdk.services.listener.OnCancelListener;
import com.brinoro.sdk.services.listener.OnCompleteListener;
import com.brinoro.sdk.services.listener.OnFailureListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GoogleService extends Task<ThirdPartyResult> {
    private final Activity activity;
    private final SdkUtil sdkUtil;
    private final MutableLiveData<ThirdPartyResult> thirdPartyResultMutableLiveData;
    private final MutableLiveData<Error> errorMutableLiveData;
    private final MutableLiveData<Error> cancelMutableLiveData;

    /**
     * With source retention these annotation types are used only as namespaces for int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Request {
        /**
         * The hosting activity compares its onActivityResult request code against this value
         * before calling onActivityResult here.
         */
        int GOOGLE_SIGN_IN = 1000;
    }

    /**
     * These values are matched against the status code of the sign-in result in onActivityResult.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GoogleStatus {
        int SUCCESS = 0;
        int UNKNOWN = 8;
        int CANCEL = 12501;
    }

    public GoogleService(Context context) {
        this.activity = (Activity) context;
        this.sdkUtil = SdkUtil.getInstance(context);
        this.thirdPartyResultMutableLiveData = new MutableLiveData<>();
        this.errorMutableLiveData = new MutableLiveData<>();
        this.cancelMutableLiveData = new MutableLiveData<>();
    }

    @Override
    public ThirdPartyResult getResult() {
        return thirdPartyResultMutableLiveData.getValue();
    }

    @Override
    public boolean isSuccessful() {
        return thirdPartyResultMutableLiveData.getValue() != null;
    }

    @Override
    public Task<ThirdPartyResult> addOnCancelListener(OnCancelListener cancelListener) {
        // LiveData removes these observers when the activity is destroyed and only calls them
        // while the activity is at least started. Any latest value already posted is delivered as
        // soon as an observer is added.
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

    public Task<ThirdPartyResult> login(Activity activity) {
        logout(activity);
        // Each call builds a new client from the current options; the outcome arrives in the
        // hosting activity's onActivityResult, not here.
        activity.startActivityForResult(getGoogleSignInClient(activity).getSignInIntent(), Request.GOOGLE_SIGN_IN);
        return this;
    }

    private GoogleSignInClient getGoogleSignInClient(Activity activity) {
        // The server auth code requested with the configured client id is what is later posted as
        // the token.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope("profile"))
                        .requestServerAuthCode(BrinoRoServiceManager.getInstance(activity).getGoogleClientId())
                        .requestEmail()
                        .build();
        return GoogleSignIn.getClient(activity, gso);
    }

    public void logout(Activity activity) {
        GoogleSignInClient googleSignInClient = getGoogleSignInClient(activity);
        // Both signOut and revokeAccess clear the previous account so the next sign-in does not
        // silently reuse it.
        googleSignInClient.signOut();
        googleSignInClient.revokeAccess();
    }

    public void onActivityResult(Intent data) {
        GoogleSignInResult result = getGoogleSignInResult(data);

        // For example, a status code of 12501 matches CANCEL and posts 1103. A status code of 0
        // goes on to read the account from the same Intent.
        switch (result.getStatus().getStatusCode()) {
            case GoogleStatus.SUCCESS:
                getGoogleUserInfo(data);
                break;
            // an unknown status is reported as a cancellation
            case GoogleStatus.UNKNOWN:
            case GoogleStatus.CANCEL:
                cancelMutableLiveData.postValue(new Error("1103", "google 登入取消"));
                sdkUtil.getLogger().showLog(Logger.Level.ERROR, "google 登入取消 result = " + "cancel");
                break;
            default:
                // Any status code not listed above lands here. The log records both the status and
                // its numeric code.
                errorMutableLiveData.postValue(new Error("1104", "google 登入失敗"));
                sdkUtil.getLogger().showLog(Logger.Level.ERROR, "google 登入失敗 result = " + result.getStatus() + ", error code: "
                        + result.getStatus().getStatusCode());
                break;
        }
    }

    private GoogleSignInResult getGoogleSignInResult(Intent data) {
        // This result is used only for its status; the account itself is read again from the same
        // Intent in getGoogleUserInfo.
        return Auth.GoogleSignInApi.getSignInResultFromIntent(data);
    }

    private void getGoogleUserInfo(Intent data) {
        String errorMessage = null;
        String token = null;
        String id = null;

        try {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when the sign-in task failed, which leaves id and
            // token null.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            id = account.getId();
            token = account.getServerAuthCode();
        } catch (ApiException e) {
            e.printStackTrace();

            // The exception message only reaches the log; listeners receive the fixed 1104 code
            // and message.
            errorMessage = e.getMessage();
        }

        // When the id or auth code is missing the failure is posted as 1104.
        if (id == null || token == null) {
            errorMutableLiveData.postValue(new Error("1104", "google 登入失敗"));
            sdkUtil.getLogger().showLog(Logger.Level.ERROR, "google 登入失敗 result = " + getErrorMessage(errorMessage));
            return;
        }

        // The token field holds the server auth code, not an access token.
        thirdPartyResultMutableLiveData.postValue(new ThirdPartyResult(id, token));
        sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "google 登入成功 result = " + "id | " + id);
    }

    private String getErrorMessage(String errorMessage) {
        // Falls back to a fixed text when there was no ApiException, such as when an account was
        // returned without an id or auth code.
        return errorMessage != null ?
                errorMessage : "帳號異常";
    }
}
