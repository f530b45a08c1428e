/*
 * Wires a ProfileFragment to the views of its inflated layout under the ButterKnife Unbinder
 * contract. The constructor looks up each required view by id in source, casts it to the type the
 * fragment's field expects and stores it there. Seven clickable views also get a debouncing
 * listener that forwards each tap to the fragment's single onClick(View). Those seven views are
 * kept in this object's own fields so that unbind(), which may run only once, can detach their
 * listeners and null both them and the fragment's view fields.
 */
package com.brivebex.fragment;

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

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind(); a null value marks the bindings as already cleared.
     */
    private ProfileFragment target;

    /**
     * Plain View references to the clickable views, kept solely so unbind() can remove their
     * listeners; imgEditView is the only one with no matching fragment field.
     */
    private View imgProfileView;
    private View imgUserProfileEditIconView;
    private View iconCopyView;
    private View iconShareView;
    private View tvViewAllReviewView;
    private View rlViewActivityView;
    private View imgEditView;

    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the description string when the id is
        // absent from source or the view is not a RecyclerView, so a layout mismatch surfaces here
        // at bind time rather than as a later null.
        target.rvProfileReviewList = Utils.findRequiredViewAsType(source, R.id.rvProfileReviewList, "field 'rvProfileReviewList'", RecyclerView.class);
        target.vfProfile = Utils.findRequiredViewAsType(source, R.id.vfProfile, "field 'vfProfile'", ViewFlipper.class);
        // This id resolves through com.iaccessapp.R, while the other ids in this class use
        // com.brivebex.R.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'tvToolbarTitle'", TextViewWithCustomFont.class);
        // Reused for every clickable view, since each needs both a typed fragment field and an
        // untyped reference for its listener.
        View view;
        // The lookup and the cast are split so the same uncast view can be stored in
        // imgProfileView and given a listener after the field is set.
        view = Utils.findRequiredView(source, R.id.imgProfile, "field 'profileImage' and method 'onClick'");
        target.profileImage = Utils.castView(view, R.id.imgProfile, "field 'profileImage'", ImageView.class);
        imgProfileView = view;
        // DebouncingOnClickListener ignores further taps that arrive before it re-enables itself,
        // so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the constructor's target parameter, not this.target, so the callback never
                // sees the null that unbind() writes; unbind() removes the listener instead.
                target.onClick(p0);
            }
        });
        target.ivGetAroundIcon = Utils.findRequiredViewAsType(source, R.id.ivGetAroundIcon, "field 'ivGetAroundIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.imgUserProfileEditIcon, "field 'imgUserProfileEditIcon' and method 'onClick'");
        target.imgUserProfileEditIcon = Utils.castView(view, R.id.imgUserProfileEditIcon, "field 'imgUserProfileEditIcon'", ImageView.class);
        imgUserProfileEditIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Every listener here passes the tapped view itself to the same onClick, so the view
        // passed is the only thing that differs between a copy tap and a share tap.
        view = Utils.findRequiredView(source, R.id.icon_Copy, "field 'icon_Copy' and method 'onClick'");
        target.icon_Copy = Utils.castView(view, R.id.icon_Copy, "field 'icon_Copy'", ImageView.class);
        iconCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_Share, "field 'icon_Share' and method 'onClick'");
        target.icon_Share = Utils.castView(view, R.id.icon_Share, "field 'icon_Share'", ImageView.class);
        iconShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.profileUserName = Utils.findRequiredViewAsType(source, R.id.tvProfileUserName, "field 'profileUserName'", TextViewWithCustomFont.class);
        target.userEmail = Utils.findRequiredViewAsType(source, R.id.tvUserEmail, "field 'userEmail'", TextViewWithCustomFont.class);
        target.venueDistance = Utils.findRequiredViewAsType(source, R.id.tvVenueDistance, "field 'venueDistance'", TextViewWithCustomFont.class);
        target.tvUserReferralCode = Utils.findRequiredViewAsType(source, R.id.tvUserReferralCode, "field 'tvUserReferralCode'", TextViewWithCustomFont.class);
        view = Utils.findRequiredView(source, R.id.tvViewAllReview, "field 'tvViewAllReview' and method 'onClick'");
        target.tvViewAllReview = Utils.castView(view, R.id.tvViewAllReview, "field 'tvViewAllReview'", TextViewWithCustomFont.class);
        tvViewAllReviewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.referralCodeHeader = Utils.findRequiredViewAsType(source, R.id.referralCodeHeader, "field 'referralCodeHeader'", RelativeLayout.class);
        target.referrelCodeContainer = Utils.findRequiredViewAsType(source, R.id.referrelCodeContainer, "field 'referrelCodeContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rlViewActivity, "field 'rlViewActivity' and method 'onClick'");
        target.rlViewActivity = Utils.castView(view, R.id.rlViewActivity, "field 'rlViewActivity'", RelativeLayout.class);
        rlViewActivityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivBrandAmbassadorIcon = Utils.findRequiredViewAsType(source, R.id.ivBrandAmbassadorIcon, "field 'ivBrandAmbassadorIcon'", ImageView.class);
        // imgEdit gets a listener but no fragment field, so imgEditView holds the only reference
        // to it.
        view = Utils.findRequiredView(source, R.id.imgEdit, "method 'onClick'");
        imgEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared so the fields below can still be
        // reached; a second call finds null and throws IllegalStateException.
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing all seventeen view fields stops the fragment from holding views after its
        // layout is gone; any later use of them in the fragment finds null.
        target.rvProfileReviewList = null;
        target.vfProfile = null;
        target.tvToolbarTitle = null;
        target.profileImage = null;
        target.ivGetAroundIcon = null;
        target.imgUserProfileEditIcon = null;
        target.icon_Copy = null;
        target.icon_Share = null;
        target.profileUserName = null;
        target.userEmail = null;
        target.venueDistance = null;
        target.tvUserReferralCode = null;
        target.tvViewAllReview = null;
        target.referralCodeHeader = null;
        target.referrelCodeContainer = null;
        target.rlViewActivity = null;
        target.ivBrandAmbassadorIcon = null;

        // Each listener is detached before its reference is dropped, so a tap after unbinding no
        // longer reaches the fragment.
        imgProfileView.setOnClickListener(null);
        imgProfileView = null;
        imgUserProfileEditIconView.setOnClickListener(null);
        imgUserProfileEditIconView = null;
        iconCopyView.setOnClickListener(null);
        iconCopyView = null;
        iconShareView.setOnClickListener(null);
        iconShareView = null;
        tvViewAllReviewView.setOnClickListener(null);
        tvViewAllReviewView = null;
        rlViewActivityView.setOnClickListener(null);
        rlViewActivityView = null;
        imgEditView.setOnClickListener(null);
        imgEditView = null;
    }
}
