/*
 * Fetches an OAuth2 access token for one Google account on a background thread and hands it to a
 * GoogleAccessTokenCallback on the main thread. It is started with execute(email). Every failure,
 * including the case where the user must first grant consent, ends with the callback receiving
 * null.
 */
package com.brivebex.socialloginhelper;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.brivebex.callback_interface.GoogleAccessTokenCallback;

import java.io.IOException;

public class GoogleSignInHelper extends AsyncTask<String, Void, String> {
    /**
     * Called from onPostExecute, so the callback runs on the main thread.
     */
    private GoogleAccessTokenCallback callback;

    public GoogleSignInHelper(GoogleAccessTokenCallback callback) {
        this.callback = callback;
    }

    /**
     * Needs at least one email argument; with an empty array emails[0] throws before the try
     * block.
     */
    @Override
    protected String doInBackground(String... emails) {
        //fetch the access token for the given google account
        String email = emails[0];
        try {
            // getToken blocks on the network, which is why it runs in doInBackground. The scope
            // string asks for profile and email access.
            Account account = new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            return GoogleAuthUtil.getToken(FacebookSdk.getApplicationContext(), account, "oauth2:profile email");
        } catch (IOException exe) {
            Log.e(ProfilePictureView.TAG, exe.getMessage());
        } catch (UserRecoverableAuthException consent) {
            // The scopes are not granted yet: the consent screen is shown, and the next sign-in
            // after the user agrees gets the token.
            if (consent.getIntent() != null) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an Activity.
                FacebookSdk.getApplicationContext().startActivity(consent.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (GoogleAuthException mEx) {
            Log.e(ProfilePictureView.TAG, mEx.getMessage());
        }
        // Reached by every caught failure, so callers get null when no token was obtained.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The callback must cope with a null token.
        callback.onAccessTokenReceived(s);
    }
}
