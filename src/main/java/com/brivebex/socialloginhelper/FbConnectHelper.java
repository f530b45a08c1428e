/*
 * Wraps the Facebook SDK login for one screen. The constructor registers login callbacks on the
 * shared LoginManager through its own CallbackManager, and connect() starts the login. The host
 * must forward its onActivityResult to this helper's onActivityResult, or none of the callbacks
 * run. A successful login leads to an asynchronous Graph request, and each outcome ends in one
 * listener call.
 */
package com.brivebex.socialloginhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivebex.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Runs the Facebook login, then reads id, name and email from the Graph "me" request and hands
 * them with the access token to the listener.
 */
public class FbConnectHelper {
    private final Activity activity;
    private final OnFbSignInListener listener;
    private final CallbackManager callbackManager;

    public FbConnectHelper(Activity activity, OnFbSignInListener listener) {
        this.activity = activity;
        this.listener = listener;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchProfile(loginResult);
            }

            // A cancelled login is reported through OnFbError with the authentication_failed
            // string, so the listener cannot tell it apart from an error by method.
            @Override
            public void onCancel() {
                listener.OnFbError(activity.getString(R.string.authentication_failed));
            }

            @Override
            public void onError(FacebookException error) {
                listener.OnFbError(error.getMessage());
            }
        });
    }

    public void connect() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void fetchProfile(LoginResult loginResult) {
        // The token string is read before the async request so that the callback can pass it along
        // with the Graph response.
        String fbToken = loginResult.getAccessToken().getToken();
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
            if (response.getError() != null) {
                listener.OnFbError(response.getError().getErrorMessage());
            } else {
                listener.OnFbSuccess(response, fbToken);
            }
        });
        Bundle parameters = new Bundle();
        // The Graph request returns only the fields named here.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public interface OnFbSignInListener {
        void OnFbSuccess(GraphResponse response, String fbToken);

        void OnFbError(String message);
    }
}
