/*
 * Wraps three game-support calls (version lookup, status lookup and login logging) and exposes
 * each outcome as observable LiveData. Every request method creates its own ApiRepository from the
 * Context and registers an anonymous listener. Version and status results are posted unchanged
 * from the response body's data and logged with the server message. The login-log call has no
 * payload on success. All three calls post failures to one shared Error stream and log "code:
 * message" at error level.
 */
package com.brinoro.sdk.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.request.GameLoginLogBody;
import com.brinoro.sdk.model.request.GameStatusBody;
import com.brinoro.sdk.model.request.GameVersionBody;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;
import com.brinoro.sdk.model.response.base.BaseResponseBody;
import com.brinoro.sdk.repository.ApiRepository;
import com.brinoro.sdk.repository.OnHttpListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

public class SupportViewModel extends ViewModel {

    private final MutableLiveData<GameVersion> gameVersionSuccessResponse = new MutableLiveData<>();
    private final MutableLiveData<GameStatus> gameStatusSuccessResponse = new MutableLiveData<>();
    /**
     * Typed as Void because the login-log call returns no data. The only Void value is null, so
     * observers react to the notification itself rather than to its content.
     */
    private final MutableLiveData<Void> gameLoginLogSuccessResponse = new MutableLiveData<>();
    /**
     * Shared by all three requests, so a posted Error does not say which call produced it.
     */
    private final MutableLiveData<Error> failureResponse = new MutableLiveData<>();


    public LiveData<GameVersion> getGameVersionSuccessResponse() {
        return gameVersionSuccessResponse;
    }

    public LiveData<GameStatus> getGameStatusSuccessResponse() {
        return gameStatusSuccessResponse;
    }

    public LiveData<Void> getGameLoginLogSuccessResponse() {
        return gameLoginLogSuccessResponse;
    }

    public LiveData<Error> getFailureResponse() {
        return failureResponse;
    }

    /**
     * Unlike the bind calls, the response data here is posted as is, with no mapping into a
     * separate data model.
     */
    public void gameVersionRequest(Context context, GameVersionBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.gameVersionApi(body, new OnHttpListener<BaseResponseBody<GameVersion>>() {
            @Override
            public void onSuccess(BaseResponseBody<GameVersion> response) {
                gameVersionSuccessResponse.postValue(response.getData());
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
     * Follows the same flow as gameVersionRequest, but uses the status endpoint and posts to
     * gameStatusSuccessResponse.
     */
    public void gameStatusRequest(Context context, GameStatusBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.gameStatusApi(body, new OnHttpListener<BaseResponseBody<GameStatus>>() {
            @Override
            public void onSuccess(BaseResponseBody<GameStatus> response) {
                gameStatusSuccessResponse.postValue(response.getData());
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
     * The listener here is typed on Void rather than BaseResponseBody, so there is no server
     * message to log on success. A fixed text is logged instead.
     */
    public void gameLoginLogRequest(Context context, GameLoginLogBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.gameLoginLog(body, new OnHttpListener<Void>() {
            @Override
            public void onSuccess(Void value) {
                // Posting the null value is what triggers a notification for any active observer.
                gameLoginLogSuccessResponse.postValue(value);
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, "成功");
            }

            @Override
            public void onFailure(String code, String message) {
                // This failure path is identical across every request method, so the failure
                // LiveData holds only whichever call reported an error most recently.
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }


}
