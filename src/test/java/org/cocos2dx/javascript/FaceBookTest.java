/*
 * Checks the Facebook login bridge against the SDK. Each login test calls FaceBook.login, answers
 * the SDK's login activity as Android would, then checks which script reached the JS engine and
 * whether FaceBook.isLogin agrees. The last test drives isLogin with tokens set directly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FaceBookTest extends GameTest {

    /**
     * Builds a token that expires expiresInMillis from now; a negative value gives a token that
     * has already expired.
     */
    private static AccessToken token(long expiresInMillis) {
        return new AccessToken("token", "YOUR_FACEBOOK_APP_ID", "user", Collections.singletonList("public_profile"),
                null, null, null, new Date(System.currentTimeMillis() + expiresInMillis), null, null);
    }

    /** Logs in, and hands the login screen's answer back as Android does. */
    private void loginAnswered(int resultCode, boolean withToken) {
        FaceBook.login();
        // login must have started FacebookActivity for a result. Its intent carries the login
        // request, which is needed to build an answer that matches it.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        assertTrue(request.getPermissions().contains("public_profile"));
        // A token result valid for one hour answers a granted login; an error result answers a
        // refusal.
        LoginClient.Result result = withToken ? LoginClient.Result.createTokenResult(request, token(3600_000))
                : LoginClient.Result.createErrorResult(request, "denied", "The user denied the app");
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", result);
        // A cancelled answer carries no data. The answer goes through AppActivity.onActivityResult
        // to the callback manager.
        shadowOf(activity).receiveResult(login.intent, resultCode, resultCode == Activity.RESULT_CANCELED ? null : data);
        // Runs what the answer queued on the main looper before the checks read the scripts.
        idle();
    }

    @Test
    public void cancelledLoginReachesTheScripts() {
        loginAnswered(Activity.RESULT_CANCELED, false);
        assertEquals(Arrays.asList("FaceBook._onCancel()"), scripts());
        assertFalse(FaceBook.isLogin());
    }

    @Test
    public void successfulLoginReachesTheScripts() {
        loginAnswered(Activity.RESULT_OK, true);
        assertEquals(Arrays.asList("FaceBook._onSucc()"), scripts());
        assertTrue(FaceBook.isLogin());
    }

    @Test
    public void failedLoginReachesTheScripts() {
        // An OK result code carrying an error result counts as a failure, not a cancel.
        loginAnswered(Activity.RESULT_OK, false);
        assertEquals(Arrays.asList("FaceBook._onError()"), scripts());
    }

    @Test
    public void loggedInOnlyWithACurrentUnexpiredToken() {
        assertFalse(FaceBook.isLogin());
        // A current token that has expired does not count as logged in.
        AccessToken.setCurrentAccessToken(token(-1000));
        assertFalse(FaceBook.isLogin());
        AccessToken.setCurrentAccessToken(token(3600_000));
        assertTrue(FaceBook.isLogin());
        FaceBook.logout();
        assertFalse(FaceBook.isLogin());
    }
}
