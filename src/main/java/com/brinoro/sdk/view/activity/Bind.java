/*
 * Runs one account-binding step chosen by the intent's action extra, reports the outcome to a
 * listener held by BrinoRoServiceManager, and then closes. onCreate sets up the helpers and the
 * view model, and then startAction does one of four things: starts a Facebook or Google sign-in
 * whose id and token become a BindBody, builds a BrinoRo bind from intent extras, or asks for the
 * bind list. Each bind body carries the game id, and its uuid is the account saved under
 * user_account. Results come back through LiveData observers that call the listener and finish the
 * activity. Failures and cancels go to the listener's onFailure.
 */
package com.brinoro.sdk.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.OnServiceManagerListener;
import com.brinoro.sdk.R;
import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.request.BindBody;
import com.brinoro.sdk.model.request.BindListBody;
import com.brinoro.sdk.services.FacebookService;
import com.brinoro.sdk.services.GoogleService;
import com.brinoro.sdk.utils.SdkUtil;
import com.brinoro.sdk.viewmodel.BindViewModel;

/**
 * Bind Activity
 */
public class Bind extends AppCompatActivity {

    private BindViewModel bindViewModel;
    private SdkUtil sdkUtil;
    private GoogleService googleService;
    private FacebookService facebookService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);

        // init must run before startAction, because every request builder and sign-in path reads
        // sdkUtil, the services or the view model.
        init();

        startAction();
    }

    /**
     * Initialize
     */
    private void init() {
        sdkUtil = SdkUtil.getInstance(this);
        googleService = new GoogleService(this);
        facebookService = new FacebookService(this);
        bindViewModel = new ViewModelProvider(this).get(BindViewModel.class);
    }

    /**
     *  Start Action : facebook_bind_login -> facebook bind / google_bind_login -> google bind / normal_bind -> normal bind / otherwise -> get bind list
     */
    private void startAction() {
        // The intent must carry an action extra, since switching on a null String throws
        // NullPointerException. Any value not listed here fetches the bind list.
        switch (getIntent().getStringExtra("action")) {
            case "facebook_bind_login":
                facebookLogin();
                break;
            case "google_bind_login":
                googleLogin();
                break;
            case "normal_bind":
                bind(getBindRequest());
                break;
            default:
                getBindList();
                break;
        }
    }


    /**
     * Get Facebook bind request
     *
     * @param account id
     * @param password token
     * @return BindBody
     */
    private BindBody getFacebookBindRequest(String account, String password) {
        // The Facebook id is sent as the account and the access token as the password. The uuid is
        // the account last saved under user_account, which the bind success handler overwrites.
        BindBody body = new BindBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.FACEBOOK);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        body.setAccount(account);
        body.setPassword(password);
        body.setUuid(sdkUtil.getPreferences().getSharedInfo("user_account"));

        return body;
    }

    /**
     * Get Google bind request
     *
     * @param account id
     * @param password token
     * @return BindBody
     */
    private BindBody getGoogleBindRequest(String account, String password) {
        // Same shape as the Facebook body: the Google id becomes the account and the token becomes
        // the password, with the stored account as the uuid.
        BindBody body = new BindBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.GOOGLE);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        body.setAccount(account);
        body.setPassword(password);
        body.setUuid(sdkUtil.getPreferences().getSharedInfo("user_account"));

        return body;
    }

    /**
     * Get normal bind request
     *
     * @return BindBody
     */
    private BindBody getBindRequest() {
        BindBody body = new BindBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.BRINORO);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        // Account and both passwords come straight from intent extras, so any extra that is absent
        // stays null in the body.
        body.setAccount(getIntent().getStringExtra("account"));
        body.setPassword(getIntent().getStringExtra("password"));
        body.setPasswordConfirmation(getIntent().getStringExtra("passwordConfirmation"));
        body.setUuid(sdkUtil.getPreferences().getSharedInfo("user_account"));

        return body;
    }

    /**
     * Get bind list body
     *
     * @return BindListBody
     */
    private BindListBody getBindListBody() {
        BindListBody body = new BindListBody();
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        body.setUuid(sdkUtil.getPreferences().getSharedInfo("user_account"));

        return body;
    }

    /**
     * Facebook login
     */
    private void facebookLogin() {
        facebookService.login(this)
                .addOnCompleteListener(task -> {
                    // A bind is sent only when the sign-in task succeeded. Failure and cancel are
                    // reported through the two listeners chained after this one.
                    if (task.isSuccessful()) {
                        bind(getFacebookBindRequest(task.getResult().getId(), task.getResult().getToken()));
                    }
                })
                .addOnFailureListener((errorCode, errorMessage) -> onFailure(new Error(errorCode, errorMessage)))
                .addOnCancelListener((errorCode, errorMessage) -> onCancel(new Error(errorCode, errorMessage)));
    }

    /**
     * Google login
     */
    private void googleLogin() {
        googleService.login(this)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        bind(getGoogleBindRequest(task.getResult().getId(), task.getResult().getToken()));
                    }
                })
                .addOnFailureListener((errorCode, errorMessage) -> onFailure(new Error(errorCode, errorMessage)))
                .addOnCancelListener((errorCode, errorMessage) -> onCancel(new Error(errorCode, errorMessage)));
    }

    /**
     * Bind request
     *
     * @param body
     */
    private void bind(BindBody body) {
        // The observers are tied to this activity's lifecycle, so LiveData stops delivering to
        // them once the activity is destroyed.
        bindViewModel.bindRequest(this, body);

        bindViewModel.getBindSuccessResponse().observe(this, bindSuccessResponse);
        bindViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * Get bind list request
     *
     */
    private void getBindList() {
        // The bind list request carries only the game id and the stored account, and no login
        // type.
        bindViewModel.bindListRequest(this, getBindListBody());

        bindViewModel.getBindListSuccessResponse().observe(this, bindListSuccessResponse);
        bindViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * On a successful bind, the returned account replaces the stored user_account, the listener
     * receives the User, the bind is logged, and the activity finishes.
     */
    private final Observer<User> bindSuccessResponse = user -> {
        sdkUtil.getPreferences().setSharedInfo("user_account", user.getAccount());
        getOnServiceManagerListener().onComplete(user);
        eventTrack();
        finish();
    };

    /**
     * A bind list result goes straight to the listener, with no preference write and no event log.
     */
    private final Observer<BindList> bindListSuccessResponse = bindList -> {
        getOnServiceManagerListener().onComplete(bindList);
        finish();
    };

    private final Observer<Error> failureResponse = this::onFailure;


    /**
     * Get on service manager listener
     *
     * @return OnServiceManagerListener
     */
    private OnServiceManagerListener getOnServiceManagerListener() {
        // Only the exact action bind_list selects the bind-list listener, and every other action
        // uses the bind listener. Calling equals here requires the action extra to be non-null.
        if (getIntent().getStringExtra("action").equals("bind_list"))
            return BrinoRoServiceManager.getInstance(this).getBindListListener();

        return BrinoRoServiceManager.getInstance(this).getBindListener();
    }

    /**
     * On failure
     *
     * @param error
     */
    private void onFailure(Error error) {
        getOnServiceManagerListener().onFailure(error);
        finish();
    }

    /**
     * On cancel
     *
     * @param error
     */
    private void onCancel(Error error) {
        // A cancelled sign-in reaches the caller through the same onFailure callback as a failure,
        // carrying the cancel code and message.
        getOnServiceManagerListener().onFailure(error);
        finish();
    }

    /**
     * Event track
     */
    private void eventTrack() {
        // Logs the bind under the provider name that matches the action. Any other action,
        // including bind_list, logs nothing.
        switch (getIntent().getStringExtra("action")) {
            case "facebook_bind_login":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().bindLogEvent("facebook");
                break;
            case "google_bind_login":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().bindLogEvent("google");
                break;
            case "normal_bind":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().bindLogEvent("brinoro");
                break;
        }
    }

    /**
     * Back presses are swallowed, so the activity closes only when a result handler calls finish.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with the Google sign-in request code goes to the Google service. Every other
        // request code is handed to the Facebook callback manager.
        if (GoogleService.Request.GOOGLE_SIGN_IN == requestCode)
            googleService.onActivityResult(data);
        else
            facebookService.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
