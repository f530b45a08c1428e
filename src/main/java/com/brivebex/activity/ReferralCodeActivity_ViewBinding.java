/*
 * Takes the referral screen's toolbar, its two toolbar buttons, the submit button, the code input
 * and the error text from a root view and writes them into ReferralCodeActivity's fields. Each
 * click-handling view is also kept in a private field here. unbind() first nulls its own target,
 * then the activity's fields, then detaches each listener through those private fields.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.TextViewWithCustomFont;

/**
 * Binds ReferralCodeActivity's views and routes clicks on home_sign_in, tv_explore_sign_in and
 * btn_submit_referral_code to onClick. unbind() may be called only once.
 */
public class ReferralCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null at the start of unbind(), so a later call finds null and throws
     * IllegalStateException.
     */
    private ReferralCodeActivity target;

    /**
     * References that exist only so unbind() can remove each view's click listener.
     */
    private View homeSignInView;
    private View tvExploreSignInView;
    private View btnSubmitReferralCodeView;

    /**
     * Searches the window's decor view, so the activity must call setContentView before binding,
     * as ReferralCodeActivity does in onCreate.
     */
    public ReferralCodeActivity_ViewBinding(ReferralCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener captures it to call onClick.
     */
    public ReferralCodeActivity_ViewBinding(final ReferralCodeActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarReferralCode = Utils.findRequiredViewAsType(source, R.id.toolbarReferralCode, "field 'toolbarReferralCode'", Toolbar.class);
        // A single lookup serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.home_sign_in, "field 'toolbarHome' and method 'onClick'");
        target.toolbarHome = Utils.castView(view, R.id.home_sign_in, "field 'toolbarHome'", ImageView.class);
        homeSignInView = view;
        // The listener holds the activity through target until unbind() removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_explore_sign_in, "field 'toolbarSkip' and method 'onClick'");
        target.toolbarSkip = Utils.castView(view, R.id.tv_explore_sign_in, "field 'toolbarSkip'", TextViewWithCustomFont.class);
        tvExploreSignInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views are stored on the activity. Only the submit button gets a listener,
        // below; for the other two, clearing their fields is all unbind() does.
        target.buttonReferralCode = Utils.findRequiredViewAsType(source, R.id.btn_submit_referral_code, "field 'buttonReferralCode'", ButtonWithCustomFont.class);
        target.etReferralCode = Utils.findRequiredViewAsType(source, R.id.referral_code_input, "field 'etReferralCode'", EditTextWithCustomFontWithOutCross.class);
        target.errorReferralCode = Utils.findRequiredViewAsType(source, R.id.error_referral_code, "field 'errorReferralCode'", TextViewWithCustomFont.class);
        // The submit button's view is also kept here, so unbind() can remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_submit_referral_code, "method 'onClick'");
        btnSubmitReferralCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ReferralCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity code that touches these views after unbind() gets null.
        target.toolbarReferralCode = null;
        target.toolbarHome = null;
        target.toolbarSkip = null;
        target.buttonReferralCode = null;
        target.etReferralCode = null;
        target.errorReferralCode = null;

        // Without these calls, a view that outlives the activity would keep it reachable through
        // its listener and could still call onClick.
        homeSignInView.setOnClickListener(null);
        homeSignInView = null;
        tvExploreSignInView.setOnClickListener(null);
        tvExploreSignInView = null;
        btnSubmitReferralCodeView.setOnClickListener(null);
        btnSubmitReferralCodeView = null;
    }
}
