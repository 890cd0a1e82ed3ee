/*
 * Tests initialize on a host built with and without its meta-data. With meta-data, initialize
 * reads the game id and Google client id, logs the AppsFlyer start and stores a language. It also
 * starts the Purchase activity with a resend_purchase action. Without meta-data, it only logs a
 * failure, starts no activity and stores no language.
 */
package com.brinoro.sdk;

import android.app.Activity;
import android.content.Intent;

import com.brinoro.sdk.view.activity.Purchase;

import host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private GameHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void initializeReadsMetaDataStartsAppsFlyerAndResendsPurchases() throws Exception {
        host = new GameHost(true);
        BrinoRoServiceManager sdk = host.sdk();
        // The "ja" set here does not survive: after initialize the stored language is "zh", as
        // checked below.
        sdk.setSdkLanguage("ja");

        sdk.initialize();

        assertEquals(12, sdk.getGameId());
        assertEquals("example.apps.googleusercontent.com", sdk.getGoogleClientId());
        assertTrue(SdkTestBase.logged("appsflyer init result = exampleAppsFlyerKey"));
        assertEquals("zh", SdkTestBase.stored("sdk_language"));
        // Peeking reads the started intent without removing it from the queue.
        Intent started = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(Purchase.class.getName(), started.getComponent().getClassName());
        assertEquals("resend_purchase", started.getStringExtra("action"));
        // Billing is unavailable here: the resend reports 5100 and the activity finishes.
        Activity purchase = host.run();
        assertTrue(purchase.isFinishing());
        assertTrue(SdkTestBase.logged("purchase fail result = 裝置無法內購支付"));
    }

    @Test
    public void initializeWithoutMetaDataOnlyLogsItsFailure() throws Exception {
        host = new GameHost(false);

        host.sdk().initialize();

        assertTrue(SdkTestBase.logged("nimbus sdk initialize fail"));
        // No resend activity is started when initialize fails.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals("", SdkTestBase.stored("sdk_language"));
    }
}
