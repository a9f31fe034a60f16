/*
 * Bridges Facebook login to the JavaScript side. init creates the shared CallbackManager and
 * registers one login callback with LoginManager. That callback forwards success, cancel and error
 * to script functions under FaceBook through Utils.emitJs, so init has to run before login for
 * results to be reported. isLogin checks the cached access token, and logout clears the session.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FaceBook  {

    /**
     * Null until init runs; the login callback is registered against this instance.
     */
    public static CallbackManager callbackManager;

    public static void init(){
        Log.e("nagalog", "fb sdk :" + FacebookSdk.isInitialized());
       callbackManager = CallbackManager.Factory.create();
       LoginManager.getInstance().registerCallback(callbackManager,
               new FacebookCallback<LoginResult>() {
                   @Override
                   public void onSuccess(LoginResult loginResult) {
                       Log.e("nagalog", "fb login succ");
                       // With empty args, Utils.emitJs evaluates FaceBook._onSucc() on the GL
                       // thread, so no login data reaches the script.
                       Utils.emitJs("FaceBook._onSucc","");
                   }

                   @Override
                   public void onCancel() {
                       Log.e("nagalog", "fb login cancel");
                       Utils.emitJs("FaceBook._onCancel","");
                   }

                   @Override
                   public void onError(FacebookException exception) {
                       Log.e("nagalog", "fb login error");
                       Utils.emitJs("FaceBook._onError","");
                   }
               });
    }

    public static boolean isLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.e("nagalog","aa:"+accessToken);
        // A token that exists but has expired counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    public static void login(){
        // Requests only public_profile; the outcome arrives through the callback registered in
        // init, not as a return value.
        LoginManager.getInstance().logInWithReadPermissions(AppActivity.app, Arrays.asList("public_profile"));
    }

    public static void logout(){
        LoginManager.getInstance().logOut();
    }
}
