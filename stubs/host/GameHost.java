/*
 * Stand-in for the game app that embeds the SDK, with Robolectric as its device: it starts the
 * API server stand-in, gives the SDK the meta-data a game's manifest gives, initialises the
 * Facebook SDK as its init provider does on a phone, and runs each activity the SDK starts, as
 * Android would, until it finishes. The example and the tests do the game's part through it.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.QueuedWork;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import apiserver.ApiServer;

import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.OnServiceManagerListener;
import com.brinoro.sdk.model.data.Error;
import com.brinoro.sdk.network.component.ApiComponent;
import com.brinoro.sdk.utils.SdkUtil;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class GameHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ApiServer server;

    /** A listener that keeps what the SDK answers. */
    public static class Answer<T> implements OnServiceManagerListener<T> {
        public T value;
        public Error error;

        @Override
        public void onComplete(T t) {
            value = t;
        }

        @Override
        public void onFailure(Error error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return error != null ? "failure " + error.getErrorCode() + " " + error.getErrorMessage() : value != null ? "complete" : "no answer";
        }
    }

    /** A new game process: the SDK's singletons are gone, and the manifest carries the meta-data when asked. */
    public GameHost(boolean withMetaData) throws IOException {
        try {
            for (Class<?> singleton : new Class<?>[]{BrinoRoServiceManager.class, SdkUtil.class, ApiComponent.class}) {
                field(singleton, "instance").set(null, null);
            }
            ((AtomicBoolean) field(FacebookSdk.class, "sdkInitialized").get(null)).set(false);
            // Nor pending preference writes: Robolectric's reset between tests can keep the finisher
            // of a write it dropped when a library's thread was writing then, and the next write
            // would wait for it forever.
            synchronized (field(QueuedWork.class, "sLock").get(null)) {
                ((List<?>) field(QueuedWork.class, "sFinishers").get(null)).clear();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        server = ApiServer.start(0);
        System.setProperty("brinoro.sdk.base_url", server.url());
        // The game's manifest is merged with the SDK's, whose meta-data stays.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.facebook.sdk.ApplicationId", "1234567890");
        if (withMetaData) {
            metaData.putString("game_id", "12");
            metaData.putString("google_client_id", "example.apps.googleusercontent.com");
            metaData.putString("appsflyer_key", "exampleAppsFlyerKey");
        }
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    public BrinoRoServiceManager sdk() {
        return BrinoRoServiceManager.getInstance(app);
    }

    /** Initialises the SDK as a game does at start, and runs the purchase resend it starts. */
    public BrinoRoServiceManager start() {
        sdk().initialize();
        run();
        return sdk();
    }

    /** Creates the activity the SDK started last, as Android would. */
    public Activity launch() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new IllegalStateException("the SDK started no activity");
        }
        try {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(activity, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity the SDK started and waits until it finishes. */
    public Activity run() {
        Activity activity = launch();
        await(activity::isFinishing);
        return activity;
    }

    /** Runs the main looper until the condition holds; API replies arrive on OkHttp's threads. */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting for the SDK");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void stop() {
        server.stop();
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
