/*
 * Wires a favourites screen's views into the matching fields of a FavoritesFragment and routes
 * taps to it, using ButterKnife's Unbinder contract. The constructor looks up every view under the
 * given root and assigns it. Four clickable views get listeners that all call the fragment's
 * single onClick(View), so that method must tell the views apart by id. The constructor keeps
 * those four views in fields so that unbind() can detach their listeners later. unbind() may run
 * only once; a second call throws.
 */
package com.brivebex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.EditTextWithCustomFont;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  /**
   * Kept only so unbind() can remove this view's click listener; the fragment's toolbarSearch
   * field refers to the same view.
   */
  private View imgSearchView;

  private View tvCancelView;

  private View rlFilterViewView;

  private View tvSearchView;

  public FavoritesFragment_ViewBinding(final FavoritesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent under source or the
    // view is not of the given class; the quoted text names the field in that message.
    target.toolbarFavouriteList = Utils.findRequiredViewAsType(source, R.id.toolbarFavouriteList, "field 'toolbarFavouriteList'", Toolbar.class);
    target.rvFavouriteList = Utils.findRequiredViewAsType(source, R.id.rvFavouriteList, "field 'rvFavouriteList'", RecyclerView.class);
    target.vfFavouriteList = Utils.findRequiredViewAsType(source, R.id.vfFavouriteList, "field 'vfFavouriteList'", ViewFlipper.class);
    // Ids here come from three R classes (this package's, com.iaccessapp's and com.facebook's), so
    // each view must exist under whichever id that class resolves to.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'tvTitle'", TextViewWithCustomFont.class);
    target.home = Utils.findRequiredViewAsType(source, com.facebook.R.id.home, "field 'home'", ImageView.class);
    // One lookup serves both the field and the click listener, so the message names both the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'toolbarSearch' and method 'onClick'");
    target.toolbarSearch = Utils.castView(view, R.id.imgSearch, "field 'toolbarSearch'", ImageView.class);
    imgSearchView = view;
    // The debouncing listener ignores a tap that arrives before clicks are re-enabled on the main
    // thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vfToolbar = Utils.findRequiredViewAsType(source, R.id.vfToolbar, "field 'vfToolbar'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextViewWithCustomFont.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_place, "field 'etSearch'", EditTextWithCustomFont.class);
    target.filterView = Utils.findRequiredView(source, R.id.filterView, "field 'filterView'");
    view = Utils.findRequiredView(source, R.id.rlFilterView, "field 'rlFilterView' and method 'onClick'");
    // rlFilterView is assigned the raw View with no castView step, so its field must be declared
    // as View or a supertype of it.
    target.rlFilterView = view;
    rlFilterViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onClick'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextViewWithCustomFont.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // this.target is null only after an earlier unbind, so a second call fails here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarFavouriteList = null;
    target.rvFavouriteList = null;
    target.vfFavouriteList = null;
    target.tvTitle = null;
    target.home = null;
    target.toolbarSearch = null;
    target.vfToolbar = null;
    target.tvCancel = null;
    target.etSearch = null;
    target.filterView = null;
    target.rlFilterView = null;
    target.tvSearch = null;

    // Each listener's anonymous class holds the fragment as target, so clearing the listeners
    // stops these views from keeping the fragment reachable.
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    rlFilterViewView.setOnClickListener(null);
    rlFilterViewView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
