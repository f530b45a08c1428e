/*
 * Shows a result screen whose header text, header image, body and button label all come from a
 * bundle in the launching intent, and sends the user to SignInActivity from either the continue
 * button or back. When the bundle's ARG_FROM value is not PAGE, a resend button is shown that
 * posts the stored email to the verification-email API. The reply comes back through the
 * ApiCallback methods, which hide the progress indicator and show a toast. Pending requests are
 * held in a CompositeDisposable that onDestroy disposes along with the view bindings.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.iaccessapp.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import javax.annotation.Nullable;

public class SuccessActivity extends BaseActivity implements ApiCallback {
    /**
     * ARG_BUNDLE is the intent extra that holds the bundle; the other ARG_ keys name values inside
     * that bundle.
     */
    public static final String ARG_BUNDLE = "BUNDLE";
    public static final String ARG_EMAIL = "ARG_Email";
    public static final String ARG_HEADER = "ARG_HEADER";
    public static final String ARG_HEADER_IMAGE = "ARG_HEADER_IMAGE";
    public static final String ARG_BODY = "ARG_BODY";
    public static final String ARG_BUTTON = "ARG_BUTTON";
    public static final String ARG_FROM = "ARG_FROM";
    /**
     * The ARG_FROM value for which the resend button is hidden.
     */
    public static final String PAGE = "forgotPassword";

    @BindView(com.brivebex.R.id.tvHeader)
    TextViewWithCustomFont tvHeader;
    @BindView(com.brivebex.R.id.tvContent)
    TextViewWithCustomFont tvContent;
    @BindView(R.id.btnContinue)
    TextViewWithCustomFont btnContinue;
    @BindView(com.brivebex.R.id.btnResendVerificationEmail)
    TextViewWithCustomFont btnResend;
    Unbinder unbinder;
    private String mEmailId;


    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivebex.R.layout.activity_success);
        // Binding must follow setContentView so the ids can be found, and initViews depends on the
        // bound fields.
        unbinder = ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        // The intent must carry this bundle with ARG_FROM set, since that string is compared with
        // equals.
        Bundle bundle = getIntent().getBundleExtra(ARG_BUNDLE);
        tvHeader.setText(bundle.getString(ARG_HEADER));
        tvHeader.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(bundle.getInt(ARG_HEADER_IMAGE, 0)), null, null);
        tvContent.setText(bundle.getString(ARG_BODY));
        btnContinue.setText(bundle.getString(ARG_BUTTON));
        mEmailId = bundle.getString(ARG_EMAIL);
        // INVISIBLE hides the resend button but keeps its space in the layout.
        if (bundle.getString(ARG_FROM).equals(PAGE))
            btnResend.setVisibility(View.INVISIBLE);
        else
            btnResend.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        launchLoginActivity();
    }

    @OnClick({com.brivebex.R.id.btnResendVerificationEmail, R.id.btnContinue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                launchLoginActivity();
                break;
            case com.brivebex.R.id.btnResendVerificationEmail:
                // An empty email skips the request silently; mEmailId is taken only from the
                // bundle.
                if (!mEmailId.isEmpty())
                    resendVerificationEmail();
                break;
        }
    }

    private void launchLoginActivity() {
        // finish removes this screen so that going back from sign-in does not return here.
        startActivity(new Intent(SuccessActivity.this, SignInActivity.class));
        finish();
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

    @Override
    public void onSuccess(Constants.API_TYPE api_type, Object data) {
        dismissProgress();
        switch (api_type) {
            case API_RESEND_VERIFICATION_EMAIL:
                // The cast expects the resend call to deliver a UserLoginBase; its message is
                // shown only when the reply carries a status.
                UserLoginBase resendResponse = (UserLoginBase) data;
                if (resendResponse.getStatus() != null) {
                    showToast(resendResponse.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE api_type, @Nullable String errorMessage) {
        dismissProgress();
        showToast(errorMessage);
    }

    @Override
    public void onLogout() {
        dismissProgress();
    }

    private HashMap<String, Object> getStringObjectHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email_id", mEmailId);
        return map;
    }

    public void resendVerificationEmail() {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(com.brivebex.R.string.network_alert_string));
            return;
        }
        showProgress();
        // This activity is passed as the callback, and the returned disposable is tracked so
        // onDestroy can cancel a request still in flight.
        compositeDisposable.add(ApiManager.INSTANCE.resendVerificationEmail(this, this, getStringObjectHashMap()));
    }
}
