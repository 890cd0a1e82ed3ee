/*
 * Runs one support request chosen by the "action" intent extra: a game version check, a game
 * status query or a login log. It reports the result to the matching manager listener and then
 * finishes. Each request method posts its body through SupportViewModel, then observes that
 * request's success LiveData and the shared failure LiveData. getOnServiceManagerListener reads
 * the same extra again to pick the listener, so both steps always agree on the action.
 */
package com.brinoro.sdk.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.OnServiceManagerListener;
import com.brinoro.sdk.R;
import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.request.GameLoginLogBody;
import com.brinoro.sdk.model.request.GameStatusBody;
import com.brinoro.sdk.model.request.GameVersionBody;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;
import com.brinoro.sdk.utils.SdkUtil;
import com.brinoro.sdk.viewmodel.SupportViewModel;

import java.util.Objects;

public class Support extends AppCompatActivity {

    private SdkUtil sdkUtil;
    private SupportViewModel supportViewModel;

    private final Observer<GameVersion> gameVersionSuccessResponse = response -> {
        getOnServiceManagerListener().onComplete(response);
        finish();
    };

    private final Observer<GameStatus> gameStatusSuccessResponse = response -> {
        getOnServiceManagerListener().onComplete(response);
        finish();
    };

    /**
     * The login log returns no body, so an empty Data from its builder is reported in its place.
     */
    private final Observer<Void> gameLoginLogSuccessResponse = response -> {
        getOnServiceManagerListener().onComplete(Data.newBuilder().build());
        finish();
    };
    private final Observer<Error> failureResponse = this::onFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        init();
        startAction();
    }

    private void init() {
        sdkUtil = SdkUtil.getInstance(this);
        supportViewModel = new ViewModelProvider(this).get(SupportViewModel.class);
    }

    private void startAction() {
        // A missing extra makes requireNonNull throw, and an unrecognized value starts no request.
        switch (Objects.requireNonNull(getIntent().getStringExtra("action"))) {
            case "game_version":
                gameVersion(getGameVersionRequest());
                break;
            case "game_status":
                gameStatus(getGameStatusRequest());
                break;
            case "game_login_log":
                gameLoginLog(getGameLoginLogRequest());
                break;
        }
    }

    private GameVersionBody getGameVersionRequest() {
        GameVersionBody gameVersion = new GameVersionBody();
        // The version comes from sdkUtil's app version for this context, and the platform is fixed
        // as "g" here, as in the status request.
        gameVersion.setGameVersion(sdkUtil.getAppVersion(this));
        gameVersion.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        gameVersion.setPlatform("g");
        return gameVersion;
    }

    private GameStatusBody getGameStatusRequest() {
        GameStatusBody gameStatusBody = new GameStatusBody();
        gameStatusBody.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        gameStatusBody.setPlatform("g");
        return gameStatusBody;
    }

    private GameLoginLogBody getGameLoginLogRequest() {
        GameLoginLogBody gameLoginLogBody = new GameLoginLogBody();
        gameLoginLogBody.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        // The server id is read from the shared preference "sdk_server_id", the same key the
        // purchase flow uses.
        gameLoginLogBody.setServerId(sdkUtil.getPreferences().getSharedInfo("sdk_server_id"));
        return gameLoginLogBody;
    }

    private void gameVersion(GameVersionBody gameVersionBody) {
        // Sends the request before observing, and both the success observer and the failure
        // observer finish the activity.
        supportViewModel.gameVersionRequest(this, gameVersionBody);
        supportViewModel.getGameVersionSuccessResponse().observe(this, gameVersionSuccessResponse);
        supportViewModel.getFailureResponse().observe(this, failureResponse);
    }

    private void gameStatus(GameStatusBody gameStatusBody) {
        supportViewModel.gameStatusRequest(this, gameStatusBody);
        supportViewModel.getGameStatusSuccessResponse().observe(this, gameStatusSuccessResponse);
        supportViewModel.getFailureResponse().observe(this, failureResponse);
    }

    private void gameLoginLog(GameLoginLogBody gameLoginLogBody) {
        supportViewModel.gameLoginLogRequest(this, gameLoginLogBody);
        supportViewModel.getGameLoginLogSuccessResponse().observe(this, gameLoginLogSuccessResponse);
        supportViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * Re-reads the extra on each call instead of keeping it. Any value it does not match falls
     * back to the game status listener. The raw listener type lets a single onComplete call take a
     * GameVersion, a GameStatus or a Data.
     */
    private OnServiceManagerListener getOnServiceManagerListener() {
        switch (Objects.requireNonNull(getIntent().getStringExtra("action"))) {
            case "game_version":
                return BrinoRoServiceManager.getInstance(this).getGameVersionListener();
            case "game_status":
                return BrinoRoServiceManager.getInstance(this).getGameStatusListener();
            case "game_login_log":
                return BrinoRoServiceManager.getInstance(this).getGameLoginLogListener();
        }
        return BrinoRoServiceManager.getInstance(this).getGameStatusListener();
    }

    /**
     * The error goes to the current action's listener, and then the activity closes.
     */
    private void onFailure(Error error) {
        getOnServiceManagerListener().onFailure(error);
        finish();
    }

    /**
     * Back presses are ignored, so the activity ends only when a response or failure calls finish.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // do nothing
    }
}
