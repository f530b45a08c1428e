/*
 * Binds ChangePasswordActivity's views and click handling to a root view. The constructor looks up
 * each required view by id and stores it in the activity's fields. For the five clickable views
 * (toolbar home, the three eye icons and the change button) it installs a debounced listener that
 * forwards to target.onClick. It keeps those five views in its own fields so that unbind can
 * detach their listeners. unbind clears everything and may run only once; a second call throws
 * IllegalStateException.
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

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private ChangePasswordActivity target;

  /**
   * This field and the four below keep the clickable views so unbind can remove their listeners
   * after the activity's fields are cleared.
   */
  private View view7f080134;

  private View view7f080155;

  private View view7f080157;

  private View view7f080153;

  private View view7f080082;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Views are searched from the whole window, so the layout must already be set on the activity,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarChangePassword = Utils.findRequiredViewAsType(source, R.id.toolbarChangePassword, "field 'toolbarChangePassword'", Toolbar.class);
    // The home id is taken from com.facebook.R rather than the app's R, so the layout must use
    // that same id.
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "field 'toolbarHome' and method 'onClick'");
    target.toolbarHome = Utils.castView(view, com.facebook.R.id.home, "field 'toolbarHome'", ImageView.class);
    view7f080134 = view;
    // All five listeners forward to the same target.onClick, which must tell the views apart by
    // id; the debouncing listener suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEyeIconExistingPassword, "field 'imgEyeIconExistingPassword' and method 'onClick'");
    target.imgEyeIconExistingPassword = Utils.castView(view, R.id.imgEyeIconExistingPassword, "field 'imgEyeIconExistingPassword'", ImageView.class);
    view7f080155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEyeIconNewPassword, "field 'imgEyeIconNewPassword' and method 'onClick'");
    target.imgEyeIconNewPassword = Utils.castView(view, R.id.imgEyeIconNewPassword, "field 'imgEyeIconNewPassword'", ImageView.class);
    view7f080157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEyeIconConfirmNewPassword, "field 'imgEyeIconConfirmNewPassword' and method 'onClick'");
    target.imgEyeIconConfirmNewPassword = Utils.castView(view, R.id.imgEyeIconConfirmNewPassword, "field 'imgEyeIconConfirmNewPassword'", ImageView.class);
    view7f080153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title id comes from com.iaccessapp.R, not com.brivebex.R.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'toolbarTitle'", TextViewWithCustomFont.class);
    // The three password fields and their error labels are plain bindings with no listeners, so
    // unbind only nulls them.
    target.etExistingPassword = Utils.findRequiredViewAsType(source, R.id.etExistingPassword, "field 'etExistingPassword'", EditTextWithCustomFontWithOutCross.class);
    target.etNewPasswordChangePassword = Utils.findRequiredViewAsType(source, R.id.etNewPasswordChangePassword, "field 'etNewPasswordChangePassword'", EditTextWithCustomFontWithOutCross.class);
    target.etConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmNewPassword, "field 'etConfirmNewPassword'", EditTextWithCustomFontWithOutCross.class);
    target.errorExistingPassword = Utils.findRequiredViewAsType(source, R.id.tvErrorExistingPassword, "field 'errorExistingPassword'", TextViewWithCustomFont.class);
    target.errorNewPassword = Utils.findRequiredViewAsType(source, R.id.tvErrorNewPassword, "field 'errorNewPassword'", TextViewWithCustomFont.class);
    target.errorConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.tvErrorConfirmNewPassword, "field 'errorConfirmNewPassword'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, R.id.btn_Change_password, "field 'buttonChangePassword' and method 'onClick'");
    target.buttonChangePassword = Utils.castView(view, R.id.btn_Change_password, "field 'buttonChangePassword'", ButtonWithCustomFont.class);
    view7f080082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // The target is cleared before the fields, so even a failure below leaves the binding marked
    // as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarChangePassword = null;
    target.toolbarHome = null;
    target.imgEyeIconExistingPassword = null;
    target.imgEyeIconNewPassword = null;
    target.imgEyeIconConfirmNewPassword = null;
    target.toolbarTitle = null;
    target.etExistingPassword = null;
    target.etNewPasswordChangePassword = null;
    target.etConfirmNewPassword = null;
    target.errorExistingPassword = null;
    target.errorNewPassword = null;
    target.errorConfirmNewPassword = null;
    target.buttonChangePassword = null;

    // Removing each listener drops the anonymous classes that hold a reference to the activity.
    view7f080134.setOnClickListener(null);
    view7f080134 = null;
    view7f080155.setOnClickListener(null);
    view7f080155 = null;
    view7f080157.setOnClickListener(null);
    view7f080157 = null;
    view7f080153.setOnClickListener(null);
    view7f080153 = null;
    view7f080082.setOnClickListener(null);
    view7f080082 = null;
  }
}
