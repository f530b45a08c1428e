/*
 * Looks up the map screen's views by id under a root view, stores them in MapViewActivity's fields
 * and sends clicks on seven of them to the activity's single onClick(View). Each view that gets a
 * listener is also kept in a private field here, so unbind() can detach it later. unbind() nulls
 * the activity's view fields and its own references, and a second call throws
 * IllegalStateException. Every lookup is a required one, so the layout must contain each bound id
 * with a compatible view type, or construction fails with the description string in the error.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MapViewActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() reads a null here as a sign that the
     * bindings are already cleared.
     */
    private MapViewActivity target;

    /**
     * Views that received a click listener, kept only so unbind() can remove each listener.
     * rlListView and rlFilter are held nowhere else, because the activity has no fields for them.
     */
    private View cdMapVenueInfoView;
    private View imgMapFavouriteView;
    private View tvDistanceView;
    private View mBackView;
    private View mCrossView;
    private View rlListViewView;
    private View rlFilterView;

    /**
     * Searches the window's decor view, so the activity must have called setContentView first, or
     * the required lookups fail.
     */
    public MapViewActivity_ViewBinding(MapViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Accepts any root view to search under; target is final because each anonymous listener below
     * captures it to call onClick.
     */
    public MapViewActivity_ViewBinding(final MapViewActivity target, View source) {
        this.target = target;

        View view;
        // The view is found once, then cast into the field and given the listener, rather than
        // being searched for twice.
        view = Utils.findRequiredView(source, R.id.cdMapVenueInfo, "field 'cdMapVenueInfo' and method 'onClick'");
        target.cdMapVenueInfo = Utils.castView(view, R.id.cdMapVenueInfo, "field 'cdMapVenueInfo'", CardView.class);
        cdMapVenueInfoView = view;
        // DebouncingOnClickListener filters rapid repeated clicks; it passes the clicked view on,
        // so the shared onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without click handling use findRequiredViewAsType, which finds and casts in one
        // call.
        target.imgMapVenueImage = Utils.findRequiredViewAsType(source, R.id.imgMapVenueImage, "field 'imgMapVenueImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.imgMapFavourite, "field 'imgMapFavourite' and method 'onClick'");
        target.imgMapFavourite = Utils.castView(view, R.id.imgMapFavourite, "field 'imgMapFavourite'", ImageView.class);
        imgMapFavouriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.imgPremium = Utils.findRequiredViewAsType(source, R.id.imgPremium, "field 'imgPremium'", ImageView.class);
        target.tvMapVenueTitle = Utils.findRequiredViewAsType(source, R.id.tvMapVenueTitle, "field 'tvMapVenueTitle'", TextViewWithCustomFont.class);
        target.tvMapVenueAddress = Utils.findRequiredViewAsType(source, R.id.tvMapVenueAddress, "field 'tvMapVenueAddress'", TextViewWithCustomFont.class);
        target.imgMapBrandLogo = Utils.findRequiredViewAsType(source, R.id.imgMapBrandLogo, "field 'imgMapBrandLogo'", ImageView.class);
        target.ratingStar = Utils.findRequiredViewAsType(source, R.id.ratingStar, "field 'ratingStar'", MaterialRatingBar.class);
        target.tvMapRatingValue = Utils.findRequiredViewAsType(source, R.id.tvMapRatingValue, "field 'tvMapRatingValue'", TextViewWithCustomFont.class);
        view = Utils.findRequiredView(source, R.id.tvDistance, "field 'tvDistance' and method 'onClick'");
        target.tvDistance = Utils.castView(view, R.id.tvDistance, "field 'tvDistance'", TextViewWithCustomFont.class);
        tvDistanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // filterView is stored as a plain View, so no cast class is given.
        target.filterView = Utils.findRequiredView(source, R.id.filterView, "field 'filterView'");
        target.toolbarSearch = Utils.findRequiredViewAsType(source, R.id.toolbarSearch, "field 'toolbarSearch'", Toolbar.class);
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
        view = Utils.findRequiredView(source, R.id.mCross, "field 'mCross' and method 'onClick'");
        target.mCross = Utils.castView(view, R.id.mCross, "field 'mCross'", ImageView.class);
        mCrossView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutCross = Utils.findRequiredViewAsType(source, R.id.layoutCross, "field 'layoutCross'", LinearLayout.class);
        // Only a method is bound here: the view is found but not stored on the activity, and the
        // private field is its sole reference.
        view = Utils.findRequiredView(source, R.id.rlListView, "method 'onClick'");
        rlListViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlFilter, "method 'onClick'");
        rlFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MapViewActivity target = this.target;
        // A second unbind() stops here, before it could call setOnClickListener on the view fields
        // already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before touching any field marks this binding as spent.
        this.target = null;

        // Dropping these references lets the activity release the layout; activity code that reads
        // them after unbind() gets null.
        target.cdMapVenueInfo = null;
        target.imgMapVenueImage = null;
        target.imgMapFavourite = null;
        target.imgPremium = null;
        target.tvMapVenueTitle = null;
        target.tvMapVenueAddress = null;
        target.imgMapBrandLogo = null;
        target.ratingStar = null;
        target.tvMapRatingValue = null;
        target.tvDistance = null;
        target.filterView = null;
        target.toolbarSearch = null;
        target.tvlocation = null;
        target.tvSearchedKeyword = null;
        target.mBack = null;
        target.mCross = null;
        target.layoutCross = null;

        // Each anonymous listener holds the activity through target, so removing it keeps a view
        // that outlives the activity from keeping it reachable.
        cdMapVenueInfoView.setOnClickListener(null);
        cdMapVenueInfoView = null;
        imgMapFavouriteView.setOnClickListener(null);
        imgMapFavouriteView = null;
        tvDistanceView.setOnClickListener(null);
        tvDistanceView = null;
        mBackView.setOnClickListener(null);
        mBackView = null;
        mCrossView.setOnClickListener(null);
        mCrossView = null;
        rlListViewView.setOnClickListener(null);
        rlListViewView = null;
        rlFilterView.setOnClickListener(null);
        rlFilterView = null;
    }
}
