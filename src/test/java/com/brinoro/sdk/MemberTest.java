/*
 * Tests the account calls against the running server. Register and login reach the same player
 * with a new login_verify, and each guest login makes a new player. autoLogin replaces the stored
 * token, and logout clears it locally. Refusals and a stopped server arrive on the listener as
 * error codes.
 */
package com.brinoro.sdk;

import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.User;

import host.GameHost.Answer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MemberTest extends SdkTestBase {

    @Test
    public void registerLogsTheNewPlayerIn() {
        User user = register("player1");

        // register also logs the new player in, so the SDK stores the account and an access token
        // in preferences under these keys.
        assertTrue(user.getLoginVerify().length() > 0);
        assertEquals(user.getAccount(), stored("user_account"));
        assertTrue(stored("user_access_token").length() > 0);
    }

    @Test
    public void loginFindsTheRegisteredPlayer() {
        User registered = register("player1");
        Answer<User> answer = new Answer<>();

        sdk.login("player1", "secret1", answer);
        host.run();

        assertEquals(registered.getAccount(), answer.value.getAccount());
        // Logging in again gives the same account but a login_verify different from the one
        // register returned.
        assertNotEquals(registered.getLoginVerify(), answer.value.getLoginVerify());
    }

    @Test
    public void guestLoginCreatesAPlayerEachTime() {
        Answer<User> first = new Answer<>();
        Answer<User> second = new Answer<>();

        sdk.guestLogin(first);
        host.run();
        sdk.guestLogin(second);
        host.run();

        assertNotEquals(first.value.getAccount(), second.value.getAccount());
        // The later guest replaces the first one as the stored account.
        assertEquals(second.value.getAccount(), stored("user_account"));
    }

    @Test
    public void autoLoginRenewsTheStoredToken() {
        User registered = register("player1");
        String token = stored("user_access_token");
        Answer<User> answer = new Answer<>();

        sdk.autoLogin(answer);
        host.run();

        assertEquals(registered.getAccount(), answer.value.getAccount());
        // autoLogin sends the stored token and stores the new one it gets back, so the stored
        // value changes.
        assertNotEquals(token, stored("user_access_token"));
    }

    @Test
    public void logoutForgetsThePlayer() {
        register("player1");
        Answer<Data> answer = new Answer<>();

        // logout answers without host.run() and clears the stored token. The autoLogin after it
        // also answers at once, with 4101, because no token is left.
        sdk.logout(answer);

        assertTrue(answer.value != null);
        assertEquals("", stored("user_access_token"));
        Answer<User> autoLogin = new Answer<>();
        sdk.autoLogin(autoLogin);
        assertEquals("4101", autoLogin.error.getErrorCode());
    }

    @Test
    public void serverRefusalsReachTheListenerWithTheirCode() {
        register("player1");
        Answer<User> wrongPassword = new Answer<>();
        sdk.login("player1", "wrong", wrongPassword);
        host.run();
        Answer<User> mismatch = new Answer<>();
        sdk.register("player2", "secret1", "secret2", mismatch);
        host.run();
        Answer<User> taken = new Answer<>();
        sdk.register("player1", "secret1", "secret1", taken);
        host.run();

        // A refused call leaves value null; the server's code and message reach the Error as
        // given.
        assertNull(wrongPassword.value);
        assertEquals("2004", wrongPassword.error.getErrorCode());
        assertEquals("2002", mismatch.error.getErrorCode());
        assertEquals("2003", taken.error.getErrorCode());
        assertEquals("帳號已存在", taken.error.getErrorMessage());
    }

    @Test
    public void aServerThatIsDownAnswers9101() {
        // Once the host is stopped the server is down, and the login answers 9101 instead of a
        // server code.
        host.stop();
        Answer<User> answer = new Answer<>();

        sdk.login("player1", "secret1", answer);
        host.run();

        assertEquals("9101", answer.error.getErrorCode());
    }
}
