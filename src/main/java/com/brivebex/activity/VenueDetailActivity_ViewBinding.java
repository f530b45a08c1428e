/*
 * Connects a venue detail screen's activity fields to the views in its window and routes the
 * clicks of eleven views to the activity's single onClick(View) method, which has to tell them
 * apart by view. The constructor looks up each view by id under a root view, casts it to the
 * field's type and stores it on the activity. For each clickable view it also keeps the raw view
 * in a field of this object. unbind() then reverses this: it nulls the activity's view fields and
 * removes each stored click listener, and it may run only once per binding.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.TextViewWithCustomFont;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class VenueDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); null afterwards, which is how a second unbind() call
   * is detected.
   */
  private VenueDetailActivity target;

  /**
   * Each clickable view is kept here so unbind() can still remove its listener after the matching
   * activity field has been nulled.
   */
  private View llWebsiteView;
  private View tvTotalReviewView;
  private View homeView;
  private View tvRateNowView;
  private View imgToolbarFavouriteView;
  private View btnVenueDetailSubmitView;
  private View imgFavouriteView;
  private View llMakeCallView;
  private View shareView;
  private View imgshareView;
  private View llGetDirectionView;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be
   * set, or every required lookup fails.
   */
  public VenueDetailActivity_ViewBinding(VenueDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The quoted description passed with each lookup is only used in the exception message when that
   * view is missing or has the wrong type.
   */
  public VenueDetailActivity_ViewBinding(final VenueDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is absent under source or the
    // view is not of the given class. A failure stops binding partway, so fields bound earlier in
    // this constructor stay set on the activity.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.cordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.imgVenue = Utils.findRequiredViewAsType(source, R.id.imgVenue, "field 'imgVenue'", ImageView.class);
    target.toolbarWithOneTextButton = Utils.findRequiredViewAsType(source, R.id.toolbarWithOneTextButton, "field 'toolbarWithOneTextButton'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etWriteReview = Utils.findRequiredViewAsType(source, R.id.etWriteReview, "field 'etWriteReview'", TextView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    target.venueRating = Utils.findRequiredViewAsType(source, R.id.venueRating, "field 'venueRating'", MaterialRatingBar.class);
    target.googleRating = Utils.findRequiredViewAsType(source, R.id.googleRating, "field 'googleRating'", MaterialRatingBar.class);
    target.ratingInterior = Utils.findRequiredViewAsType(source, R.id.ratingInterior, "field 'ratingInterior'", MaterialRatingBar.class);
    target.ratingParking = Utils.findRequiredViewAsType(source, R.id.ratingParking, "field 'ratingParking'", MaterialRatingBar.class);
    target.ratingBathroom = Utils.findRequiredViewAsType(source, R.id.ratingBathroom, "field 'ratingBathroom'", MaterialRatingBar.class);
    target.ratingEntrance = Utils.findRequiredViewAsType(source, R.id.ratingEntrance, "field 'ratingEntrance'", MaterialRatingBar.class);
    target.tvVenueTitle = Utils.findRequiredViewAsType(source, R.id.tvVenueTitle, "field 'tvVenueTitle'", TextViewWithCustomFont.class);
    target.tvVenueAddress = Utils.findRequiredViewAsType(source, R.id.tvVenueAddress, "field 'tvVenueAddress'", TextViewWithCustomFont.class);
    // Clickable views are found once as plain Views, then cast for the activity field, then stored
    // locally and given a listener. The cast repeats the type check and throws the same way on a
    // mismatch.
    view = Utils.findRequiredView(source, R.id.llWebsite, "field 'llWebsite' and method 'onClick'");
    target.llWebsite = Utils.castView(view, R.id.llWebsite, "field 'llWebsite'", LinearLayout.class);
    llWebsiteView = view;
    // The debouncing listener drops further clicks on any debounced view until the main thread has
    // run its next posted task, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvVenueTiming = Utils.findRequiredViewAsType(source, R.id.tvVenueTiming, "field 'tvVenueTiming'", TextViewWithCustomFont.class);
    view = Utils.findRequiredView(source, R.id.tvTotalReview, "field 'tvTotalReview' and method 'onClick'");
    target.tvTotalReview = Utils.castView(view, R.id.tvTotalReview, "field 'tvTotalReview'", TextViewWithCustomFont.class);
    tvTotalReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRatingValue = Utils.findRequiredViewAsType(source, R.id.tvRatingValue, "field 'tvRatingValue'", TextViewWithCustomFont.class);
    target.tvVenueDistance = Utils.findRequiredViewAsType(source, R.id.tvVenueDistance, "field 'tvVenueDistance'", TextViewWithCustomFont.class);
    target.tvGoogleRatingValue = Utils.findRequiredViewAsType(source, R.id.tvGoogleRatingValue, "field 'tvGoogleRatingValue'", TextViewWithCustomFont.class);
    // The id comes from another package's R class, but the view is still bound and routed to the
    // same onClick as the rest.
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "field 'home' and method 'onClick'");
    target.home = Utils.castView(view, com.facebook.R.id.home, "field 'home'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvStatusVenue = Utils.findRequiredViewAsType(source, R.id.tvStatusVenue, "field 'tvStatusVenue'", TextViewWithCustomFont.class);
    target.rlEntranceRating = Utils.findRequiredViewAsType(source, R.id.rlEntranceRating, "field 'rlEntranceRating'", RelativeLayout.class);
    target.rlBathRoomRating = Utils.findRequiredViewAsType(source, R.id.rlBathRoomRating, "field 'rlBathRoomRating'", RelativeLayout.class);
    // The rate-now text, the two favourite icons and the submit button below all share the same
    // onClick entry point, so the handler must branch on the clicked view.
    view = Utils.findRequiredView(source, R.id.tvRateNow, "field 'tvRateNow' and method 'onClick'");
    target.tvRateNow = Utils.castView(view, R.id.tvRateNow, "field 'tvRateNow'", TextViewWithCustomFont.class);
    tvRateNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgToolbarFavourite, "field 'imgToolbarFavourite' and method 'onClick'");
    target.imgToolbarFavourite = Utils.castView(view, R.id.imgToolbarFavourite, "field 'imgToolbarFavourite'", ImageView.class);
    imgToolbarFavouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgToolbarIsPremium = Utils.findRequiredViewAsType(source, R.id.imgToolbarIsPremium, "field 'imgToolbarIsPremium'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnVenueDetailSubmit, "field 'btnVenueDetailSubmit' and method 'onClick'");
    target.btnVenueDetailSubmit = Utils.castView(view, R.id.btnVenueDetailSubmit, "field 'btnVenueDetailSubmit'", ButtonWithCustomFont.class);
    btnVenueDetailSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgFavourite, "field 'imgFavourite' and method 'onClick'");
    target.imgFavourite = Utils.castView(view, R.id.imgFavourite, "field 'imgFavourite'", ImageView.class);
    imgFavouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgPremium = Utils.findRequiredViewAsType(source, R.id.imgPremium, "field 'imgPremium'", ImageView.class);
    target.fllDetails = Utils.findRequiredViewAsType(source, R.id.fllDetails, "field 'fllDetails'", FrameLayout.class);
    target.tvCharacterCount = Utils.findRequiredViewAsType(source, R.id.tvCharacterCount, "field 'tvCharacterCount'", TextViewWithCustomFont.class);
    target.llCtaAd = Utils.findRequiredViewAsType(source, R.id.llCtaAd, "field 'llCtaAd'", LinearLayout.class);
    target.tvCtaAds = Utils.findRequiredViewAsType(source, R.id.tvCtaAds, "field 'tvCtaAds'", TextViewWithCustomFont.class);
    target.ivCtaAds = Utils.findRequiredViewAsType(source, R.id.ivCtaAds, "field 'ivCtaAds'", ImageView.class);
    target.parkingLayout = Utils.findRequiredViewAsType(source, R.id.llParking, "field 'parkingLayout'", LinearLayout.class);
    target.btnParking = Utils.findRequiredViewAsType(source, R.id.btnPayPark, "field 'btnParking'", ButtonWithCustomFont.class);
    // This view and the next three have no field on the activity, so the reference kept here is
    // the only one this class holds.
    view = Utils.findRequiredView(source, R.id.llMakeCall, "method 'onClick'");
    llMakeCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgshare, "method 'onClick'");
    imgshareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGetDirection, "method 'onClick'");
    llGetDirectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The activity is read into a local and the field is cleared before any teardown, so a
    // repeated unbind() fails at the null check instead of clearing views twice.
    VenueDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no view references after unbind; the click
    // listeners are removed separately below.
    target.coordinatorLayout = null;
    target.imgVenue = null;
    target.toolbarWithOneTextButton = null;
    target.tvTitle = null;
    target.etWriteReview = null;
    target.scroll = null;
    target.venueRating = null;
    target.googleRating = null;
    target.ratingInterior = null;
    target.ratingParking = null;
    target.ratingBathroom = null;
    target.ratingEntrance = null;
    target.tvVenueTitle = null;
    target.tvVenueAddress = null;
    target.llWebsite = null;
    target.tvVenueTiming = null;
    target.tvTotalReview = null;
    target.tvRatingValue = null;
    target.tvVenueDistance = null;
    target.tvGoogleRatingValue = null;
    target.home = null;
    target.tvStatusVenue = null;
    target.rlEntranceRating = null;
    target.rlBathRoomRating = null;
    target.tvRateNow = null;
    target.imgToolbarFavourite = null;
    target.imgToolbarIsPremium = null;
    target.btnVenueDetailSubmit = null;
    target.imgFavourite = null;
    target.imgPremium = null;
    target.fllDetails = null;
    target.tvCharacterCount = null;
    target.llCtaAd = null;
    target.tvCtaAds = null;
    target.ivCtaAds = null;
    target.parkingLayout = null;
    target.btnParking = null;

    // Listeners are removed through the stored views because the activity fields were just
    // cleared. Without this step, the views would keep calling back into the activity.
    llWebsiteView.setOnClickListener(null);
    llWebsiteView = null;
    tvTotalReviewView.setOnClickListener(null);
    tvTotalReviewView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    tvRateNowView.setOnClickListener(null);
    tvRateNowView = null;
    imgToolbarFavouriteView.setOnClickListener(null);
    imgToolbarFavouriteView = null;
    btnVenueDetailSubmitView.setOnClickListener(null);
    btnVenueDetailSubmitView = null;
    imgFavouriteView.setOnClickListener(null);
    imgFavouriteView = null;
    // These four views exist only in this object, so this is the sole place their listeners are
    // removed.
    llMakeCallView.setOnClickListener(null);
    llMakeCallView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    imgshareView.setOnClickListener(null);
    imgshareView = null;
    llGetDirectionView.setOnClickListener(null);
    llGetDirectionView = null;
  }
}
