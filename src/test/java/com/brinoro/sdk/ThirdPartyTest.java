/*
 * Tests the cancel and failure answers of Facebook and Google login and bind. Each test calls the
 * SDK, then signIn runs the activity the SDK started and checks that it opened the provider's
 * sign-in screen. signIn then feeds that screen a result. The error code on the answer shows how
 * the SDK read that result.
 */
package com.brinoro.sdk;

import android.app.Activity;
import android.content.Intent;

import com.brinoro.sdk.model.data.User;
import com.google.android.gms.common.api.Status;

import host.GameHost.Answer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook's login screen and Google's sign-in can't be had here: the player's answer is the
 * activity result their screens give back.
 */
public class ThirdPartyTest extends SdkTestBase {

    /** Runs the activity the SDK started until it starts the sign-in screen, then answers for that screen. */
    private void signIn(String expectedScreen, int resultCode, Intent data) {
        // The launched activity must have started the sign-in screen for a result; otherwise
        // screen is null and the next line throws.
        Activity activity = host.launch();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedScreen, screen.intent.getComponent().getClassName());
        // receiveResult delivers the result as the screen would, through the activity's
        // onActivityResult for that intent.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // Waits until the activity is finishing, so the answer is read only after the result has
        // been handled.
        host.await(activity::isFinishing);
    }

    private static Intent googleStatus(int statusCode) {
        // Only a status is put in the result, with no signed-in account, so no result built here
        // can yield a Google login.
        return new Intent().putExtra("googleSignInStatus", new Status(statusCode));
    }

    @Test
    public void facebookLoginCancelledAnswers1101() {
        Answer<User> answer = new Answer<>();
        sdk.facebookLogin(answer);

        signIn("com.facebook.FacebookActivity", Activity.RESULT_CANCELED, null);

        assertEquals("1101", answer.error.getErrorCode());
    }

    @Test
    public void googleLoginCancelledAnswers1103AndFailuresAnswer1104() {
        Answer<User> cancelled = new Answer<>();
        sdk.googleLogin(cancelled);
        // 12501 is Google's sign-in-cancelled status and answers 1103; 10 is Google's
        // developer-error status and answers 1104.
        signIn("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", Activity.RESULT_CANCELED, googleStatus(12501));
        Answer<User> failed = new Answer<>();
        sdk.googleLogin(failed);
        signIn("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", Activity.RESULT_OK, googleStatus(10));
        Answer<User> noAccount = new Answer<>();
        sdk.googleLogin(noAccount);
        // Status 0 is success, but the intent carries no account, so this also answers 1104 rather
        // than a login.
        signIn("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", Activity.RESULT_OK, googleStatus(0));

        assertEquals("1103", cancelled.error.getErrorCode());
        assertEquals("1104", failed.error.getErrorCode());
        assertEquals("1104", noAccount.error.getErrorCode());
    }

    @Test
    public void facebookBindCancelledAnswers1101() {
        // Bind needs a logged-in player; without one it answers 4101 and opens no screen, as
        // PurchaseTest shows.
        register("player1");
        Answer<User> answer = new Answer<>();
        sdk.facebookBind(answer);

        signIn("com.facebook.FacebookActivity", Activity.RESULT_CANCELED, null);

        assertEquals("1101", answer.error.getErrorCode());
    }

    @Test
    public void googleBindCancelledAnswers1103() {
        register("player1");
        Answer<User> answer = new Answer<>();
        sdk.googleBind(answer);

        signIn("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", Activity.RESULT_CANCELED, googleStatus(12501));

        assertEquals("1103", answer.error.getErrorCode());
    }
}
