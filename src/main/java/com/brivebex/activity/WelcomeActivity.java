/*
 * Sign-in and sign-up are started for a result. When either child ends with
 * Constants.LOGIN_SUCCESS_REQUEST as its result code, this screen finishes too, so back does not
 * return to it. Exploring logs an analytics event and then replaces this screen with HomeActivity
 * directly.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivebex.R;
import com.brivebex.base.BaseActivity;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.utils.Constants;

/**
 * Landing screen for signed-out users: sign in, sign up, or explore as a guest.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btnWelcomeSignIn).setOnClickListener(this);
        findViewById(R.id.btnWelcomeSignUp).setOnClickListener(this);
        findViewById(R.id.btnWelcomeExplore).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnWelcomeSignIn:
                // The same constant serves as the request code here and as the success result code
                // checked in onActivityResult.
                startActivityForResult(new Intent(this, SignInActivity.class), Constants.LOGIN_SUCCESS_REQUEST);
                break;
            case R.id.btnWelcomeSignUp:
                startActivityForResult(new Intent(this, SignUpActivity.class), Constants.LOGIN_SUCCESS_REQUEST);
                break;
            case R.id.btnWelcomeExplore:
                GoogleAnalyticsController.with().setEvent(this,
                        "Explore_category", "Explore_category_button_clicked");
                startActivity(new Intent(this, HomeActivity.class));
                // Finishing here means back from HomeActivity leaves the app instead of showing
                // this screen.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002: the child went on to HomeActivity, so this screen closes too.
        if (resultCode == Constants.LOGIN_SUCCESS_REQUEST) {
            finish();
        }
    }
}
