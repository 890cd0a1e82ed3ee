package com.brinoro.sdk;

import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.utils.SdkUtil;

import host.GameHost;
import host.GameHost.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/**
 * A game that has started the SDK against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameHost host;
    protected BrinoRoServiceManager sdk;

    @Before
    public void startGame() throws Exception {
        host = new GameHost(true);
        sdk = host.start();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    /** Registers a new player through the SDK, which logs it in. */
    protected User register(String account) {
        Answer<User> answer = new Answer<>();
        sdk.register(account, "secret1", "secret1", answer);
        host.run();
        assertEquals(null, answer.error);
        return answer.value;
    }

    protected static String stored(String key) {
        return SdkUtil.getInstance(RuntimeEnvironment.getApplication()).getPreferences().getSharedInfo(key);
    }

    /** Whether the SDK's own logger wrote a line containing the text. */
    protected static boolean logged(String text) {
        return ShadowLog.getLogsForTag("LLD").stream().anyMatch(item -> item.msg.contains(text));
    }
}
