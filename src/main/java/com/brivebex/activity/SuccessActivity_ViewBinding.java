/*
 * Binds SuccessActivity's header, content, continue and resend views from the given root and sends
 * clicks on the last two to the activity's onClick. Those two views are kept in private fields so
 * unbind can detach their listeners after nulling the four activity fields; a second unbind throws
 * IllegalStateException.
 */
package com.brivebex.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class SuccessActivity_ViewBinding implements Unbinder {
    private SuccessActivity target;

    private View view7f0a02ed;

    private View view7f0a02ee;

    /**
     * Searches the whole window's decor view, so it must run after the activity's content view is
     * set.
     */
    public SuccessActivity_ViewBinding(SuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SuccessActivity_ViewBinding(final SuccessActivity target, View source) {
        this.target = target;

        View view;
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextViewWithCustomFont.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextViewWithCustomFont.class);
        // The continue button's id comes from com.iaccessapp.R, the same R class SuccessActivity's
        // onClick switch uses for it; the other ids come from com.brivebex.R.
        view = Utils.findRequiredView(source, com.iaccessapp.R.id.btnContinue, "field 'btnContinue' and method 'onClick'");
        target.btnContinue = Utils.castView(view, com.iaccessapp.R.id.btnContinue, "field 'btnContinue'", TextViewWithCustomFont.class);
        view7f0a02ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnResendVerificationEmail, "field 'btnResend' and method 'onClick'");
        target.btnResend = Utils.castView(view, R.id.btnResendVerificationEmail, "field 'btnResend'", TextViewWithCustomFont.class);
        view7f0a02ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SuccessActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.tvHeader = null;
        target.tvContent = null;
        target.btnContinue = null;
        target.btnResend = null;

        // Detaching the listeners drops the anonymous listeners that hold target.
        view7f0a02ed.setOnClickListener(null);
        view7f0a02ed = null;
        view7f0a02ee.setOnClickListener(null);
        view7f0a02ee = null;
    }
}
