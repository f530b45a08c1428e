/*
 * Shows a referral-code entry screen where Submit only checks that the trimmed input is not empty
 * and shows an error text if it is. Skip and the toolbar home button hide the keyboard and close
 * the screen. Every edit to the input hides the error again through an RxBinding text-change
 * subscription, held in a CompositeDisposable that onDestroy disposes. The ApiCallback methods are
 * empty.
 */
package com.brivebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import javax.annotation.Nullable;

public class ReferralCodeActivity extends BaseActivity implements ApiCallback {
    @BindView(R.id.toolbarReferralCode)
    Toolbar toolbarReferralCode;
    @BindView(R.id.home_sign_in)
    ImageView toolbarHome;
    @BindView(R.id.tv_explore_sign_in)
    TextViewWithCustomFont toolbarSkip;
    @BindView(R.id.btn_submit_referral_code)
    ButtonWithCustomFont buttonReferralCode;
    @BindView(R.id.referral_code_input)
    EditTextWithCustomFontWithOutCross etReferralCode;
    @BindView(R.id.error_referral_code)
    TextViewWithCustomFont errorReferralCode;

    /**
     * Holds the text-change subscription, so disposing it in onDestroy stops the input's updates
     * from reaching a destroyed screen.
     */
    private CompositeDisposable compositeDisposable;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_code);
        unbinder = ButterKnife.bind(this);
        initVars();
        // Must come after initVars, which creates compositeDisposable.
        setListeners();
    }

    /**
     * compositeDisposable must exist before setListeners() adds to it, so initVars() runs first.
     */
    private void initVars() {
        compositeDisposable = new CompositeDisposable();
        toolbarSkip.setText(R.string.skip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks keep onDestroy from throwing if onCreate stopped before these fields
        // were set.
        if (null != unbinder)
            unbinder.unbind();

        if (null != compositeDisposable)
            compositeDisposable.dispose();
    }

    @OnClick({R.id.home_sign_in, R.id.tv_explore_sign_in, R.id.btn_submit_referral_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_referral_code:
                validateReferralCode();
                break;
            case R.id.tv_explore_sign_in:
                // Hides the keyboard before finish() so it does not stay open over the previous
                // screen.
                Helpers.getInstance().hideKeyboard(this);
                finish();
                break;
            case R.id.home_sign_in:
                Helpers.getInstance().hideKeyboard(this);
                finish();
        }
    }

    private boolean validateReferralCode() {
        // Any earlier error is hidden first; e.g. input "  " trims to empty and shows the error
        // again, while "AB12" returns true with the error hidden.
        errorReferralCode.setVisibility(View.INVISIBLE);
        if (etReferralCode.getText().toString().trim().isEmpty()) {
            errorReferralCode.setVisibility(View.VISIBLE);
            errorReferralCode.setText(getString(R.string.error_code_cannot_be_empty));
            return false;
        }
        return true;
    }

    private void setListeners() {
        // textChanges emits the current text as soon as it is subscribed, so the error is hidden
        // once at start and then on every edit.
        compositeDisposable.add(RxTextView.textChanges(etReferralCode).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                errorReferralCode.setVisibility(View.INVISIBLE);
            }
        }));
    }

    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object object) {

    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String error) {

    }

    @Override
    public void onLogout() {

    }
}
