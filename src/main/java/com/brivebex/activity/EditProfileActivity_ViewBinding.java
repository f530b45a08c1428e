/*
 * Looks up each required view of the edit-profile layout inside a source view and assigns it to
 * the matching field of an EditProfileActivity. A missing id or a view of the wrong type throws at
 * once, naming the field. The home icon and the done text get debounced click listeners that both
 * forward to the activity's single onClick, which must tell them apart by view id. Both clicked
 * views are kept in fields so that unbind can detach their listeners; unbind clears every bound
 * field and can run only once.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.SwitchView;
import com.brivebex.custom_views.TextViewWithCustomFont;

/**
 * Binds the views of EditProfileActivity onto its fields and routes home and done to its onClick.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the null is how a second unbind is detected.
   */
  private EditProfileActivity target;

  /**
   * Kept only so that unbind can remove the listener from the home view.
   */
  private View view7f0a0160;

  /**
   * Kept only so that unbind can remove the listener from the done view.
   */
  private View view7f0a0330;

  /**
   * Binds against the activity's decor view, so the activity must have called setContentView first
   * or every lookup fails.
   */
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view that contains these ids; fields are looked up in the order listed,
   * and the first missing one stops the binding.
   */
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarEditProfile = Utils.findRequiredViewAsType(source, R.id.toolbarEditProfile, "field 'toolbarEditProfile'", Toolbar.class);
    // The description names both the field and onClick, so the error for a missing view shows
    // which binding needed it.
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "field 'toolbarHome' and method 'onClick'");
    target.toolbarHome = Utils.castView(view, com.facebook.R.id.home, "field 'toolbarHome'", ImageView.class);
    view7f0a0160 = view;
    // A debounced listener ignores a click that arrives while an earlier one is still being
    // handled, so a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'title'", TextViewWithCustomFont.class);
    // The done view becomes updateProfile, and its clicks take the same onClick path as home.
    view = Utils.findRequiredView(source, R.id.tvDone, "field 'updateProfile' and method 'onClick'");
    target.updateProfile = Utils.castView(view, R.id.tvDone, "field 'updateProfile'", TextViewWithCustomFont.class);
    view7f0a0330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.edit_profile_first_name_input, "field 'etFirstName'", EditTextWithCustomFontWithOutCross.class);
    target.etLastname = Utils.findRequiredViewAsType(source, R.id.edit_profile_last_name_input, "field 'etLastname'", EditTextWithCustomFontWithOutCross.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.edit_profile_email_input, "field 'etEmail'", EditTextWithCustomFontWithOutCross.class);
    target.tvEmailSubscription = Utils.findRequiredViewAsType(source, R.id.tvEmailSubscription, "field 'tvEmailSubscription'", TextViewWithCustomFont.class);
    target.svEmailSubscription = Utils.findRequiredViewAsType(source, R.id.svEmailSubscription, "field 'svEmailSubscription'", SwitchView.class);
    target.tvBrandAmbassador = Utils.findRequiredViewAsType(source, R.id.tvBrandAmbassador, "field 'tvBrandAmbassador'", TextViewWithCustomFont.class);
    target.svBrandAmbassador = Utils.findRequiredViewAsType(source, R.id.svBrandAmbassador, "field 'svBrandAmbassador'", SwitchView.class);
    target.getAroundSpinner = Utils.findRequiredViewAsType(source, R.id.edit_profile_get_around_spinner, "field 'getAroundSpinner'", Spinner.class);
    target.tvGetAround = Utils.findRequiredViewAsType(source, R.id.tvGetAround, "field 'tvGetAround'", TextViewWithCustomFont.class);
    target.errorFirstName = Utils.findRequiredViewAsType(source, R.id.error_edit_profile_first_name, "field 'errorFirstName'", TextViewWithCustomFont.class);
    target.errorLastName = Utils.findRequiredViewAsType(source, R.id.error_edit_profile_last_name, "field 'errorLastName'", TextViewWithCustomFont.class);
    target.errorEmail = Utils.findRequiredViewAsType(source, R.id.error_edit_profile_email, "field 'errorEmail'", TextViewWithCustomFont.class);
    target.errorChooseGetAround = Utils.findRequiredViewAsType(source, R.id.error_edit_profile_get_around, "field 'errorChooseGetAround'", TextViewWithCustomFont.class);
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarEditProfile = null;
    target.toolbarHome = null;
    target.title = null;
    target.updateProfile = null;
    target.etFirstName = null;
    target.etLastname = null;
    target.etEmail = null;
    target.tvEmailSubscription = null;
    target.svEmailSubscription = null;
    target.tvBrandAmbassador = null;
    target.svBrandAmbassador = null;
    target.getAroundSpinner = null;
    target.tvGetAround = null;
    target.errorFirstName = null;
    target.errorLastName = null;
    target.errorEmail = null;
    target.errorChooseGetAround = null;

    // Removing the listeners drops the views' references to the anonymous classes, which in turn
    // hold the activity.
    view7f0a0160.setOnClickListener(null);
    view7f0a0160 = null;
    view7f0a0330.setOnClickListener(null);
    view7f0a0330 = null;
  }
}
