/*
 * Binds a SettingFragment's fields and taps to the views of its settings layout under the
 * ButterKnife Unbinder contract, and is built when the fragment calls ButterKnife.bind in
 * onViewCreated. The constructor looks up each required view and casts the seven the fragment
 * keeps as fields. It also attaches to nine rows a debouncing listener that calls the fragment's
 * onClick, which switches on the view id. unbind(), called from the fragment's onDestroy, detaches
 * those listeners and nulls every reference.
 */
package com.brivebex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.custom_views.TextViewWithCustomFont;
import com.iaccessapp.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind(); unbind() uses null to detect a repeated
     * call.
     */
    private SettingFragment target;

    private View rlChangePasswordView;
    private View rlDeleteAccountView;
    private View rlLogoutView;
    private View rlContactUsView;
    private View rlAboutAppliactionView;
    private View rlFaqView;
    private View rlFaqPassportView;
    private View rlTermsAndConditionsView;
    private View rlPrivacyPolicyView;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        // Each id must match the one in SettingFragment's @BindView annotation. Here tvTitle comes
        // from com.iaccessapp.R, home from com.facebook.R and the rest from com.brivebex.R.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewWithCustomFont.class);
        target.home = Utils.findRequiredViewAsType(source, com.facebook.R.id.home, "field 'home'", ImageView.class);
        target.imgSearch = Utils.findRequiredViewAsType(source, com.brivebex.R.id.imgSearch, "field 'imgSearch'", ImageView.class);
        View view;
        // rlChangePassword is both a field, whose visibility initViews sets from the stored auth
        // token and login type, and a tap target that starts ChangePasswordActivity for a result.
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlChangePassword, "field 'rlChangePassword' and method 'onClick'");
        target.rlChangePassword = Utils.castView(view, com.brivebex.R.id.rlChangePassword, "field 'rlChangePassword'", RelativeLayout.class);
        rlChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClick switches on p0.getId(); here the id matches the rlChangePassword case,
                // so the tap opens ChangePasswordActivity with CHANGE_PASSWORD_SUCCESS_REQUEST.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlDeleteAccount, "field 'rlDeleteAccount' and method 'onClick'");
        target.rlDeleteAccount = Utils.castView(view, com.brivebex.R.id.rlDeleteAccount, "field 'rlDeleteAccount'", RelativeLayout.class);
        rlDeleteAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The logout row is bound as a field too, because initViews sets it to GONE when no auth
        // token is stored and VISIBLE otherwise.
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlLogout, "field 'rlLogout' and method 'onClick'");
        target.rlLogout = Utils.castView(view, com.brivebex.R.id.rlLogout, "field 'rlLogout'", RelativeLayout.class);
        rlLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display only; initViews fills it with BuildConfig.VERSION_NAME, so it needs no listener.
        target.tvAppVersionValue = Utils.findRequiredViewAsType(source, com.brivebex.R.id.tvAppVersionValue, "field 'tvAppVersionValue'", TextViewWithCustomFont.class);
        // rlContactUs and the four rows after it are tap targets only; the fragment declares no
        // field for them, so their view references live solely here.
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlContactUs, "method 'onClick'");
        rlContactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlAboutAppliaction, "method 'onClick'");
        rlAboutAppliactionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlFaq, "method 'onClick'");
        rlFaqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Example: tapping the FAQ row passes a view whose id is rlFaq, so onClick takes
                // that case, opens the FAQ page in a web view and logs an analytics event.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlFaqPassport, "method 'onClick'");
        rlFaqPassportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlTermsAndConditions, "method 'onClick'");
        rlTermsAndConditionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.brivebex.R.id.rlPrivacyPolicy, "method 'onClick'");
        rlPrivacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // Because this.target is nulled right after this check, a second unbind() throws
        // IllegalStateException instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's fields are null, so initViews, which dereferences them, must
        // not run once the bindings are cleared.
        target.tvTitle = null;
        target.home = null;
        target.imgSearch = null;
        target.rlChangePassword = null;
        target.rlDeleteAccount = null;
        target.rlLogout = null;
        target.tvAppVersionValue = null;

        // Each of the nine listeners is removed before its reference is dropped, so a later tap
        // cannot reach the destroyed fragment.
        rlChangePasswordView.setOnClickListener(null);
        rlChangePasswordView = null;
        rlDeleteAccountView.setOnClickListener(null);
        rlDeleteAccountView = null;
        rlLogoutView.setOnClickListener(null);
        rlLogoutView = null;
        rlContactUsView.setOnClickListener(null);
        rlContactUsView = null;
        rlAboutAppliactionView.setOnClickListener(null);
        rlAboutAppliactionView = null;
        rlFaqView.setOnClickListener(null);
        rlFaqView = null;
        rlFaqPassportView.setOnClickListener(null);
        rlFaqPassportView = null;
        rlTermsAndConditionsView.setOnClickListener(null);
        rlTermsAndConditionsView = null;
        rlPrivacyPolicyView.setOnClickListener(null);
        rlPrivacyPolicyView = null;
    }
}
