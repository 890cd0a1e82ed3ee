/*
 * Entry point a game calls for account, binding, payment and support requests. A single
 * process-wide instance reads its configuration from the app's manifest meta-data. Each public
 * request then stores the caller's listener in the inherited slot for that kind of result. It
 * builds an Intent carrying an "action" string, plus any account or purchase fields, and starts
 * the Member, Bind, Purchase or Support screen. Login state and the chosen server are read from
 * shared preferences through SdkUtil, so guarded calls fail at once with an error code instead of
 * launching a screen. The config getters return 0 or null until initialize has succeeded.
 */
package com.brinoro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.Payment;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;
import com.brinoro.sdk.utils.Logger;
import com.brinoro.sdk.utils.SdkUtil;
import com.brinoro.sdk.view.activity.Bind;
import com.brinoro.sdk.view.activity.Member;
import com.brinoro.sdk.view.activity.Purchase;
import com.brinoro.sdk.view.activity.Support;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BrinoRoServiceManager extends BaseServiceManger {
    /**
     * Created lazily by getInstance and never reset, so the Context passed on the first call is
     * the one every later request uses.
     */
    private static BrinoRoServiceManager instance = null;
    /**
     * Public and static, so any class can read or set it without an instance. It starts at
     * Orientation.NONE (-1), and nothing in this class changes it.
     */
    public static int screenOrientation = Orientation.NONE;
    private String appsflyerId;
    private boolean alertEnable;
    private final Context context;
    private int gameId;
    private String googleClientId;
    private boolean httpLoggingInterceptorEnable;
    private final SdkUtil sdkUtil;

    private BrinoRoServiceManager(Context context) {
        // Both switches default to on; callers turn them off through the setters.
        this.alertEnable = true;
        this.httpLoggingInterceptorEnable = true;
        this.context = context;
        this.sdkUtil = SdkUtil.getInstance(context);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. Once the
     * instance is built, the context argument of later calls is ignored.
     */
    public static synchronized BrinoRoServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrinoRoServiceManager(context);
        }
        return instance;
    }

    /**
     * Reads and validates the manifest meta-data, stores the config, starts the Appsflyer tracker,
     * resets the SDK language to "zh" and starts a resend_purchase request. Failures are only
     * logged, never thrown, so the caller cannot tell from the call itself whether setup worked.
     */
    public void initialize() {
        if (instance == null) {
            this.sdkUtil.getLogger().showLog(Logger.Level.ERROR, "nimbus sdk initialize fail result = " + "need getInstance");
            return;
        }
        try {
            // Without GET_META_DATA, metaData comes back null and validation always fails.
            ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            // Validation runs before setSdkConfig, so the bundle reads there never see a null
            // metaData or an empty key.
            if (isSdkConfigValidator(applicationInfo)) {
                this.sdkUtil.getLogger().showLog(Logger.Level.ERROR, "nimbus sdk initialize fail result = " + "缺少 nimbus sdk 配置參數");
                return;
            }
            // game_id must hold a decimal integer string. The validator only checks that it is
            // non-empty, and a NumberFormatException from parseInt is not caught by the
            // NameNotFoundException handler below.
            setSdkConfig(applicationInfo.metaData);
            this.sdkUtil.getAppsflyer().start();
            // Runs on every initialize, so a language set through setSdkLanguage before initialize
            // is overwritten with "zh". Set the language afterwards to keep it.
            this.sdkUtil.getPreferences().setSharedInfo("sdk_language", "zh");
            this.sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "version: " + BuildConfig.VERSION_NAME);
            // Registers its own purchase listener, which any later purchase call replaces.
            resendPurchase();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            this.sdkUtil.getLogger().showLog(Logger.Level.ERROR, "nimbus sdk get meta data fail result = " + e.toString());
        }
    }

    private void setSdkConfig(Bundle bundle) {
        this.gameId = Integer.parseInt(bundle.getString("game_id"));
        this.googleClientId = bundle.getString("google_client_id");
        this.appsflyerId = bundle.getString("appsflyer_key");
    }

    public int getGameId() {
        return this.gameId;
    }

    public String getGoogleClientId() {
        return this.googleClientId;
    }

    public String getAppsflyerId() {
        return this.appsflyerId;
    }

    /**
     * Results of the startup resend are only logged by order id. Failures are dropped by the empty
     * onFailure.
     */
    private void resendPurchase() {
        resendPurchase(new OnServiceManagerListener<Payment>() {
            @Override
            public void onComplete(Payment purchase) {
                BrinoRoServiceManager.this.sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "resend purchase order id: " + purchase.getOrderId());
            }

            @Override
            public void onFailure(com.brinoro.sdk.model.data.Error error) {
            }
        });
    }

    // True when any required meta-data entry is missing.
    private boolean isSdkConfigValidator(ApplicationInfo applicationInfo) {
        return applicationInfo.metaData == null || this.sdkUtil.isStringEmpty(applicationInfo.metaData.getString("game_id")) || this.sdkUtil.isStringEmpty(applicationInfo.metaData.getString("google_client_id")) || this.sdkUtil.isStringEmpty(applicationInfo.metaData.getString("appsflyer_key"));
    }

    public boolean isHttpLoggingInterceptorEnable() {
        return this.httpLoggingInterceptorEnable;
    }

    public void setHttpLoggingInterceptorEnable(boolean httpLoggingInterceptorEnable) {
        this.httpLoggingInterceptorEnable = httpLoggingInterceptorEnable;
    }

    public boolean isAlertEnable() {
        return this.alertEnable;
    }

    public void setAlertEnable(boolean alertEnable) {
        this.alertEnable = alertEnable;
    }

    public void initLogger(boolean loggerEnable) {
        this.sdkUtil.getLogger().initLogger(loggerEnable);
    }

    public void initLogger(boolean loggerEnable, int logLevel) {
        this.sdkUtil.getLogger().initLogger(loggerEnable, logLevel);
    }

    public boolean isLoggerEnable() {
        return this.sdkUtil.getLogger().isLoggerEnable();
    }

    /**
     * Persists under sdk_language, the same key that initialize writes. The Language constants
     * list the expected codes.
     */
    public void setSdkLanguage(String language) {
        this.sdkUtil.getPreferences().setSharedInfo("sdk_language", language);
        this.sdkUtil.getLogger().showLog(Logger.Level.DEBUG, "language: " + language);
    }

    /**
     * Unlike the other guarded methods, this one stores the listener before the login check, so
     * the listener stays registered even when the call fails with 4101. The server id is saved
     * before the Support screen starts, so a later purchase passes the 4102 check even if that
     * screen's request fails.
     */
    public void sendSidToServer(String serverId, OnServiceManagerListener<Data> onServiceManagerListener) {
        setGameLoginLogListener(onServiceManagerListener);
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        this.sdkUtil.getPreferences().setSharedInfo("sdk_server_id", serverId);
        Intent intent = new Intent(this.context, Support.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the stored Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "game_login_log");
        this.context.startActivity(intent);
    }

    /**
     * Completes synchronously, without starting a screen. It removes the shared preferences and
     * gives the listener an empty Data from the builder.
     */
    public void logout(OnServiceManagerListener<Data> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        this.sdkUtil.getPreferences().removePreferencesAll();
        onServiceManagerListener.onComplete(Data.newBuilder().build());
    }

    /**
     * Each bind and login request stores its listener before starting the screen, so the listener
     * is in place when the screen runs. A second request of the same kind before the first
     * finishes replaces the earlier listener.
     */
    public void facebookBind(OnServiceManagerListener<User> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        setBindListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Bind.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "facebook_bind_login");
        this.context.startActivity(intent);
    }

    public void googleBind(OnServiceManagerListener<User> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        setBindListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Bind.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "google_bind_login");
        this.context.startActivity(intent);
    }

    /**
     * The account, password and confirmation travel as Intent extras. This method does not compare
     * the password with its confirmation.
     */
    public void bind(String account, String password, String passwordConfirmation, OnServiceManagerListener<User> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        setBindListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Bind.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "normal_bind");
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("passwordConfirmation", passwordConfirmation);
        this.context.startActivity(intent);
    }

    public void getBindList(OnServiceManagerListener<BindList> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        setBindListListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Bind.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "bind_list");
        this.context.startActivity(intent);
    }

    /**
     * Requires an existing access token, because it starts the refresh_token action. The login
     * methods below skip the check, so a user with no token can sign in.
     */
    public void autoLogin(OnServiceManagerListener<User> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
            return;
        }
        setLoginListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Member.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "refresh_token");
        this.context.startActivity(intent);
    }

    public void guestLogin(OnServiceManagerListener<User> onServiceManagerListener) {
        setLoginListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Member.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "guest_login");
        this.context.startActivity(intent);
    }

    public void facebookLogin(OnServiceManagerListener<User> onServiceManagerListener) {
        setLoginListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Member.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "facebook_login");
        this.context.startActivity(intent);
    }

    public void googleLogin(OnServiceManagerListener<User> onServiceManagerListener) {
        setLoginListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Member.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "google_login");
        this.context.startActivity(intent);
    }

    public void login(String account, String password, OnServiceManagerListener<User> onServiceManagerListener) {
        setLoginListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Member.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "normal_login");
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        this.context.startActivity(intent);
    }

    public void register(String account, String password, String passwordConfirmation, OnServiceManagerListener<User> onServiceManagerListener) {
        setLoginListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Member.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "normal_register");
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("passwordConfirmation", passwordConfirmation);
        this.context.startActivity(intent);
    }

    /**
     * Checks run in a fixed order and report only the first failure: no token gives 4101, no saved
     * server id gives 4102 and an empty skuId gives 4103. Example: a caller who is logged in but
     * never called sendSidToServer, and passes an empty skuId, gets 4102.
     */
    public void purchase(String skuId, String roleId, OnServiceManagerListener<Payment> onServiceManagerListener) {
        if (isNotLogin()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4101", "請先登入"));
        } else if (isNotSendSidToServer()) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4102", "請先設定伺服器"));
        } else if (isNotPurchaseParameter(skuId)) {
            onServiceManagerListener.onFailure(new com.brinoro.sdk.model.data.Error("4103", "請先輸入商品編號"));
        } else {
            setPurchaseListener(onServiceManagerListener);
            Intent intent = new Intent(this.context, Purchase.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("action", "purchase");
            intent.putExtra("skuId", skuId);
            // An empty roleId falls back to the stored user_account value.
            intent.putExtra("roleId", this.sdkUtil.isStringEmpty(roleId) ? this.sdkUtil.getPreferences().getSharedInfo("user_account") : roleId);
            this.context.startActivity(intent);
        }
    }

    /**
     * Private: only the no-argument resendPurchase reaches this, and it skips the login and server
     * checks that purchase applies.
     */
    private void resendPurchase(OnServiceManagerListener<Payment> onServiceManagerListener) {
        setPurchaseListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Purchase.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "resend_purchase");
        this.context.startActivity(intent);
    }

    /**
     * Game version and status requests have no login check, so they can be made before any
     * sign-in.
     */
    public void getGameVersion(OnServiceManagerListener<GameVersion> onServiceManagerListener) {
        setGameVersionListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Support.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "game_version");
        this.context.startActivity(intent);
    }

    public void getGameStatus(OnServiceManagerListener<GameStatus> onServiceManagerListener) {
        setGameStatusListener(onServiceManagerListener);
        Intent intent = new Intent(this.context, Support.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "game_status");
        this.context.startActivity(intent);
    }

    /**
     * Names that isCustomLogEvent rejects are logged and dropped. An empty value string becomes
     * "{}", an empty JSON object, before it is sent.
     */
    public void logEvent(String eventName, String eventValues) {
        if (!this.sdkUtil.getLogEvents().isCustomLogEvent(eventName)) {
            this.sdkUtil.getLogger().showLog(Logger.Level.ERROR, "非法自定義事件名稱");
            return;
        }
        if (this.sdkUtil.isStringEmpty(eventValues)) {
            eventValues = "{}";
        }
        this.sdkUtil.getLogEvents().customLogEvent(eventName, eventValues);
    }

    /**
     * Login state is just a non-empty user_access_token in preferences, as judged by
     * isStringEmpty. Token age is not checked here.
     */
    private boolean isNotLogin() {
        return this.sdkUtil.isStringEmpty(this.sdkUtil.getPreferences().getSharedInfo("user_access_token"));
    }

    private boolean isNotPurchaseParameter(String skuId) {
        return this.sdkUtil.isStringEmpty(skuId);
    }

    /**
     * In this class only sendSidToServer writes sdk_server_id.
     */
    private boolean isNotSendSidToServer() {
        return this.sdkUtil.isStringEmpty(this.sdkUtil.getPreferences().getSharedInfo("sdk_server_id"));
    }

    /**
     * SOURCE retention drops these constant-holding annotations from the compiled class. The
     * methods above pass string literals equal to these constants as the "action" extra.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        public static final String BIND_LIST = "bind_list";
        public static final String FACEBOOK_BIND_LOGIN = "facebook_bind_login";
        public static final String FACEBOOK_LOGIN = "facebook_login";
        public static final String GAME_LOGIN_LOG = "game_login_log";
        public static final String GAME_STATUS = "game_status";
        public static final String GAME_VERSION = "game_version";
        public static final String GOOGLE_BIND_LOGIN = "google_bind_login";
        public static final String GOOGLE_LOGIN = "google_login";
        public static final String GUEST_LOGIN = "guest_login";
        public static final String NORMAL_BIND = "normal_bind";
        public static final String NORMAL_LOGIN = "normal_login";
        public static final String NORMAL_REGISTER = "normal_register";
        public static final String PURCHASE = "purchase";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String RESEND_PURCHASE = "resend_purchase";
    }

    /**
     * Numeric codes for sign-in methods; nothing in this class reads them. LINE has no matching
     * login method here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiLoginType {
        public static final int FACEBOOK = 3;
        public static final int GOOGLE = 2;
        public static final int GUEST = 0;
        public static final int LINE = 5;
        public static final int BRINORO = 1;
    }

    /**
     * TW is "zh", the value initialize writes by default.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Language {
        public static final String EN = "en";
        public static final String JP = "ja";
        public static final String TW = "zh";
    }

    /**
     * Values for screenOrientation; NONE (-1) is its starting value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        public static final int LANDSCAPE = 0;
        public static final int NONE = -1;
        public static final int PORTRAIT = 1;
    }
}
