/*
 * Wires the social sign-up layout's views into SignUpSocialActivity fields and sends clicks on
 * five of them to the activity's single onClick handler. The constructor looks up each view by id
 * under the given root and casts it to the field's type. For each clickable view it also keeps the
 * view in a private field so its listener can be removed later. unbind reverses the work: it nulls
 * every activity field, detaches the five listeners and drops the kept views, and it may run only
 * once per binding.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.SwitchView;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class SignUpSocialActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets this to null, which is how a second unbind
     * is detected and rejected.
     */
    private SignUpSocialActivity target;

    /**
     * Clickable views kept only so unbind can clear their listeners; each is set in the
     * constructor and nulled in unbind.
     */
    private View view7f0a017c;

    private View view7f0a02f6;

    private View view7f0a0157;

    private View view7f0a05da;

    private View view7f0a00f4;

    /**
     * Searches the window's decor view, so every id may sit anywhere in the activity's window;
     * this must run after setContentView or the required lookups fail.
     */
    public SignUpSocialActivity_ViewBinding(SignUpSocialActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SignUpSocialActivity_ViewBinding(final SignUpSocialActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws IllegalStateException naming the quoted field when the id
        // is absent from source, and a cast to the wrong class also throws. A layout change that
        // drops or retypes a view therefore fails here at bind time rather than later as a null
        // field.
        target.toolbarSignUp = Utils.findRequiredViewAsType(source, R.id.toolbarSignUpSocial, "field 'toolbarSignUp'", Toolbar.class);
        // A clickable view is found as a plain View first so that one reference can be cast into
        // the field, stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.home_sign_in, "field 'toolbarHome' and method 'onClick'");
        target.toolbarHome = Utils.castView(view, R.id.home_sign_in, "field 'toolbarHome'", ImageView.class);
        view7f0a0157 = view;
        // The debouncing listener ignores clicks that arrive before a previous debounced click has
        // been re-enabled, so a quick double tap reaches onClick once; all five listeners share
        // onClick, which must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_explore_sign_in, "field 'toolbarExplore' and method 'onClick'");
        target.toolbarExplore = Utils.castView(view, R.id.tv_explore_sign_in, "field 'toolbarExplore'", TextViewWithCustomFont.class);
        view7f0a05da = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Inputs, error labels, the spinner and the switches get no listeners here, so the
        // activity reads or watches them itself.
        target.etFirstName = Utils.findRequiredViewAsType(source, R.id.signup_social_first_name_input, "field 'etFirstName'", EditTextWithCustomFontWithOutCross.class);
        target.etLastname = Utils.findRequiredViewAsType(source, R.id.signup_social_last_name_input, "field 'etLastname'", EditTextWithCustomFontWithOutCross.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.signup_social_email_input, "field 'etEmail'", EditTextWithCustomFontWithOutCross.class);
        target.etReferralCode = Utils.findRequiredViewAsType(source, R.id.referral_code_input_social, "field 'etReferralCode'", EditTextWithCustomFontWithOutCross.class);
        target.errorFirstName = Utils.findRequiredViewAsType(source, R.id.error_signup_social_first_name, "field 'errorFirstName'", TextViewWithCustomFont.class);
        target.errorLastName = Utils.findRequiredViewAsType(source, R.id.error_signup_social_last_name, "field 'errorLastName'", TextViewWithCustomFont.class);
        target.errorEmail = Utils.findRequiredViewAsType(source, R.id.error_signup_social_email, "field 'errorEmail'", TextViewWithCustomFont.class);
        target.errorChooseGetAround = Utils.findRequiredViewAsType(source, R.id.tvErrorSignup_socialGetAround, "field 'errorChooseGetAround'", TextViewWithCustomFont.class);
        target.errorReferralCode = Utils.findRequiredViewAsType(source, R.id.error_referral_code_social, "field 'errorReferralCode'", TextViewWithCustomFont.class);
        target.switchView = Utils.findRequiredViewAsType(source, R.id.sign_up_social_switch, "field 'switchView'", SwitchView.class);
        target.getAroundSpinner = Utils.findRequiredViewAsType(source, R.id.signup_social_get_around_spinner, "field 'getAroundSpinner'", Spinner.class);
        target.tvTermsAndCondition = Utils.findRequiredViewAsType(source, R.id.tvTermsAndCondition_social, "field 'tvTermsAndCondition'", TextViewWithCustomFont.class);
        view = Utils.findRequiredView(source, R.id.flSwitchSocialSignUp, "field 'flSwitchSocialSignUp' and method 'onClick'");
        target.flSwitchSocialSignUp = Utils.castView(view, R.id.flSwitchSocialSignUp, "field 'flSwitchSocialSignUp'", FrameLayout.class);
        view7f0a017c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.svBrandAmbassador = Utils.findRequiredViewAsType(source, R.id.svBrandAmbassador, "field 'svBrandAmbassador'", SwitchView.class);
        target.svEmailSubscription = Utils.findRequiredViewAsType(source, R.id.svEmailSubscription, "field 'svEmailSubscription'", SwitchView.class);
        view = Utils.findRequiredView(source, R.id.tvGetAround, "field 'tvGetAround' and method 'onClick'");
        target.tvGetAround = Utils.castView(view, R.id.tvGetAround, "field 'tvGetAround'", TextViewWithCustomFont.class);
        view7f0a02f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sign_up_social, "field 'buttonSignUpSocial' and method 'onClick'");
        target.buttonSignUpSocial = Utils.castView(view, R.id.btn_sign_up_social, "field 'buttonSignUpSocial'", ButtonWithCustomFont.class);
        view7f0a00f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before this.target is nulled so the fields can still be
        // cleared; a second call finds null and throws.
        SignUpSocialActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        // After this, code that reads any bound field on the activity sees null.
        target.toolbarSignUp = null;
        target.toolbarHome = null;
        target.toolbarExplore = null;
        target.etFirstName = null;
        target.etLastname = null;
        target.etEmail = null;
        target.etReferralCode = null;
        target.errorFirstName = null;
        target.errorLastName = null;
        target.errorEmail = null;
        target.errorChooseGetAround = null;
        target.errorReferralCode = null;
        target.switchView = null;
        target.getAroundSpinner = null;
        target.tvTermsAndCondition = null;
        target.flSwitchSocialSignUp = null;
        target.svBrandAmbassador = null;
        target.svEmailSubscription = null;
        target.tvGetAround = null;
        target.buttonSignUpSocial = null;

        // Clearing each listener releases the anonymous listener that captures target, so the
        // views stop referencing the activity.
        view7f0a0157.setOnClickListener(null);
        view7f0a0157 = null;
        view7f0a05da.setOnClickListener(null);
        view7f0a05da = null;
        view7f0a017c.setOnClickListener(null);
        view7f0a017c = null;
        view7f0a02f6.setOnClickListener(null);
        view7f0a02f6 = null;
        view7f0a00f4.setOnClickListener(null);
        view7f0a00f4 = null;
    }
}
