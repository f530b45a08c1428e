/*
 * Binds the forgot-password screen's views to fields of a ForgotPasswordActivity and sends clicks
 * on the home icon and the submit button to its onClick. The constructor looks up every view under
 * one root and assigns the fields. It keeps the two clickable views so that unbind can later
 * detach their listeners. unbind clears the activity's view fields and those listeners, so the
 * views no longer call back into it, and it may run only once.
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

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View view7f080136;

  private View view7f080083;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or holds a view of another type, and
    // the error message quotes the field description.
    target.toolbarForgotPassword = Utils.findRequiredViewAsType(source, R.id.toolbarForgotPassword, "field 'toolbarForgotPassword'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.home_sign_in, "field 'toolbarHome' and method 'onClick'");
    target.toolbarHome = Utils.castView(view, R.id.home_sign_in, "field 'toolbarHome'", ImageView.class);
    view7f080136 = view;
    // The debouncing listener lets only one of several clicks in quick succession reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarExplore = Utils.findRequiredViewAsType(source, R.id.tv_explore_sign_in, "field 'toolbarExplore'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, R.id.btn_forgot_password, "field 'buttonForgotPassword' and method 'onClick'");
    target.buttonForgotPassword = Utils.castView(view, R.id.btn_forgot_password, "field 'buttonForgotPassword'", ButtonWithCustomFont.class);
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.signup_email_forgot_password_input, "field 'etEmail'", EditTextWithCustomFontWithOutCross.class);
    target.errorEmail = Utils.findRequiredViewAsType(source, R.id.error_forgot_passowrd_email, "field 'errorEmail'", TextViewWithCustomFont.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind call fails here rather than touching the fields of an activity that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarForgotPassword = null;
    target.toolbarHome = null;
    target.toolbarExplore = null;
    target.buttonForgotPassword = null;
    target.etEmail = null;
    target.errorEmail = null;

    view7f080136.setOnClickListener(null);
    view7f080136 = null;
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
  }
}
