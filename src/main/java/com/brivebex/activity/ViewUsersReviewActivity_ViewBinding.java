/*
 * Binds the review activity's list, flipper and two text views to its fields and routes clicks on
 * the home view to its onClick, then undoes both in unbind. The one-argument constructor searches
 * the window's decor view, and the two-argument one searches any given root. unbind clears target
 * before anything else, so a second call throws.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class ViewUsersReviewActivity_ViewBinding implements Unbinder {
  private ViewUsersReviewActivity target;

  /**
   * Kept so unbind can detach the listener it installed.
   */
  private View homeView;

  public ViewUsersReviewActivity_ViewBinding(ViewUsersReviewActivity target) {
    // The window must already have a decor view, so binding belongs after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ViewUsersReviewActivity_ViewBinding(final ViewUsersReviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted string names the field in that error.
    target.rvUserReviewsDetailList = Utils.findRequiredViewAsType(source, R.id.rvUserReviewsDetailList, "field 'rvUserReviewsDetailList'", RecyclerView.class);
    target.vfReviewsList = Utils.findRequiredViewAsType(source, R.id.vfReviewsList, "field 'vfReviewsList'", ViewFlipper.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'tvToolbarTitle'", TextViewWithCustomFont.class);
    target.tvTotalReviewsCount = Utils.findRequiredViewAsType(source, R.id.tvTotalReviewsCount, "field 'tvTotalReviewsCount'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "method 'onClick'");
    homeView = view;
    // The debouncing listener filters repeated rapid clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ViewUsersReviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail loudly rather than re-null the fields.
    this.target = null;

    target.rvUserReviewsDetailList = null;
    target.vfReviewsList = null;
    target.tvToolbarTitle = null;
    target.tvTotalReviewsCount = null;

    // Removing the listener drops its reference to the activity.
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
