/*
 * Whether sign-in succeeds depends only on the result intent's extras. Unlike the Facebook SDK, a
 * success keeps its token in this object alone and does not make it the current AccessToken;
 * logOut only drops that token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook sign-in: it starts the sign-in screen for a result under its own request
 * code. RESULT_OK with EXTRA_USER_ID and EXTRA_TOKEN signs in, RESULT_CANCELED cancels, any other
 * result is an error.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.sdk.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";

    private static final LoginManager instance = new LoginManager();
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
                    currentToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
                    callback.onSuccess(new LoginResult(currentToken));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook sign-in failed (result " + resultCode + ")"));
                }
            }
        });
    }

    public void logOut() {
        currentToken = null;
    }

    public void logInWithReadPermissions(Context activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        ((Activity) activity).startActivityForResult(intent, REQUEST_CODE);
    }
}
