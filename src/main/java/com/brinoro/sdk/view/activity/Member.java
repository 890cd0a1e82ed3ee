/*
 * Runs one sign-in step chosen by the intent's action extra and hands the resulting User or Error
 * to the login listener before finishing. startAction can send a guest login, a Facebook or Google
 * login built from the provider's id and token, or a BrinoRo login or registration built from
 * intent extras. For any other action, it sends a token refresh for the account saved under
 * user_account. Each request observes the view model's success and failure LiveData. Every success
 * goes through onComplete, which saves the returned account, notifies the listener, logs the event
 * and finishes, while failures and cancels both reach the listener's onFailure.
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
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.request.LoginBody;
import com.brinoro.sdk.model.request.RefreshTokenBody;
import com.brinoro.sdk.model.request.RegisterBody;
import com.brinoro.sdk.services.FacebookService;
import com.brinoro.sdk.services.GoogleService;
import com.brinoro.sdk.utils.SdkUtil;
import com.brinoro.sdk.viewmodel.MemberViewModel;

/**
 * Member Activity
 */
public class Member extends AppCompatActivity {

    private MemberViewModel memberViewModel;
    private GoogleService googleService;
    private FacebookService facebookService;
    private SdkUtil sdkUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        // init must run before startAction, because the request builders and sign-in paths read
        // sdkUtil, the services and the view model.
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
        memberViewModel = new ViewModelProvider(this).get(MemberViewModel.class);
    }

    /**
     * Start Action : guest_login -> guest login / facebook_login -> facebook login / google_login -> google login / normal_login -> normal login / normal_register -> normal register / otherwise -> auto login
     */
    private void startAction() {
        // The intent must carry an action extra, since switching on a null String throws
        // NullPointerException. Any unlisted value, including refresh_token, falls to autoLogin.
        switch (getIntent().getStringExtra("action")) {
            case "guest_login":
                guestLogin(getGuestRequest());
                break;
            case "facebook_login":
                facebookLogin();
                break;
            case "google_login":
                googleLogin();
                break;
            case "normal_login":
                login(getLoginRequest());
                break;
            case "normal_register":
                register(getRegisterRequest());
                break;
            default:
                autoLogin();
                break;
        }
    }

    /**
     * Get guest request
     *
     * @return LoginBody
     */
    private LoginBody getGuestRequest() {
        // The guest body sets only the login type and the game id. No account or password is sent.
        LoginBody body = new LoginBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.GUEST);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());

        return body;
    }

    /**
     * Get Facebook login request
     *
     * @param account id
     * @param password token
     * @return LoginBody
     */
    private LoginBody getFacebookLoginRequest(String account, String password) {
        // The Facebook id becomes the account and the token becomes the password. Unlike the bind
        // bodies, no uuid is attached.
        LoginBody body = new LoginBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.FACEBOOK);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        body.setAccount(account);
        body.setPassword(password);

        return body;
    }

    /**
     * Get Google login request
     *
     * @param account id
     * @param password token
     * @return LoginBody
     */
    private LoginBody getGoogleLoginRequest(String account, String password) {
        LoginBody body = new LoginBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.GOOGLE);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        body.setAccount(account);
        body.setPassword(password);

        return body;
    }

    /**
     * Get normal login request
     *
     * @return LoginBody
     */
    private LoginBody getLoginRequest() {
        LoginBody body = new LoginBody();
        body.setType(BrinoRoServiceManager.ApiLoginType.BRINORO);
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        // Both values come from intent extras, so an extra that is absent leaves that field null.
        body.setAccount(getIntent().getStringExtra("account"));
        body.setPassword(getIntent().getStringExtra("password"));

        return body;
    }

    /**
     * Get register request
     *
     * @return RegisterBody
     */
    private RegisterBody getRegisterRequest() {
        // The register body carries no login type, and its account and both passwords come from
        // intent extras.
        RegisterBody body = new RegisterBody();
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        body.setAccount(getIntent().getStringExtra("account"));
        body.setPassword(getIntent().getStringExtra("password"));
        body.setPasswordConfirmation(getIntent().getStringExtra("passwordConfirmation"));

        return body;
    }

    /**
     * Get refresh token request
     *
     * @return RefreshTokenBody
     */
    private RefreshTokenBody getRefreshTokenRequest() {
        RefreshTokenBody body = new RefreshTokenBody();
        body.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        // Auto login relies on an earlier success having stored user_account in onComplete. That
        // stored value is the only identity sent here besides the game id.
        body.setAccount(sdkUtil.getPreferences().getSharedInfo("user_account"));

        return body;
    }

    /**
     * Facebook login
     */
    private void facebookLogin() {
        facebookService.login(this)
                .addOnCompleteListener(task -> {
                    // A login is sent only when sign-in succeeded, using the Facebook id and
                    // token. Failure and cancel are handled by the listeners chained below.
                    if (task.isSuccessful()) {
                        login(getFacebookLoginRequest(task.getResult().getId(), task.getResult().getToken()));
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
                        // This is the same flow as Facebook, but the body is typed as a Google
                        // login.
                        login(getGoogleLoginRequest(task.getResult().getId(), task.getResult().getToken()));
                    }
                })
                .addOnFailureListener((errorCode, errorMessage) -> onFailure(new Error(errorCode, errorMessage)))
                .addOnCancelListener((errorCode, errorMessage) -> onCancel(new Error(errorCode, errorMessage)));
    }

    /**
     * Guest login
     *
     * @param body
     */
    private void guestLogin(LoginBody body) {
        // Guest login calls its own request method but shares the login success LiveData and
        // observer with the other login types.
        memberViewModel.guestLoginRequest(this, body);

        memberViewModel.getLoginSuccessResponse().observe(this, loginSuccessResponse);
        memberViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * Login
     *
     * @param body
     */
    private void login(LoginBody body) {
        // The observers are bound to this activity's lifecycle, so their callbacks stop once it is
        // destroyed.
        memberViewModel.loginRequest(this, body);

        memberViewModel.getLoginSuccessResponse().observe(this, loginSuccessResponse);
        memberViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * Register
     *
     * @param body
     */
    private void register(RegisterBody body) {
        // Registration reports success through its own LiveData, while failures come through the
        // shared failure LiveData.
        memberViewModel.registerRequest(this, body);

        memberViewModel.getRegisterSuccessResponse().observe(this, registerSuccessResponse);
        memberViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * Auto login
     *
     */
    private void autoLogin() {
        // Auto login observes the refresh-token success LiveData, which also routes to onComplete.
        memberViewModel.refreshTokenRequest(this, getRefreshTokenRequest());

        memberViewModel.getRefreshTokenSuccessResponse().observe(this, refreshTokenSuccessResponse);
        memberViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * The three success observers all route to onComplete, so login, registration and token
     * refresh end the same way.
     */
    private final Observer<User> loginSuccessResponse = this::onComplete;

    private final Observer<User> registerSuccessResponse = this::onComplete;

    private final Observer<User> refreshTokenSuccessResponse = this::onComplete;

    private final Observer<Error> failureResponse = this::onFailure;

    /**
     * Get on service manager listener
     *
     * @return OnServiceManagerListener(User)
     */
    private OnServiceManagerListener<User> getOnServiceManagerListener() {
        // Every outcome in this activity goes to the login listener, whatever the action.
        return BrinoRoServiceManager.getInstance(this).getLoginListener();
    }

    /**
     * On complete
     *
     * @param user
     */
    private void onComplete(User user) {
        // Saving the account first means a later auto login, which is the default action,
        // refreshes this account.
        sdkUtil.getPreferences().setSharedInfo("user_account", user.getAccount());
        getOnServiceManagerListener().onComplete(user);
        eventTrack();
        finish();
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
        // A cancelled sign-in is passed to the listener as a failure with the cancel code and
        // message, and then the activity closes.
        getOnServiceManagerListener().onFailure(error);
        finish();
    }

    /**
     * Event track
     */
    private void eventTrack() {
        // Guest, Google, Facebook and BrinoRo registration log both a register event and a login
        // event on each success. Auto login is logged only when the action is exactly
        // refresh_token, and other unmatched actions log nothing.
        switch (getIntent().getStringExtra("action")) {
            case "normal_register":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().registerLogEvent("brinoro");
                sdkUtil.getLogEvents().loginLogEvent("brinoro");
                break;
            case "refresh_token":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().loginLogEvent("auto");
                break;
            case "normal_login":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().loginLogEvent("brinoro");
                break;
            case "guest_login":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().registerLogEvent("guest");
                sdkUtil.getLogEvents().loginLogEvent("guest");
                break;
            case "google_login":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().registerLogEvent("google");
                sdkUtil.getLogEvents().loginLogEvent("google");
                break;
            case "facebook_login":
                sdkUtil.getLogEvents().setUserId();
                sdkUtil.getLogEvents().registerLogEvent("facebook");
                sdkUtil.getLogEvents().loginLogEvent("facebook");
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
        // request code is passed to the Facebook callback manager.
        if (GoogleService.Request.GOOGLE_SIGN_IN == requestCode)
            googleService.onActivityResult(data);
        else
            facebookService.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
