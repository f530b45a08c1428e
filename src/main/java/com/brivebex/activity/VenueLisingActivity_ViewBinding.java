/*
 * Binds the fields of a venue listing screen's activity to views in its window and sends the
 * clicks of seven views to the activity's onClick(View). The constructor finds, casts and stores
 * each view, and it keeps each clickable view in a local field so its listener can be removed
 * later. unbind() nulls the activity's fields, then removes those listeners, and throws if the
 * bindings were already cleared.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;

public final class VenueLisingActivity_ViewBinding implements Unbinder {
  private VenueLisingActivity target;

  /**
   * The last two fields belong to views that have no matching field on the activity; the rest
   * mirror clickable activity fields.
   */
  private View toolbarHomeView;
  private View toolbarSearchView;
  private View llSettingUIView;
  private View mKeywordSearchToolbarLayoutView;
  private View mBackView;
  private View rlFilterLayout;
  private View rlMapViewLayout;

  /**
   * Searches the whole window from its decor view, so the activity's content must be set before
   * this runs.
   */
  public VenueLisingActivity_ViewBinding(VenueLisingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VenueLisingActivity_ViewBinding(final VenueLisingActivity target, View source) {
    this.target = target;

    View view;
    target.rvCategoriesDetailList = Utils.findRequiredViewAsType(source, R.id.rvCategoriesDetailList, "field 'rvCategoriesDetailList'", RecyclerView.class);
    target.vfCategoriesDetail = Utils.findRequiredViewAsType(source, R.id.vfCategoriesDetail, "field 'vfCategoriesDetail'", ViewFlipper.class);
    // Here the title is expected to be the custom-font text view; any other view type under that
    // id makes the cast throw IllegalStateException.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'tvTitle'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "field 'toolbarHome' and method 'onClick'");
    target.toolbarHome = Utils.castView(view, com.facebook.R.id.home, "field 'toolbarHome'", ImageView.class);
    toolbarHomeView = view;
    // The debounced listener ignores repeat taps until the main thread's next posted task, across
    // all debounced views, before onClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'toolbarSearch' and method 'onClick'");
    target.toolbarSearch = Utils.castView(view, R.id.imgSearch, "field 'toolbarSearch'", ImageView.class);
    toolbarSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSettingUI, "field 'llSettingUI' and method 'onClick'");
    target.llSettingUI = Utils.castView(view, R.id.llSettingUI, "field 'llSettingUI'", LinearLayout.class);
    llSettingUIView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSettingMessage = Utils.findRequiredViewAsType(source, R.id.tvSettingMessage, "field 'tvSettingMessage'", TextViewWithCustomFont.class);
    target.llMapFilterContainer = Utils.findRequiredViewAsType(source, R.id.llMapFilterContainer, "field 'llMapFilterContainer'", LinearLayout.class);
    // The lookup has no cast, so any view type under this id is accepted.
    target.filterView = Utils.findRequiredView(source, R.id.filterView, "field 'filterView'");
    // The search toolbar layout and the back icon below both go to the same onClick, which has to
    // tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.mKeywordSearchToolbarLayout, "field 'mKeywordSearchToolbarLayout' and method 'onClick'");
    target.mKeywordSearchToolbarLayout = Utils.castView(view, R.id.mKeywordSearchToolbarLayout, "field 'mKeywordSearchToolbarLayout'", RelativeLayout.class);
    mKeywordSearchToolbarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarCategoryList = Utils.findRequiredViewAsType(source, R.id.toolbarCategoryList, "field 'toolbarCategoryList'", ViewFlipper.class);
    target.tvlocation = Utils.findRequiredViewAsType(source, R.id.tvlocation, "field 'tvlocation'", TextViewWithCustomFont.class);
    target.tvSearchedKeyword = Utils.findRequiredViewAsType(source, R.id.tvSearchedKeyword, "field 'tvSearchedKeyword'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageView.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The filter and map-view layouts are wired for clicks only, with no activity field.
    view = Utils.findRequiredView(source, R.id.rlFilter, "method 'onClick'");
    rlFilterLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMapView, "method 'onClick'");
    rlMapViewLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a second call throws instead of repeating the teardown.
    VenueLisingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves no view references on the activity; listeners are removed next,
    // through the fields of this object.
    target.rvCategoriesDetailList = null;
    target.vfCategoriesDetail = null;
    target.tvTitle = null;
    target.toolbarHome = null;
    target.toolbarSearch = null;
    target.llSettingUI = null;
    target.tvSettingMessage = null;
    target.llMapFilterContainer = null;
    target.filterView = null;
    target.mKeywordSearchToolbarLayout = null;
    target.toolbarCategoryList = null;
    target.tvlocation = null;
    target.tvSearchedKeyword = null;
    target.mBack = null;

    // Removing each listener stops clicks from reaching an activity whose view fields are now
    // null.
    toolbarHomeView.setOnClickListener(null);
    toolbarHomeView = null;
    toolbarSearchView.setOnClickListener(null);
    toolbarSearchView = null;
    llSettingUIView.setOnClickListener(null);
    llSettingUIView = null;
    mKeywordSearchToolbarLayoutView.setOnClickListener(null);
    mKeywordSearchToolbarLayoutView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
    rlFilterLayout.setOnClickListener(null);
    rlFilterLayout = null;
    rlMapViewLayout.setOnClickListener(null);
    rlMapViewLayout = null;
  }
}
