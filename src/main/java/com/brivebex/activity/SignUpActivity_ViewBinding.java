/*
 * Binds the sign-up screen's views to fields on a SignUpActivity and routes taps on its clickable
 * views to that activity's onClick. The constructor resolves each id within a source view tree and
 * assigns the typed view to the activity. For views that take clicks, it also keeps the view in a
 * private field and attaches a debounced listener that forwards to onClick. unbind may run only
 * once: it clears the activity's fields and then removes each listener through the retained views.
 * Inputs, error labels, spinners and the other switch views are bound without listeners.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to reject repeated
   * calls.
   */
  private SignUpActivity target;

  /**
   * Each of these private views matches one listener attached below. They remain reachable here
   * after the activity's own fields are cleared, which is what lets unbind remove the listeners.
   */
  private View viewToolbarHome;

  private View viewEyeIconPassword;

  private View viewEyeIconConfirmPassword;

  private View viewToolbarExplore;

  private View viewFacebookLogin;

  private View viewGoogleLogin;

  private View viewSwitchView;

  private View viewGetAround;

  private View viewButtonSignUp;

  /**
   * Searches from the window's decor view, so the layout must be inflated into the activity before
   * this runs.
   */
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom, and any required view that is missing or of the wrong type throws
   * immediately. Views bound before that point keep their fields and listeners.
   */
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Assigned only; the toolbar gets no click listener here.
    target.toolbarSignUp = Utils.findRequiredViewAsType(source, R.id.toolbarSignUp, "field 'toolbarSignUp'", Toolbar.class);
    // Uses the same home_sign_in id as the sign-in binding, so this layout must contain a view
    // with that id for construction to succeed.
    view = Utils.findRequiredView(source, R.id.home_sign_in, "field 'toolbarHome' and method 'onClick'");
    target.toolbarHome = Utils.castView(view, R.id.home_sign_in, "field 'toolbarHome'", ImageView.class);
    viewToolbarHome = view;
    // All listeners forward to target.onClick, so one method in the activity must branch on the
    // clicked view's id to handle home, eye icons, explore, social logins, switch frame,
    // get-around and the sign-up button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The password and confirm-password eye icons are separate views, each with its own listener
    // and its own retained copy.
    view = Utils.findRequiredView(source, R.id.imgEyeIconPasswordSignUp, "field 'imgEyeIconPasswordSignUp' and method 'onClick'");
    target.imgEyeIconPasswordSignUp = Utils.castView(view, R.id.imgEyeIconPasswordSignUp, "field 'imgEyeIconPasswordSignUp'", ImageView.class);
    viewEyeIconPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // castView checks the found view against ImageView and throws with the field description if it
    // is another type.
    view = Utils.findRequiredView(source, R.id.imgEyeIconConfirmPasswordSignUp, "field 'imgEyeIconConfirmPasswordSignUp' and method 'onClick'");
    target.imgEyeIconConfirmPasswordSignUp = Utils.castView(view, R.id.imgEyeIconConfirmPasswordSignUp, "field 'imgEyeIconConfirmPasswordSignUp'", ImageView.class);
    viewEyeIconConfirmPassword = view;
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
    // These inputs and error labels get only field assignments; reading and validating them is
    // left to the activity.
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.signup_first_name_input, "field 'etFirstName'", EditTextWithCustomFontWithOutCross.class);
    target.etLastname = Utils.findRequiredViewAsType(source, R.id.signup_last_name_input, "field 'etLastname'", EditTextWithCustomFontWithOutCross.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.signup_email_input, "field 'etEmail'", EditTextWithCustomFontWithOutCross.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etSignupPassword, "field 'etPassword'", EditTextWithCustomFontWithOutCross.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etSignupConfirmPassword, "field 'etConfirmPassword'", EditTextWithCustomFontWithOutCross.class);
    target.etReferralCode = Utils.findRequiredViewAsType(source, R.id.referral_code_input, "field 'etReferralCode'", EditTextWithCustomFontWithOutCross.class);
    target.errorFirstName = Utils.findRequiredViewAsType(source, R.id.error_signup_first_name, "field 'errorFirstName'", TextViewWithCustomFont.class);
    target.errorLastName = Utils.findRequiredViewAsType(source, R.id.error_signup_last_name, "field 'errorLastName'", TextViewWithCustomFont.class);
    target.errorEmail = Utils.findRequiredViewAsType(source, R.id.error_signup_email, "field 'errorEmail'", TextViewWithCustomFont.class);
    target.errorPassword = Utils.findRequiredViewAsType(source, R.id.tvErrorSignupPassword, "field 'errorPassword'", TextViewWithCustomFont.class);
    target.errorConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tvErrorSignupConfirmPassword, "field 'errorConfirmPassword'", TextViewWithCustomFont.class);
    target.errorChooseGetAround = Utils.findRequiredViewAsType(source, R.id.tvErrorSignupGetAround, "field 'errorChooseGetAround'", TextViewWithCustomFont.class);
    target.errorReferralCode = Utils.findRequiredViewAsType(source, R.id.error_referral_code, "field 'errorReferralCode'", TextViewWithCustomFont.class);
    // switchView itself is not clickable here; taps are taken by the surrounding flSwitchView
    // frame bound below.
    target.switchView = Utils.findRequiredViewAsType(source, R.id.sign_up_switch, "field 'switchView'", SwitchView.class);
    target.getAroundSpinner = Utils.findRequiredViewAsType(source, R.id.signup_get_around_spinner, "field 'getAroundSpinner'", Spinner.class);
    target.tvTermsAndCondition = Utils.findRequiredViewAsType(source, R.id.tvTermsAndCondition, "field 'tvTermsAndCondition'", TextViewWithCustomFont.class);
    // The frame's click goes to onClick with the frame as v, not with the inner switchView, so the
    // activity must check the frame's id.
    view = Utils.findRequiredView(source, R.id.flSwitchView, "field 'flSwitchView' and method 'onClick'");
    target.flSwitchView = Utils.castView(view, R.id.flSwitchView, "field 'flSwitchView'", FrameLayout.class);
    viewSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two switch views are bound without listeners, so any toggling for them must come from
    // the views themselves or from the activity.
    target.svBrandAmbassador = Utils.findRequiredViewAsType(source, R.id.svBrandAmbassador, "field 'svBrandAmbassador'", SwitchView.class);
    target.svEmailSubscription = Utils.findRequiredViewAsType(source, R.id.svEmailSubscription, "field 'svEmailSubscription'", SwitchView.class);
    // tvGetAround is clickable while getAroundSpinner above is only assigned, so taps on the text
    // label reach onClick.
    view = Utils.findRequiredView(source, R.id.tvGetAround, "field 'tvGetAround' and method 'onClick'");
    target.tvGetAround = Utils.castView(view, R.id.tvGetAround, "field 'tvGetAround'", TextViewWithCustomFont.class);
    viewGetAround = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last binding; a failure here still leaves every earlier listener attached to the view tree.
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'buttonSignUp' and method 'onClick'");
    target.buttonSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'buttonSignUp'", ButtonWithCustomFont.class);
    viewButtonSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // Throws on a second call, so callers must pair exactly one unbind with each constructed
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before clearing fields, so a later call fails the guard even if a step below throws.
    this.target = null;

    // Clears every field the constructor set, including the ones without listeners, using the
    // local copy of target.
    target.toolbarSignUp = null;
    target.toolbarHome = null;
    target.imgEyeIconPasswordSignUp = null;
    target.imgEyeIconConfirmPasswordSignUp = null;
    target.toolbarExplore = null;
    target.facebookLogin = null;
    target.googleLogin = null;
    target.etFirstName = null;
    target.etLastname = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.etReferralCode = null;
    target.errorFirstName = null;
    target.errorLastName = null;
    target.errorEmail = null;
    target.errorPassword = null;
    target.errorConfirmPassword = null;
    target.errorChooseGetAround = null;
    target.errorReferralCode = null;
    target.switchView = null;
    target.getAroundSpinner = null;
    target.tvTermsAndCondition = null;
    target.flSwitchView = null;
    target.svBrandAmbassador = null;
    target.svEmailSubscription = null;
    target.tvGetAround = null;
    target.buttonSignUp = null;

    // Each listener holds the activity through its captured target, so it must be removed from the
    // view as well as the reference dropped. Otherwise the view would keep the activity reachable.
    viewToolbarHome.setOnClickListener(null);
    viewToolbarHome = null;
    viewEyeIconPassword.setOnClickListener(null);
    viewEyeIconPassword = null;
    viewEyeIconConfirmPassword.setOnClickListener(null);
    viewEyeIconConfirmPassword = null;
    viewToolbarExplore.setOnClickListener(null);
    viewToolbarExplore = null;
    viewFacebookLogin.setOnClickListener(null);
    viewFacebookLogin = null;
    viewGoogleLogin.setOnClickListener(null);
    viewGoogleLogin = null;
    viewSwitchView.setOnClickListener(null);
    viewSwitchView = null;
    viewGetAround.setOnClickListener(null);
    viewGetAround = null;
    // Clears the last retained view, so no reference to the activity or its views remains in this
    // binding.
    viewButtonSignUp.setOnClickListener(null);
    viewButtonSignUp = null;
  }
}
