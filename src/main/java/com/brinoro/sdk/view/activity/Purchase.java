/*
 * Runs a store purchase, or re-sends earlier purchases, depending on the "action" intent extra.
 * For a new purchase, it asks the server for an order through PurchaseViewModel and launches
 * billing through PurchaseService with that order. It then sends the purchase JSON, encoded as
 * URL-safe Base64, to the server for verification, consumes the purchase, queries its SKU details
 * for a log event, and reports a Payment to the manager's purchase listener. purchasesList links
 * each purchase token to its order and product between verification and consumption. purchaseSize
 * counts purchases still in flight, and the activity finishes once that count drops to zero or
 * below.
 */
package com.brinoro.sdk.view.activity;

import android.annotation.SuppressLint;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.OnServiceManagerListener;
import com.brinoro.sdk.R;
import com.brinoro.sdk.model.data.ConsumeResult;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.OriginalJson;
import com.brinoro.sdk.model.data.Payment;
import com.brinoro.sdk.model.data.PurchaseResult;
import com.brinoro.sdk.model.request.PaymentRequestBody;
import com.brinoro.sdk.model.request.PaymentVerifyBody;
import com.brinoro.sdk.model.response.PaymentRequest;
import com.brinoro.sdk.model.response.PaymentVerify;
import com.brinoro.sdk.model.response.base.BaseResponseBody;
import com.brinoro.sdk.services.PurchaseService;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;
import com.brinoro.sdk.viewmodel.PurchaseViewModel;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Purchase extends AppCompatActivity {

    private SdkUtil sdkUtil;
    private PurchaseService purchaseService;
    private PurchaseViewModel purchaseViewModel;
    /**
     * Keyed by purchase token, and each value holds "orderId" and "productId". Each handle method
     * rebuilds it from empty, and onConsumeComplete reads it to match a consume result back to its
     * order.
     */
    private Map<String, Map<String, String>> purchasesList;
    /**
     * Purchases whose flow has not ended. It is set to 1 for a new purchase or to the returned
     * purchase count on resend. It goes down once per SKU-details entry or resend failure, so with
     * two resent purchases it goes 2 -> 1 -> 0 and the activity finishes at 0.
     */
    private int purchaseSize = 0;
    private final Observer<PaymentRequest> purchaseRequestSuccessResponse = this::startPurchase;
    /**
     * After server verification, consumes the purchase using the token the server returned and
     * carries the server's code and message into the consume result.
     */
    private final Observer<BaseResponseBody<PaymentVerify>> purchaseVerifySuccessResponse =
            response ->purchaseService.consumePurchase(purchaseService.getConsumeParams(response.getData().getPurchaseToken()), response.getCode(), response.getMessage());
    /**
     * Same as the verify observer above, but consumes through consumeResendPurchase for the resend
     * path.
     */
    private final Observer<BaseResponseBody<PaymentVerify>> resendPurchaseVerifySuccessResponse =
            response -> purchaseService.consumeResendPurchase(purchaseService.getConsumeParams(response.getData().getPurchaseToken()), response.getCode(), response.getMessage());

    private final Observer<Error> failureResponse = this::onFailure;
    /**
     * Resend failures count down rather than finishing, so other resent purchases can still
     * complete.
     */
    private final Observer<Error> resendFailureResponse = this::onResendFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // init must run before startAction, because every action path uses sdkUtil,
        // purchaseService and the view model.
        init();
        startAction();
    }

    private void init() {
        sdkUtil = SdkUtil.getInstance(this);
        purchaseService = new PurchaseService(this);
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
    }

    private void startAction() {
        // A missing "action" extra makes requireNonNull throw, and an unrecognized value falls
        // through with no request started.
        switch (Objects.requireNonNull(getIntent().getStringExtra("action"))) {
            case "purchase":
                purchaseRequest(getPaymentRequestBody());
                break;
            case "resend_purchase":
                resendPurchase();
                break;
        }
    }

    /**
     * Account and server id come from shared preferences, while role and SKU id come from the
     * extras of the launching intent.
     */
    private PaymentRequestBody getPaymentRequestBody() {
        PaymentRequestBody paymentRequest = new PaymentRequestBody();
        paymentRequest.setAccount(sdkUtil.getPreferences().getSharedInfo("user_account"));
        paymentRequest.setServerId(sdkUtil.getPreferences().getSharedInfo("sdk_server_id"));
        paymentRequest.setGameId(BrinoRoServiceManager.getInstance(this).getGameId());
        paymentRequest.setRoleId(getIntent().getStringExtra("roleId"));
        paymentRequest.setSkuId(getIntent().getStringExtra("skuId"));
        paymentRequest.setPlatform();
        return paymentRequest;
    }

    private PaymentVerifyBody getPaymentVerifyBody(String parsedJson) {
        PaymentVerifyBody paymentVerifyBody = new PaymentVerifyBody();
        paymentVerifyBody.setParsedJson(parsedJson);
        return paymentVerifyBody;
    }

    /**
     * Sends the request and then observes the results: success goes to startPurchase, and failure
     * goes to onFailure, which finishes.
     */
    private void purchaseRequest(PaymentRequestBody paymentRequest) {
        purchaseViewModel.purchaseRequest(this, paymentRequest);
        purchaseViewModel.getPurchaseRequestSuccessResponse().observe(this, purchaseRequestSuccessResponse);
        purchaseViewModel.getFailureResponse().observe(this, failureResponse);
    }

    private void purchaseVerify(PaymentVerifyBody paymentVerifyBody) {
        purchaseViewModel.purchaseVerify(this, paymentVerifyBody);
        purchaseViewModel.getPurchaseVerifySuccessResponse().observe(this, purchaseVerifySuccessResponse);
        purchaseViewModel.getFailureResponse().observe(this, failureResponse);
    }

    /**
     * Uses the same view-model call and LiveData as purchaseVerify but attaches the resend
     * observers, so success consumes through consumeResendPurchase and failure counts down instead
     * of finishing.
     */
    private void resendPurchaseVerify(PaymentVerifyBody paymentVerifyBody) {
        purchaseViewModel.purchaseVerify(this, paymentVerifyBody);
        purchaseViewModel.getPurchaseVerifySuccessResponse().observe(this, resendPurchaseVerifySuccessResponse);
        purchaseViewModel.getFailureResponse().observe(this, resendFailureResponse);
    }

    private Map<String, String> getPurchaseInfo(String uuid, String orderId, String productId) {
        Map<String, String> purchaseInfo = new HashMap<>();
        purchaseInfo.put("uuid", uuid);
        purchaseInfo.put("orderId", orderId);
        purchaseInfo.put("productId", productId);
        return purchaseInfo;
    }

    /**
     * The stored user account goes in under "uuid", next to the server's order and SKU id. Only a
     * successful task moves on to handlePurchase, while failure and cancel each report and finish.
     * Registering the consume and SKU-details listeners here is what lets the later steps call
     * back into this activity.
     */
    private void startPurchase(PaymentRequest paymentRequest) {
        purchaseService.startPurchase(getPurchaseInfo(sdkUtil.getPreferences().getSharedInfo("user_account"), paymentRequest.getOrderId(), paymentRequest.getSkuId()))
                .addOnCompleteListener(task -> {
                    if(task.isSuccessful()) {
                        handlePurchase(task.getResult());
                    }
                })
                .addOnFailureListener((code, message) -> onFailure(new Error(code, message)))
                .addOnCancelListener((code, message) -> onCancel(new Error(code, message)));
        purchaseService.addOnConsumeCompleteListener(this::onConsumeComplete);
        purchaseService.addOnQuerySkuDetailsCompleteListener(this::onComplete);
    }

    /**
     * Asks PurchaseService for existing purchases instead of creating an order, with the same
     * failure, cancel, consume and SKU-details handlers.
     */
    private void resendPurchase() {
        purchaseService.resendPurchase()
                .addOnCompleteListener(task -> {
                    if(task.isSuccessful()) {
                        handleResendPurchase(task.getResult());
                    }
                })
                .addOnFailureListener((code, message) -> onFailure(new Error(code, message)))
                .addOnCancelListener((code, message) -> onCancel(new Error(code, message)));
        purchaseService.addOnConsumeCompleteListener(this::onConsumeComplete);
        purchaseService.addOnQuerySkuDetailsCompleteListener(this::onComplete);
    }

    /**
     * Records the token-to-order entry before verification so the consume step can find it. The
     * JSON is then encoded without padding or line breaks.
     */
    private void handlePurchase(PurchaseResult purchaseResult) {
        purchasesList = new HashMap<>();
        this.purchaseSize = 1;
        OriginalJson originalJson = new Gson().fromJson(purchaseResult.getOriginalJson(), OriginalJson.class);
        setPurchaseInfo(originalJson);
        String parsedJson = Base64.encodeToString(purchaseResult.getOriginalJson().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        purchaseVerify(getPaymentVerifyBody(parsedJson));
    }

    /**
     * Records every purchase first. Already acknowledged purchases skip server verification and
     * are consumed directly with a fixed code and message, and the rest go through
     * resendPurchaseVerify.
     */
    private void handleResendPurchase(PurchaseResult purchaseResult) {
        purchasesList = new HashMap<>();
        this.purchaseSize = purchaseResult.getPurchases().size();
        for(com.android.billingclient.api.Purchase purchase : purchaseResult.getPurchases()) {
            OriginalJson originalJson = new Gson().fromJson(purchase.getOriginalJson(), OriginalJson.class);
            setPurchaseInfo(originalJson);
            if (purchase.isAcknowledged()) {
                purchaseService.consumeResendPurchase(purchaseService.getConsumeParams(purchase.getPurchaseToken()), "0000", "支付完成");
            } else  {
                String parsedJson = Base64.encodeToString(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                resendPurchaseVerify(getPaymentVerifyBody(parsedJson));
            }
        }
    }

    /**
     * "orderId" takes the profile-id field of the purchase JSON, not the server's order response.
     * A repeated purchase token overwrites the earlier entry.
     */
    private void setPurchaseInfo(OriginalJson originalJson) {
        Map<String, String> purchaseInfo = new HashMap<>();
        purchaseInfo.put("orderId", originalJson.getObfuscatedProfileId());
        purchaseInfo.put("productId", originalJson.getProductId());
        purchasesList.put(originalJson.getPurchaseToken(), purchaseInfo);
    }

    private OnServiceManagerListener<Payment> getOnServiceManagerListener() {
        return BrinoRoServiceManager.getInstance(this).getPurchaseListener();
    }

    private void onConsumeComplete(ConsumeResult consumeResult) {
        // Looks up the product by token and queries its SKU details, and the result arrives in
        // onComplete.
        purchaseService.querySkuDetailsAsync(purchaseService.getSkuList(purchasesList.get(consumeResult.getPurchaseToken()).get("productId")), purchaseService.querySkuDetailsResponseListener);
        // Reports the order id recorded for this token, together with the consume code and
        // message.
        getOnServiceManagerListener().onComplete(new Payment(purchasesList.get(consumeResult.getPurchaseToken()).get("orderId"), consumeResult.getCode(), consumeResult.getMessage()));
    }

    /**
     * True when the count is zero or negative.
     */
    private boolean isVerifyComplete() {
        return purchaseSize == 0 || purchaseSize < 0;
    }

    /**
     * Each SKU entry logs a purchase event and counts one purchase off, and the entry that brings
     * the count to zero finishes the activity.
     */
    private void onComplete(List<SkuDetails> skuDetailsList) {
        for (SkuDetails skuDetails : skuDetailsList) {
            sdkUtil.getLogEvents().purchaseLogEvent(getProductInfo(skuDetails));
            sdkUtil.getLogger().showLog(Logger.Level.DEBUG, skuDetails.getSku());
            purchaseSize--;
            if (isVerifyComplete()) {
                finish();
            }
        }
    }

    private Map<String, Object> getProductInfo(SkuDetails skuDetails) {
        Map<String, Object> productInfo = new HashMap<>();
        // Long division drops the fraction, so 1,990,000 micros gives a revenue of 1.
        productInfo.put("revenue", skuDetails.getPriceAmountMicros() / 1000000);
        productInfo.put("currencyCode", skuDetails.getPriceCurrencyCode());
        productInfo.put("contentId", skuDetails.getSku());
        // Joins the description with the current time's string form.
        productInfo.put("receiptId", skuDetails.getDescription() + Calendar.getInstance().getTime());
        return productInfo;
    }

    /**
     * Reports the error and finishes at once, which also ends any pending steps.
     */
    private void onFailure(Error error) {
        getOnServiceManagerListener().onFailure(error);
        finish();
    }

    private void onResendFailure(Error error) {
        getOnServiceManagerListener().onFailure(error);
        purchaseSize--;
        if (isVerifyComplete()) {
            finish();
        }
    }

    private void onCancel(Error error) {
        getOnServiceManagerListener().onFailure(error);
        finish();
    }

    /**
     * Back presses are ignored without calling super, so the activity closes only through finish.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection held by PurchaseService.
        purchaseService.endConnection();
    }
}
