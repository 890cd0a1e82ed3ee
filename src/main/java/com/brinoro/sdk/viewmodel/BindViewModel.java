/*
 * Sends account-binding requests through ApiRepository and turns the asynchronous results into
 * LiveData that the UI can observe. Each request method builds a fresh repository from the given
 * Context and passes it a listener. On success, the listener maps the response body into a data
 * model and posts it. On failure, it posts an Error and logs the code and message through the
 * SdkUtil logger.
 */
package com.brinoro.sdk.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.request.BindBody;
import com.brinoro.sdk.model.request.BindListBody;
import com.brinoro.sdk.model.response.Bind;
import com.brinoro.sdk.model.response.base.BaseResponseBody;
import com.brinoro.sdk.repository.ApiRepository;
import com.brinoro.sdk.repository.OnHttpListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

public class BindViewModel extends ViewModel {
    private final MutableLiveData<User> bindSuccessResponse = new MutableLiveData<>();
    private final MutableLiveData<BindList> bindListSuccessResponse = new MutableLiveData<>();
    /**
     * Both request methods share this failure stream, so an observer sees one Error type and
     * cannot tell from it whether the bind or the list call failed.
     */
    private final MutableLiveData<Error> failureResponse = new MutableLiveData<>();

    public LiveData<User> getBindSuccessResponse() {
        return bindSuccessResponse;
    }

    public LiveData<BindList> getBindListSuccessResponse() {
        return bindListSuccessResponse;
    }

    public LiveData<Error> getFailureResponse() {
        return failureResponse;
    }

    /**
     * Uses the Context both to build the repository and later, inside the callbacks, to reach the
     * SdkUtil logger.
     */
    public void bindRequest(Context context, BindBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.bindLoginApi(body, new OnHttpListener<BaseResponseBody<Bind>>() {
            @Override
            public void onSuccess(BaseResponseBody<Bind> response) {
                // postValue is used because the callback may run off the main thread. If several
                // results arrive before the main thread runs, observers may see only the latest
                // one.
                bindSuccessResponse.postValue(new User(response.getData().getAccount(), response.getData().getLoginVerify()));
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
     * Results go to bindListSuccessResponse, or to the shared failureResponse on error.
     */
    public void bindListRequest(Context context, BindListBody body) {
        ApiRepository repository = new ApiRepository(context);
        // The response BindList is written fully qualified because the imported BindList name
        // already refers to the data-model class of the same name.
        repository.bindListApi(body, new OnHttpListener<BaseResponseBody<com.brinoro.sdk.model.response.BindList>>() {
            @Override
            public void onSuccess(BaseResponseBody<com.brinoro.sdk.model.response.BindList> response) {
                bindListSuccessResponse.postValue(new BindList(response.getData().getMappingLists()));
                // The emptiness check keeps get(0) from throwing when the server returns no
                // mappings. In that case the list is still posted, but nothing is logged.
                if (!response.getData().getMappingLists().isEmpty()) {
                    SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getData().getMappingLists().get(0).getAccount());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }
}
