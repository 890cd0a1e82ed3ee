/*
 * Tests which logEvent calls the SDK refuses. Valid JSON and an empty value log no error. Each
 * reserved name logs the Chinese refusal line. Malformed JSON logs exactly one error that quotes
 * the bad input.
 */
package com.brinoro.sdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogEventTest extends SdkTestBase {

    private static long sdkErrors() {
        // Counts only ERROR-level lines under the SDK's tag. Each check clears the log first, so
        // earlier lines never count.
        return ShadowLog.getLogsForTag("LLD").stream().filter(item -> item.type == android.util.Log.ERROR).count();
    }

    @Test
    public void customEventsAreSentReservedNamesAndMalformedJsonOnlyLogged() {
        ShadowLog.clear();
        sdk.logEvent("level_up", "{\"level\":5}");
        // Empty values go out as "{}"; parsed as JSON they would log an error.
        sdk.logEvent("level_up", "");
        assertEquals(0, sdkErrors());

        for (String reserved : new String[]{"register", "login", "bind", "purchase", "af_purchase", "sign_up", "af_complete_registration", "af_login"}) {
            ShadowLog.clear();
            sdk.logEvent(reserved, "{}");
            assertTrue(reserved, logged("非法自定義事件名稱"));
        }

        ShadowLog.clear();
        sdk.logEvent("level_up", "{bad");
        assertEquals(1, sdkErrors());
        assertTrue(logged("of {bad"));
    }
}
