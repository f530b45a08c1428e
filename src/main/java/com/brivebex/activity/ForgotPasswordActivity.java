/*
 * The email is checked locally first, for being non-empty and well-formed, and only a valid email
 * is sent, as the "email" field, through ApiManager. This activity receives the outcome as the
 * ApiCallback. The progress dialog is shown just before the request and dismissed in each
 * callback. The text-change subscription and the request's disposable share one
 * CompositeDisposable, which onDestroy disposes together with the view bindings.
 */
package com.brivebex.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Asks the server to send a password-reset link to the typed email, then shows the success screen.
 */
public class ForgotPasswordActivity extends BaseActivity implements ApiCallback {

    @BindView(R.id.toolbarForgotPassword)
    Toolbar toolbarForgotPassword;
    @BindView(R.id.home_sign_in)
    ImageView toolbarHome;
    @BindView(R.id.tv_explore_sign_in)
    TextViewWithCustomFont toolbarExplore;
    @BindView(R.id.btn_forgot_password)
    ButtonWithCustomFont buttonForgotPassword;
    @BindView(R.id.signup_email_forgot_password_input)
    EditTextWithCustomFontWithOutCross etEmail;
    @BindView(R.id.error_forgot_passowrd_email)
    TextViewWithCustomFont errorEmail;
    /**
     * Null until ButterKnife.bind runs in onCreate, which is why onDestroy checks it.
     */
    Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        etEmail.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER});
        // Typing hides an error left by validateEmail. Clearing the field does not bring the error
        // back; it reappears only on the next press of the button.
        compositeDisposable.add(RxTextView.textChanges(etEmail).subscribe(s -> {
            if (s.length() > 0) {
                errorEmail.setVisibility(View.INVISIBLE);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @OnClick({R.id.home_sign_in, R.id.btn_forgot_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_sign_in:
                Helpers.getInstance().hideKeyboard(this);
                finish();
                break;
            case R.id.btn_forgot_password:
                if (validateEmail()) {
                    forgotPassword();
                }
                break;
        }
    }

    private boolean validateEmail() {
        String email = etEmail.getText().toString().trim();
        // Hidden first so that a message from an earlier attempt does not stay up once the email
        // passes.
        errorEmail.setVisibility(View.INVISIBLE);
        if (email.isEmpty()) {
            errorEmail.setText(getString(R.string.error_email_is_empty));
            errorEmail.setVisibility(View.VISIBLE);
            return false;
        }
        if (!Helpers.getInstance().isValidEmail(email)) {
            errorEmail.setText(getString(R.string.error_email_is_not_valid));
            errorEmail.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void forgotPassword() {
        // With no network the method returns before showing progress, so there is no dialog left
        // to dismiss.
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("email", etEmail.getText().toString().trim());
        // Shown only after every early return, so each dialog shown is matched by the dismiss in
        // onSuccess, onFailure or onLogout.
        showProgress();
        compositeDisposable.add(ApiManager.INSTANCE.postForgotPassword(this, this, hashMap));
    }

    @Override
    public void onSuccess(Constants.API_TYPE tag, Object response) {
        dismissProgress();
        // A success with any other tag only dismisses the progress dialog.
        if (tag == Constants.API_TYPE.API_FORGOT_PASSWORD) {
            String email = etEmail.getText().toString().trim();
            Helpers.getInstance().hideKeyboard(this);
            // The forgot-password form of SuccessActivity hides the resend button.
            Helpers.getInstance().startSuccessActivity(this,
                    getString(R.string.check_your_email),
                    getString(R.string.forgot_password_email_sent, email),
                    getString(R.string.back_to_sign_in),
                    R.drawable.verify_email_icn, SuccessActivity.PAGE, email);
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE tag, @Nullable String message) {
        // The message may be null and is passed to the alert as it is.
        dismissProgress();
        AlertDialog alertDialog = Helpers.getInstance().displaySettingAlert(
                this,
                getString(R.string.app_name),
                message,
                R.string.ok, (dialog, id) -> dialog.dismiss(), null).create();
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    @Override
    public void onLogout() {
        dismissProgress();
    }
}
