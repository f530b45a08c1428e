/*
 * Connects a DashBoardFragment to its inflated layout. The constructor finds each required view
 * and stores it on the fragment. It also routes clicks on the see-all row and the search container
 * to the fragment's onClick through debouncing listeners. unbind reverses this work and may run
 * once per binding.
 */
package com.brivebex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;

public class DashBoardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the binding as already released.
   */
  private DashBoardFragment target;

  /**
   * Kept only so unbind can detach the click listener; the fragment's field holds the same view
   * cast to LinearLayout.
   */
  private View llSeeAllView;

  /**
   * This container has no field on the fragment, so this reference is the only handle unbind has
   * to remove its listener.
   */
  private View llSearchContainerView;

  public DashBoardFragment_ViewBinding(final DashBoardFragment target, View source) {
    this.target = target;

    View view;
    target.rvDashboardCategories = Utils.findRequiredViewAsType(source, R.id.rvDashboardCategories, "field 'rvDashboardCategories'", RecyclerView.class);
    target.vfCategories = Utils.findRequiredViewAsType(source, R.id.vfCategories, "field 'vfCategories'", ViewFlipper.class);
    // The description string goes into the exception ButterKnife raises when the id is missing
    // from the layout, naming both the field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.llSeeAll, "field 'llSeeAll' and method 'onClick'");
    target.llSeeAll = Utils.castView(view, R.id.llSeeAll, "field 'llSeeAll'", LinearLayout.class);
    llSeeAllView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlSearchBox = Utils.findRequiredViewAsType(source, R.id.rlSearchBox, "field 'rlSearchBox'", RelativeLayout.class);
    target.activeSessionParent = Utils.findRequiredViewAsType(source, R.id.activeSessionParent, "field 'activeSessionParent'", ViewGroup.class);
    target.tvZoneNumber = Utils.findRequiredViewAsType(source, R.id.tvZoneNumber, "field 'tvZoneNumber'", AppCompatTextView.class);
    target.tvReferenceValue = Utils.findRequiredViewAsType(source, R.id.tvReferenceValue, "field 'tvReferenceValue'", AppCompatTextView.class);
    target.tvSessionEndOnDate = Utils.findRequiredViewAsType(source, R.id.tvSessionEndOnDate, "field 'tvSessionEndOnDate'", AppCompatTextView.class);
    target.tvSessionEndOnTime = Utils.findRequiredViewAsType(source, R.id.tvSessionEndOnTime, "field 'tvSessionEndOnTime'", AppCompatTextView.class);
    target.btnAddTime = Utils.findRequiredViewAsType(source, R.id.btnAddTime, "field 'btnAddTime'", AppCompatButton.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btnStop, "field 'btnStop'", AppCompatButton.class);
    target.referenceIdParent = Utils.findRequiredViewAsType(source, R.id.referenceIdParent, "field 'referenceIdParent'", LinearLayout.class);
    // Looked up only for its click; no field on the fragment receives this view.
    view = Utils.findRequiredView(source, R.id.llSearchContainer, "method 'onClick'");
    llSearchContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DashBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets makes any later unbind fail at the check above.
    this.target = null;

    target.rvDashboardCategories = null;
    target.vfCategories = null;
    target.llSeeAll = null;
    target.rlSearchBox = null;
    target.activeSessionParent = null;
    target.tvZoneNumber = null;
    target.tvReferenceValue = null;
    target.tvSessionEndOnDate = null;
    target.tvSessionEndOnTime = null;
    target.btnAddTime = null;
    target.btnStop = null;
    target.referenceIdParent = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, so these views no
    // longer call into it.
    llSeeAllView.setOnClickListener(null);
    llSeeAllView = null;
    llSearchContainerView.setOnClickListener(null);
    llSearchContainerView = null;
  }
}
