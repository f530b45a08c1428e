/*
 * Wires a NotificationsFragment's views into its fields and routes taps on the clear-all view to
 * its onClick(View), following ButterKnife's Unbinder contract. The constructor looks up each view
 * and assigns it. Only tvDone gets a listener, and it is kept in a field so unbind() can remove
 * the listener. unbind() clears the fields and may run only once.
 */
package com.brivebex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.custom_views.TextViewWithCustomFont;
import com.iaccessapp.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  /**
   * Kept only so unbind() can detach the listener; the fragment sees the same view as tvReset.
   */
  private View tvDoneView;

  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewWithCustomFont.class);
    target.home = Utils.findRequiredViewAsType(source, com.facebook.R.id.home, "field 'home'", ImageView.class);
    target.rvNotificationsList = Utils.findRequiredViewAsType(source, com.brivebex.R.id.rvNotificationsList, "field 'rvNotificationsList'", RecyclerView.class);
    target.vfNotification = Utils.findRequiredViewAsType(source, com.brivebex.R.id.vfNotification, "field 'vfNotification'", ViewFlipper.class);
    // The id is tvDone but the field is tvReset, so lookup errors name tvReset.
    view = Utils.findRequiredView(source, com.brivebex.R.id.tvDone, "field 'tvReset' and method 'onClick'");
    target.tvReset = Utils.castView(view, com.brivebex.R.id.tvDone, "field 'tvReset'", TextViewWithCustomFont.class);
    tvDoneView = view;
    // Debounced, so a quick double tap on clear-all sends one delete-all request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNotificationHeader = Utils.findRequiredViewAsType(source, com.brivebex.R.id.tvNotificationHeader, "field 'tvNotificationHeader'", TextViewWithCustomFont.class);
    target.progressLoadMore = Utils.findRequiredViewAsType(source, com.brivebex.R.id.progressLoadMore, "field 'progressLoadMore'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    // A second unbind throws here; NotificationsFragment guards only against a null unbinder, not
    // a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.home = null;
    target.rvNotificationsList = null;
    target.vfNotification = null;
    target.tvReset = null;
    target.tvNotificationHeader = null;
    target.progressLoadMore = null;

    // The listener's anonymous class holds the fragment, so removing it lets the fragment be
    // released with its view.
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
