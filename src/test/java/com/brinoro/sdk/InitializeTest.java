package com.brinoro.sdk;

import android.app.Activity;

import com.brinoro.sdk.utils.SdkUtil;
import com.brinoro.sdk.view.activity.Purchase;

import host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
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
        sdk.initialize();
        assertEquals(12, sdk.getGameId());
        assertEquals("exampleAppsFlyerKey", sdk.getAppsflyerId());
        Activity purchase = host.run();
        assertTrue(purchase instanceof Purchase);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println("LOG " + item.tag + " " + item.msg);
    }
}
