/*
 * Binds the sign-in screen's views to fields on a SignInActivity and sends its clickable views'
 * taps to that activity's single onClick method. The constructor looks up each view by resource id
 * in a source view tree, stores it in the activity field and, for clickable ones, also keeps the
 * view in a private field here along with a debounced listener. unbind reverses this once: it
 * nulls the activity's fields, then detaches every listener through the private copies. The
 * activity's fields are only usable between construction and unbind.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value is how unbind detects that it
   * already ran.
   */
  private SignInActivity target;

  /**
   * Kept separately from the activity field so unbind can still reach the view to detach its
   * listener after the activity's fields are nulled.
   */
  private View viewToolbarHome;

  private View viewEyeIconLoginPassword;

  private View viewToolbarExplore;

  private View viewForgotPassword;

  private View viewFacebookLogin;

  private View viewGoogleLogin;

  private View viewSignUp;

  private View viewButtonSignIn;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups below will fail.
   */
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Bindings run in source order, and each lookup throws if its view is absent. A missing id
   * therefore stops construction partway, leaving earlier fields set and their listeners attached.
   */
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar is only assigned to a field; no listener is attached, so it needs no private
    // copy for unbind.
    target.toolbarSignIn = Utils.findRequiredViewAsType(source, R.id.toolbarSignIn, "field 'toolbarSignIn'", Toolbar.class);
    // findRequiredView throws IllegalStateException naming the field and method when the id is not
    // found; castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.home_sign_in, "field 'toolbarHome' and method 'onClick'");
    target.toolbarHome = Utils.castView(view, R.id.home_sign_in, "field 'toolbarHome'", ImageView.class);
    viewToolbarHome = view;
    // Every clickable view calls the same target.onClick(v), so the activity must tell them apart
    // by v's id. DebouncingOnClickListener drops repeat clicks that arrive before its reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEyeIconLoginPassword, "field 'imgEyeIconLoginPassword' and method 'onClick'");
    target.imgEyeIconLoginPassword = Utils.castView(view, R.id.imgEyeIconLoginPassword, "field 'imgEyeIconLoginPassword'", ImageView.class);
    viewEyeIconLoginPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_explore_sign_in, "field 'toolbarExplore' and method 'onClick'");
    target.toolbarExplore = Utils.castView(view, R.id.tv_explore_sign_in, "field 'toolbarExplore'", TextViewWithCustomFont.class);
    viewToolbarExplore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two inputs and their error labels are assigned without listeners; handling their text is
    // left to the activity.
    target.etLoginEmail = Utils.findRequiredViewAsType(source, R.id.login_email_input, "field 'etLoginEmail'", EditTextWithCustomFontWithOutCross.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.etLoginPassword, "field 'etLoginPassword'", EditTextWithCustomFontWithOutCross.class);
    target.errorLoginEmail = Utils.findRequiredViewAsType(source, R.id.errorLoginEmail, "field 'errorLoginEmail'", TextViewWithCustomFont.class);
    target.errorLoginPassword = Utils.findRequiredViewAsType(source, R.id.tvErrorLoginPassword, "field 'errorLoginPassword'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, R.id.tvSignInForgotPassword, "field 'signinForgotPassword' and method 'onClick'");
    target.signinForgotPassword = Utils.castView(view, R.id.tvSignInForgotPassword, "field 'signinForgotPassword'", TextViewWithCustomFont.class);
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlFacebook, "field 'facebookLogin' and method 'onClick'");
    target.facebookLogin = Utils.castView(view, R.id.rlFacebook, "field 'facebookLogin'", RelativeLayout.class);
    viewFacebookLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlGoogle, "field 'googleLogin' and method 'onClick'");
    target.googleLogin = Utils.castView(view, R.id.rlGoogle, "field 'googleLogin'", RelativeLayout.class);
    viewGoogleLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.short_link_to_sign_up, "field 'signUp' and method 'onClick'");
    target.signUp = Utils.castView(view, R.id.short_link_to_sign_up, "field 'signUp'", TextViewWithCustomFont.class);
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "field 'buttonSignIn' and method 'onClick'");
    target.buttonSignIn = Utils.castView(view, R.id.btn_sign_in, "field 'buttonSignIn'", ButtonWithCustomFont.class);
    viewButtonSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second call, or any call after construction failed to set target, throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below so the guard above rejects later calls even if one of the
    // steps below throws.
    this.target = null;

    // The local copy of target is used here because the field was already nulled.
    target.toolbarSignIn = null;
    target.toolbarHome = null;
    target.imgEyeIconLoginPassword = null;
    target.toolbarExplore = null;
    target.etLoginEmail = null;
    target.etLoginPassword = null;
    target.errorLoginEmail = null;
    target.errorLoginPassword = null;
    target.signinForgotPassword = null;
    target.facebookLogin = null;
    target.googleLogin = null;
    target.signUp = null;
    target.buttonSignIn = null;

    // Each anonymous listener captures the activity, so leaving it on the view would keep the
    // activity reachable through the view tree.
    viewToolbarHome.setOnClickListener(null);
    viewToolbarHome = null;
    viewEyeIconLoginPassword.setOnClickListener(null);
    viewEyeIconLoginPassword = null;
    viewToolbarExplore.setOnClickListener(null);
    viewToolbarExplore = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewFacebookLogin.setOnClickListener(null);
    viewFacebookLogin = null;
    viewGoogleLogin.setOnClickListener(null);
    viewGoogleLogin = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewButtonSignIn.setOnClickListener(null);
    viewButtonSignIn = null;
  }
}
