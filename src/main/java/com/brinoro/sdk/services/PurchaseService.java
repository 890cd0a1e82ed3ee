/*
 * Wraps the Google Play billing client for one-time in-app products and reports each outcome
 * through LiveData that callers observe against the host Activity's lifecycle. The purchase flow
 * starts in startPurchase, which stores uuid, productId and orderId, then connects, queries
 * details for that single product and launches the billing screen. The client's update listener
 * then posts a PurchaseResult, a cancel or a failure, or re-queries already-owned purchases that
 * match the stored productId. The resend flow connects and posts every owned in-app purchase as
 * one batch, and the consume methods post a ConsumeResult once a purchase token is consumed.
 */
package com.brinoro.sdk.services;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.brinoro.sdk.model.data.ConsumeResult;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.model.data.OriginalJson;
import com.brinoro.sdk.model.data.PurchaseResult;
import com.brinoro.sdk.services.base.Task;
import com.brinoro.sdk.services.listener.OnCancelListener;
import com.brinoro.sdk.services.listener.OnCompleteListener;
import com.brinoro.sdk.services.listener.OnConsumeCompleteListener;
import com.brinoro.sdk.services.listener.OnFailureListener;
import com.brinoro.sdk.services.listener.OnQuerySkuDetailsCompleteListener;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Task whose result is the last PurchaseResult posted by either flow; consume results, product
 * details, failures and cancels travel on their own LiveData.
 */
public class PurchaseService extends Task<PurchaseResult> {
    /**
     * Holds the constructor's Context cast to Activity; it hosts the billing screen and is cast
     * again to LifecycleOwner whenever an observer is added.
     */
    private final Activity activity;
    private final SdkUtil sdkUtil;
    private final MutableLiveData<PurchaseResult> purchaseResultMutableLiveData;
    private final MutableLiveData<ConsumeResult> consumeMutableLiveData;
    private final MutableLiveData<List<SkuDetails>> skuDetailsMutableLiveData;
    private final MutableLiveData<Error> errorMutableLiveData;
    private final MutableLiveData<Error> cancelMutableLiveData;
    private final BillingClient billingClient;
    /**
     * Set only by startPurchase and null until then; the resend flow neither sets nor reads these
     * three fields.
     */
    private String uuid;
    private String productId;
    private String orderId;
    /**
     * Drives the purchase flow: a successful setup queries details for the stored productId, and
     * any other setup code posts failure 5100.
     */
    private final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Passing this listener back keeps a reconnect on the purchase flow, so a later
            // successful setup repeats the product query.
            startConnection(this);
            sdkUtil.getLogger().showLog(Logger.Level.ERROR, "purchase fail result = disconnection to google play");
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onFailure("5100", "\u88dd\u7f6e\u7121\u6cd5\u5167\u8cfc\u652f\u4ed8\uff0c\u8acb\u78ba\u8a8d Google \u5e33\u6236\u767b\u5165\u72c0\u614b");
                return;
            }
            querySkuDetailsAsync(getSkuList(productId), skuDetailsResponseListener);
        }
    };

    /**
     * Resend counterpart of the listener above: a successful setup queries owned in-app purchases
     * rather than product details.
     */
    private final BillingClientStateListener resendBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            startConnection(this);
            sdkUtil.getLogger().showLog(Logger.Level.ERROR, "purchase fail result = disconnection to google play");
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onFailure("5100", "\u88dd\u7f6e\u7121\u6cd5\u5167\u8cfc\u652f\u4ed8\uff0c\u8acb\u78ba\u8a8d Google \u5e33\u6236\u767b\u5165\u72c0\u614b");
                return;
            }
            queryPurchasesAsync(resendPurchasesResponseListener);
        }
    };

    /**
     * Product details for the purchase flow: OK launches the billing screen; a disconnect
     * reconnects through the purchase listener, whose setup queries again.
     */
    private final SkuDetailsResponseListener skuDetailsResponseListener = (billingResult, skuDetailsList) -> {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK -> {
                launchBillingFlow(skuDetailsList);
            }
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                startConnection(billingClientStateListener);
            }
            default -> {
                onFailure("5101", "\u67e5\u8a62\u5546\u54c1\u5931\u6557");
            }
        }
    };

    /**
     * Public listener for callers of querySkuDetailsAsync that only want the list posted to
     * skuDetailsMutableLiveData, without launching a purchase.
     */
    public final SkuDetailsResponseListener querySkuDetailsResponseListener = (billingResult, skuDetailsList) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            onQuerySkuDetailsComplete(skuDetailsList);
            return;
        }
        onFailure("5101", "\u67e5\u8a62\u5546\u54c1\u5931\u6557");
    };

    /**
     * Registered on the client in the constructor, so it receives the outcome of every billing
     * screen launched by this instance.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK -> {
                    onPurchasesComplete(purchases);
                }
                case BillingClient.BillingResponseCode.USER_CANCELED -> {
                    onCancel();
                }
                // The product is owned but may not have been delivered yet, so owned purchases are
                // fetched and those matching productId are handled through retryCheck.
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    //restore purchase
                    queryPurchasesAsync(purchasesResponseListener);
                }
                case BillingClient.BillingResponseCode.ERROR -> {
                    onFailure("5105", "\u8acb\u78ba\u8a8d\u8a02\u55ae\u4ed8\u6b3e\u72c0\u614b");
                }
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    startConnection(billingClientStateListener);
                }
                default -> {
                    // The numeric response code is appended, so the message shows which unhandled
                    // code arrived.
                    onFailure("5103", "\u8cfc\u8cb7\u5931\u6557: " + billingResult.getResponseCode() + " 狀態");
                }
            }
        }
    };

    /**
     * OK hands the list to resendCheck; a disconnect reconnects through the resend listener, which
     * queries again after setup.
     */
    private final PurchasesResponseListener resendPurchasesResponseListener = (billingResult, purchaseList) -> {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK -> {
                resendCheck(purchaseList);
            }
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                startConnection(resendBillingClientStateListener);
            }
            default -> {
                onResendFailure("5108", "\u88dc\u767c\u8a02\u55ae\u67e5\u8a62\u5931\u6557");
            }
        }
    };

    /**
     * Answers the already-owned query from the update listener; a disconnect restarts the whole
     * purchase flow, not only this query.
     */
    private final PurchasesResponseListener purchasesResponseListener = (billingResult, purchaseList) -> {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK -> {
                retryCheck(purchaseList);
            }
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                startConnection(billingClientStateListener);
            }
            default -> {
                onFailure("5104", "\u8a02\u55ae\u67e5\u8a62\u5931\u6557");
            }
        }
    };

    /**
     * The context must be an Activity, which the cast enforces. Because enablePendingPurchases is
     * set, pending purchases can reach the update listener, and handlePurchase reports them as
     * failure 5106.
     */
    public PurchaseService(Context context) {
        this.activity = (Activity) context;
        this.sdkUtil = SdkUtil.getInstance(context);
        this.purchaseResultMutableLiveData = new MutableLiveData<>();
        this.consumeMutableLiveData = new MutableLiveData<>();
        this.skuDetailsMutableLiveData = new MutableLiveData<>();
        this.errorMutableLiveData = new MutableLiveData<>();
        this.cancelMutableLiveData = new MutableLiveData<>();
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public PurchaseResult getResult() {
        return purchaseResultMutableLiveData.getValue();
    }

    @Override
    public boolean isSuccessful() {
        // True once any PurchaseResult has been posted from either flow on this instance; nothing
        // here resets it.
        return purchaseResultMutableLiveData.getValue() != null;
    }

    @Override
    public Task<PurchaseResult> addOnCancelListener(OnCancelListener onCancelListener) {
        // Each call adds another observer bound to the Activity's lifecycle; LiveData delivers the
        // latest value to a new observer, so a cancel posted earlier still reaches it.
        cancelMutableLiveData.observe((LifecycleOwner) activity, error -> {
            onCancelListener.onCancel(error.getErrorCode(), error.getErrorMessage());
        });
        return this;
    }

    @Override
    public Task<PurchaseResult> addOnFailureListener(OnFailureListener onFailureListener) {
        errorMutableLiveData.observe((LifecycleOwner) activity, error -> {
            onFailureListener.onFailure(error.getErrorCode(), error.getErrorMessage());
        });
        return this;
    }

    @Override
    public Task<PurchaseResult> addOnCompleteListener(OnCompleteListener<PurchaseResult> onCompleteListener) {
        purchaseResultMutableLiveData.observe((LifecycleOwner) activity, result -> {
            // Passes this Task rather than the value, so the listener reads the result through
            // getResult.
            onCompleteListener.onComplete(this);
        });
        return this;
    }

    /**
     * Returns nothing, unlike the Task listener methods, so it cannot be chained.
     */
    public void addOnConsumeCompleteListener(OnConsumeCompleteListener onConsumeCompleteListener) {
        consumeMutableLiveData.observe((LifecycleOwner) activity, result -> {
            onConsumeCompleteListener.onComplete(result);
        });
    }

    public void addOnQuerySkuDetailsCompleteListener(OnQuerySkuDetailsCompleteListener onQuerySkuDetailsCompleteListener) {
        skuDetailsMutableLiveData.observe((LifecycleOwner) activity, list -> {
            onQuerySkuDetailsCompleteListener.onComplete(list);
        });
    }

    /**
     * extra must hold the keys uuid, productId and orderId; they are stored before connecting
     * because the setup callback reads productId.
     */
    public Task<PurchaseResult> startPurchase(Map<String, String> extra) {
        this.setPurchaseInfo(extra);
        startConnection(billingClientStateListener);
        return this;
    }

    /**
     * Uses only the resend listener, so the stored purchase fields stay as they were.
     */
    public Task<PurchaseResult> resendPurchase() {
        startConnection(resendBillingClientStateListener);
        return this;
    }

    private void setPurchaseInfo(Map<String, String> extra) {
        uuid = extra.get("uuid");
        productId = extra.get("productId");
        orderId = extra.get("orderId");
    }

    private void startConnection(BillingClientStateListener billingClientStateListener) {
        billingClient.startConnection(billingClientStateListener);
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    /**
     * Sends the result to the given listener: skuDetailsResponseListener launches a purchase, and
     * querySkuDetailsResponseListener only publishes the list.
     */
    public void querySkuDetailsAsync(List<String> list, SkuDetailsResponseListener skuDetailsResponseListener) {
        billingClient.querySkuDetailsAsync(getSkuDetailsParams(list), skuDetailsResponseListener);
    }

    /**
     * Queries in-app product details only; subscriptions are not requested.
     */
    private SkuDetailsParams getSkuDetailsParams(List<String> list) {
        return SkuDetailsParams.newBuilder()
                .setSkusList(list)
                .setType(BillingClient.SkuType.INAPP)
                .build();
    }

    /**
     * Wraps one id in a new mutable list, for example "gem_100" becomes ["gem_100"].
     */
    public List<String> getSkuList(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        return skuList;
    }

    /**
     * A null or empty list posts failure 5101; otherwise a billing screen is launched for each
     * entry whose sku equals the stored productId and the rest are skipped.
     */
    private void launchBillingFlow(List<SkuDetails> skuDetailsList) {
        if (isNotQuerySkuDetails(skuDetailsList)) {
            onFailure("5101", "\u67e5\u8a62\u5546\u54c1\u5931\u6557");
            return;
        }

        for (SkuDetails skuDetails : skuDetailsList) {
            if (!isProductId(skuDetails.getSku())) {
                continue;
            }
            billingClient.launchBillingFlow(activity, getBillingFlowParams(skuDetails));
        }
    }

    private boolean isNotQuerySkuDetails(List<SkuDetails> skuDetailsList) {
        return skuDetailsList == null || skuDetailsList.isEmpty();
    }

    private boolean isProductId(String productId) {
        // Called on the stored field, so startPurchase must have set productId; a null argument
        // simply yields false.
        return this.productId.equals(productId);
    }

    /**
     * uuid becomes the account id and orderId the profile id, as URL-safe Base64 of its UTF-8
     * bytes without padding or line breaks; for example "A1" gives "QTE". orderId must be
     * non-null.
     */
    private BillingFlowParams getBillingFlowParams(SkuDetails skuDetails) {
        return BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(uuid)
                .setObfuscatedProfileId(Base64.encodeToString(orderId.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE))
                .setSkuDetails(skuDetails)
                .build();
    }

    private boolean isNotPurchases(List<Purchase> purchases) {
        return purchases == null || purchases.isEmpty();
    }

    /**
     * A null or empty list posts failure 5103; otherwise each purchase is handled on its own, and
     * several postValue calls made before the main thread runs are delivered as the last one only.
     */
    private void onPurchasesComplete(List<Purchase> purchases) {
        if (isNotPurchases(purchases)) {
            onFailure("5103", "\u8cfc\u8cb7\u5931\u6557");
            return;
        }

        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    /**
     * Asks only for in-app purchases; the listener decides whether the purchase or resend flow
     * continues.
     */
    private void queryPurchasesAsync(PurchasesResponseListener purchasesResponseListener) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
    }

    /**
     * Any non-empty list becomes one PurchaseResult holding all purchases, with no product or
     * state filtering; an empty list posts failure 5108 with the count 0.
     */
    private void resendCheck(List<Purchase> purchases) {
        if (isQueryPurchases(purchases)) {
            onResendComplete(PurchaseResult.newBuilder().setPurchases(purchases).build());
            return;
        }

        onResendFailure("5108", "\u88dc\u767c\u8a02\u55ae\u67e5\u8a62: " + purchases.size() + " 筆");
    }

    /**
     * True for one or more purchases; the list is dereferenced directly.
     */
    private boolean isQueryPurchases(List<Purchase> purchases) {
        return purchases.size() > 0;
    }

    /**
     * Each purchase's original JSON is parsed with Gson into OriginalJson to read its product id,
     * and only matches go to handlePurchase; if none match, nothing is posted.
     */
    private void retryCheck(List<Purchase> purchases) {
        if (isQueryPurchases(purchases)) {
            for (Purchase purchase : purchases) {
                if (isProductId(new Gson().fromJson(purchase.getOriginalJson(), OriginalJson.class).getProductId())) {
                    handlePurchase(purchase);
                }
            }
            return;
        }

        onFailure("5104", "\u8a02\u55ae\u67e5\u8a62\u5931\u6557");
    }

    /**
     * Only the PURCHASED state completes; any other state posts failure 5106 for that purchase.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            onFailure("5106", "\u7b49\u5f85\u8a02\u55ae\u4ed8\u6b3e");
            return;
        }

        onComplete(purchase);
    }

    /**
     * Wraps a purchase token for the consume methods below.
     */
    public ConsumeParams getConsumeParams(String purchaseToken) {
        return ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
    }

    /**
     * OK posts a ConsumeResult from the token the library returns and the caller's receiptId and
     * orderId, and the parameter hides the field of that name. A disconnect reconnects through the
     * purchase listener, which re-runs the product query, not the consume.
     */
    public void consumePurchase(ConsumeParams consumeParams, String receiptId, String orderId) {
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK -> {
                    onConsumeComplete(purchaseToken, receiptId, orderId);
                }
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    startConnection(billingClientStateListener);
                }
                default -> {
                    onFailure("5107", "\u8a02\u55ae\u6d88\u8017\u5931\u6557: " + purchaseToken);
                }
            }
        });
    }

    /**
     * Same as consumePurchase except a disconnect reconnects through the resend listener, which
     * re-queries owned purchases; failures still use onFailure.
     */
    public void consumeResendPurchase(ConsumeParams consumeParams, String receiptId, String orderId) {
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK -> {
                    onConsumeComplete(purchaseToken, receiptId, orderId);
                }
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    startConnection(resendBillingClientStateListener);
                }
                default -> {
                    onFailure("5107", "\u8a02\u55ae\u6d88\u8017\u5931\u6557: " + purchaseToken);
                }
            }
        });
    }

    private void onComplete(Purchase purchase) {
        // The result carries only the original JSON and signature; the purchase token appears only
        // in the debug log.
        purchaseResultMutableLiveData.postValue(PurchaseResult.newBuilder().setOriginalJson(purchase.getOriginalJson()).setSignature(purchase.getSignature()).build());
        sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "purchase on pay complete result = " + purchase.getOriginalJson() + "|" + purchase.getPurchaseToken());
    }

    private void onResendComplete(PurchaseResult purchaseResult) {
        // The log counts purchases through getPurchases, so the result must come from the builder
        // with a list set, as resendCheck does.
        purchaseResultMutableLiveData.postValue(purchaseResult);
        sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "resend purchase complete result = " + purchaseResult.getPurchases().size() + " 筆");
    }

    private void onConsumeComplete(String result, String receiptId, String orderId) {
        // ConsumeResult gets the token, receiptId and orderId in that order.
        consumeMutableLiveData.postValue(new ConsumeResult(result, receiptId, orderId));
        sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "purchase on consume complete result = " + result);
    }

    /**
     * Posts the list as received; the log reads its size.
     */
    private void onQuerySkuDetailsComplete(List<SkuDetails> skuDetailsList) {
        skuDetailsMutableLiveData.postValue(skuDetailsList);
        sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "purchase query sku details result = " + skuDetailsList.size() + " 筆");
    }

    /**
     * Shares errorMutableLiveData with onResendFailure, so failure observers get both flows and
     * only the log prefix tells them apart.
     */
    private void onFailure(String errorCode, String errorMessage) {
        errorMutableLiveData.postValue(new Error(errorCode, errorMessage));
        sdkUtil.getLogger().showLog(Logger.Level.ERROR, "purchase fail result = " + errorMessage);
    }

    private void onResendFailure(String errorCode, String errorMessage) {
        errorMutableLiveData.postValue(new Error(errorCode, errorMessage));
        sdkUtil.getLogger().showLog(Logger.Level.ERROR, "resend purchase result = " + errorMessage);
    }

    /**
     * Posts the fixed code 5102 on its own LiveData, so only cancel listeners are told and failure
     * listeners are not.
     */
    private void onCancel() {
        cancelMutableLiveData.postValue(new Error("5102", "\u8cfc\u8cb7\u53d6\u6d88"));
        sdkUtil.getLogger().showLog(Logger.Level.ERROR, "purchase fail result = \u8cfc\u8cb7\u53d6\u6d88");
    }
}
