/*
 * Binds ImageEditActivity's home icon, toolbar action icon, title and zoomable photo view to its
 * fields. Clicks on the two icons go to onClick, which tells them apart by view id. The icons are
 * also kept in private handles so that unbind can detach their listeners after clearing the
 * activity's fields, and a second unbind throws.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class ImageEditActivity_ViewBinding implements Unbinder {
  private ImageEditActivity target;

  private View view7f080134;

  private View view7f080164;

  public ImageEditActivity_ViewBinding(ImageEditActivity target) {
    // Uses the decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
    this.target = target;

    View view;
    // The home view is both stored in a field and given a click handler, so the lookup's
    // description names both uses.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'onClick'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    view7f080134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.brivebex.R.id.imgSearch, "field 'imgSearch' and method 'onClick'");
    target.imgSearch = Utils.castView(view, com.brivebex.R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    view7f080164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'tvTitle'", TextViewWithCustomFont.class);
    // The photo view must be a PhotoView, because the activity turns zoom on and off through it.
    target.imgEditProfile = Utils.findRequiredViewAsType(source, com.brivebex.R.id.imgEditProfile, "field 'imgEditProfile'", PhotoView.class);
  }

  @Override
  public void unbind() {
    ImageEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.imgSearch = null;
    target.tvTitle = null;
    target.imgEditProfile = null;

    view7f080134.setOnClickListener(null);
    view7f080134 = null;
    view7f080164.setOnClickListener(null);
    view7f080164 = null;
  }
}
