/*
 * Tests that settings take effect. setSdkLanguage stores the language right away.
 * initLogger(false) silences the SDK's own log tag. Turning HTTP logging off before the first API
 * call keeps anything from being logged under OkHttp's client logger during a guest login.
 */
package com.brinoro.sdk;

import com.brinoro.sdk.model.data.User;

import host.GameHost.Answer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends SdkTestBase {

    @Test
    public void settingsReachTheJobsThatReadThem() {
        sdk.setSdkLanguage("ja");
        assertEquals("ja", stored("sdk_language"));

        sdk.initLogger(false);
        ShadowLog.clear();
        sdk.logEvent("login", "{}");
        assertTrue(ShadowLog.getLogsForTag("LLD").isEmpty());
        // The SDK log is switched back on for the rest of the test.
        sdk.initLogger(true);

        // The API client is built by the first call, with HTTP logging as set then.
        List<String> httpLog = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                httpLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler collects every record logged under this logger name while the guest login
        // runs.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(handler);
        try {
            sdk.setHttpLoggingInterceptorEnable(false);
            sdk.guestLogin(new Answer<User>());
            host.run();
        } finally {
            // Removing the handler in finally keeps it from outliving the test if the login
            // throws.
            Logger.getLogger("okhttp3.OkHttpClient").removeHandler(handler);
        }
        assertTrue(httpLog.toString(), httpLog.isEmpty());
    }
}
