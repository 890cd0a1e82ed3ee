/*
 * Sends a payment request and a payment verification through an ApiRepository and exposes the
 * outcomes as LiveData. purchaseRequest posts only the PaymentRequest data, while purchaseVerify
 * passes on the response object it receives. Both send failures into one shared Error LiveData and
 * log every outcome to the SDK logger. The class enforces no order between the two calls, and each
 * builds its own repository from the context it is given.
 */
package com.brinoro.sdk.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.request.PaymentRequestBody;
import com.brinoro.sdk.model.request.PaymentVerifyBody;
import com.brinoro.sdk.model.response.PaymentRequest;
import com.brinoro.sdk.model.response.PaymentVerify;
import com.brinoro.sdk.model.response.base.BaseResponseBody;
import com.brinoro.sdk.repository.ApiRepository;
import com.brinoro.sdk.repository.OnHttpListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

/**
 * Verify results carry the whole response body rather than just its data, so observers also see
 * the server message.
 */
public class PurchaseViewModel extends ViewModel {
    private final MutableLiveData<PaymentRequest> purchaseRequestSuccessResponse = new MutableLiveData<>();
    /**
     * Holds the response object exactly as the listener received it, with no mapping step in
     * between.
     */
    private final MutableLiveData<BaseResponseBody<PaymentVerify>> purchaseVerifySuccessResponse = new MutableLiveData<>();
    /**
     * Shared by purchaseRequest and purchaseVerify, so an observer cannot tell a failed request
     * from a failed verification.
     */
    private final MutableLiveData<Error> failureResponse = new MutableLiveData<>();

    public LiveData<PaymentRequest> getPurchaseRequestSuccessResponse() {
        return purchaseRequestSuccessResponse;
    }

    public LiveData<BaseResponseBody<PaymentVerify>> getPurchaseVerifySuccessResponse() {
        return purchaseVerifySuccessResponse;
    }

    public LiveData<Error> getFailureResponse() {
        return failureResponse;
    }

    public void purchaseRequest(Context context, PaymentRequestBody body) {
        // A new repository is built per call, and the listener captures the context for its logger
        // lookup.
        ApiRepository repository = new ApiRepository(context);
        repository.purchaseRequestApi(body, new OnHttpListener<BaseResponseBody<PaymentRequest>>() {
            @Override
            public void onSuccess(BaseResponseBody<PaymentRequest> response) {
                // Only the data is posted; the message reaches the log alone.
                purchaseRequestSuccessResponse.postValue(response.getData());
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getMessage());
            }

            @Override
            public void onFailure(String code, String message) {
                // postValue queues delivery, so a failure may reach observers later than the call
                // and merge with another failure still pending.
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }

    public void purchaseVerify(Context context, PaymentVerifyBody body) {
        ApiRepository repository = new ApiRepository(context);
        repository.purchaseVerifyApi(body, new OnHttpListener<BaseResponseBody<PaymentVerify>>() {
            @Override
            public void onSuccess(BaseResponseBody<PaymentVerify> response) {
                // Unlike the postValue calls elsewhere, setValue must run on the main thread. This
                // relies on purchaseVerifyApi calling onSuccess there. Delivery is immediate, not
                // queued.
                purchaseVerifySuccessResponse.setValue(response);
                // Written after setValue has returned, so any active observers have already run by
                // the time this log line appears.
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.DEBUG, response.getMessage());
            }

            @Override
            public void onFailure(String code, String message) {
                // Failures still go through postValue even though success uses setValue, so a
                // verify failure is queued rather than delivered at once.
                failureResponse.postValue(new Error(code, message));
                SdkUtil.getInstance(context).getLogger().showLog(Logger.Level.ERROR, code + ": " + message);
            }
        });
    }
}
