/*
 * Binds ten views of the search-places screen to fields of SearchPlacesActivity, and clears them
 * later. A constructor looks up each view by layout id under a root view and stores it in the
 * activity's field. unbind then sets every one of those fields to null and detaches the target, so
 * each binding can be unbound only once.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.EditTextWithCustomFont;
import com.brivebex.custom_views.TextViewWithCustomFont;

public final class SearchPlacesActivity_ViewBinding implements Unbinder {
  private SearchPlacesActivity target;

  /**
   * Uses the window's decor view as the lookup root, so it must run after the activity's content
   * view is set, or the required lookups fail.
   */
  public SearchPlacesActivity_ViewBinding(SearchPlacesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchPlacesActivity_ViewBinding(SearchPlacesActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type. Fields and ids are paired as written, not by name: etSearchLocation takes
    // et_search_place, and vfLocationList takes llNotificationListParentLayout.
    target.etSearchLocation = Utils.findRequiredViewAsType(source, R.id.et_search_place, "field 'etSearchLocation'", EditTextWithCustomFont.class);
    target.etSearchCityZipLocation = Utils.findRequiredViewAsType(source, R.id.et_search_location, "field 'etSearchCityZipLocation'", EditTextWithCustomFont.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextViewWithCustomFont.class);
    target.noResultFound = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'noResultFound'", TextViewWithCustomFont.class);
    target.rvAutoComplete = Utils.findRequiredViewAsType(source, R.id.rvAutoComplete, "field 'rvAutoComplete'", RecyclerView.class);
    target.vfLocationList = Utils.findRequiredViewAsType(source, R.id.llNotificationListParentLayout, "field 'vfLocationList'", ViewFlipper.class);
    target.llRecentSearchTitle = Utils.findRequiredViewAsType(source, R.id.llTitleRecentSearch, "field 'llRecentSearchTitle'", LinearLayout.class);
    target.llEmptySearchScreen = Utils.findRequiredViewAsType(source, R.id.llEmptySearchScreen, "field 'llEmptySearchScreen'", LinearLayout.class);
    target.llCurrentLocation = Utils.findRequiredViewAsType(source, R.id.llCurrentLocation, "field 'llCurrentLocation'", LinearLayout.class);
    // Every field assigned above is reset to null in unbind, so a view added here needs a matching
    // line there.
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tvSearch, "field 'tvSearch'", TextViewWithCustomFont.class);
  }

  @Override
  public void unbind() {
    SearchPlacesActivity target = this.target;
    // Clearing target before the fields means a second call reaches this check and throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchLocation = null;
    target.etSearchCityZipLocation = null;
    target.tvCancel = null;
    target.noResultFound = null;
    target.rvAutoComplete = null;
    target.vfLocationList = null;
    target.llRecentSearchTitle = null;
    target.llEmptySearchScreen = null;
    target.llCurrentLocation = null;
    target.tvSearch = null;
  }
}
