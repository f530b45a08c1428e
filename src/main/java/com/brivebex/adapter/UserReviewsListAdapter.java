/*
 * Lists review entries in a RecyclerView, where a null entry is drawn as a loading row.
 * isCurrentUserReviewData picks the row style: the user's own reviews show the venue address, and
 * other reviews show the reviewer's identity icon instead. Each row shows the title, the review
 * text when there is any, the overall stars, four amenity ratings and one display date. The date
 * is the later of the rating and review update times. swapData replaces the whole list and rebinds
 * every row.
 */
package com.brivebex.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.pojo.UserReviewsModel;
import com.brivebex.utils.Amenities;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.ViewExtKt;
import com.brivebex.viewholders.LoadingViewHolder;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class UserReviewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shown for each amenity the review gives no rating for.
     */
    private static final String RATING_NOT_AVAILABLE_SYMBOL = "-";
    /**
     * When true, the address is visible and the identity icon is hidden. When false, the opposite
     * holds.
     */
    private boolean isCurrentUserReviewData;
    /**
     * Must not be null, because getItemCount calls size() on it directly. Null entries are loader
     * rows.
     */
    private List<UserReviewsModel> mUserReviewsList;

    public UserReviewsListAdapter(List<UserReviewsModel> userReviewsModels, boolean isCurrentUserReviewData) {
        mUserReviewsList = userReviewsModels;
        this.isCurrentUserReviewData = isCurrentUserReviewData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == Constants.VIEW_TYPE_LOADER) {
            //View is loading view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_progress_layout, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.user_reviews_rounded_item, parent, false);
            viewHolder = new UserReviewsListViewHolder(view);
        }
        return viewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        return mUserReviewsList.get(position) != null ? 0 : Constants.VIEW_TYPE_LOADER; // 1 is loader
    }

    /**
     * The adapter keeps the new list itself, so later changes the caller makes to it appear on the
     * next bind.
     */
    public void swapData(List<UserReviewsModel> newList) {
        this.mUserReviewsList = newList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType picks the holder type by this same null check, so the casts below depend
        // on it. A loader's spinner is made indeterminate at any position.
        final UserReviewsModel userReviewsModel = mUserReviewsList.get(position);
        if (userReviewsModel != null) {
            UserReviewsListViewHolder viewHolder = (UserReviewsListViewHolder) holder;
            viewHolder.address.setVisibility(isCurrentUserReviewData ? View.VISIBLE : View.GONE);
            viewHolder.ivHowImIdentify.setVisibility(isCurrentUserReviewData ? View.GONE : View.VISIBLE);

            // Loading identify image
            if (!isCurrentUserReviewData) {
                // An empty or null image path falls back to a fixed drawable.
                if (!TextUtils.isEmpty(userReviewsModel.getGetAroundPrimaryImage())) {
                    ViewExtKt.loadGetAroundIdentityCircularIcon(viewHolder.ivHowImIdentify, userReviewsModel.getGetAroundPrimaryImage());
                } else {
                    viewHolder.ivHowImIdentify.setImageResource(R.drawable.ic_aminities_power_wheel_chair);
                }
            }

            viewHolder.title.setText(userReviewsModel.getName());
            viewHolder.address.setText(userReviewsModel.getAddress());
            // An empty or null review text hides the description, so rows without text collapse.
            if (!TextUtils.isEmpty(userReviewsModel.getReviews())) {
                viewHolder.description.setVisibility(View.VISIBLE);
                viewHolder.description.setText(userReviewsModel.getReviews());
            } else {
                viewHolder.description.setVisibility(View.GONE);
            }
            drawRating(userReviewsModel, viewHolder);
            // Display Updated date
            viewHolder.date.setText(Helpers.getInstance().formatDateTime(getDateString(userReviewsModel)));
        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    private void drawRating(UserReviewsModel userReviewsModel, UserReviewsListViewHolder viewHolder) {
        // Amenity ratings are drawn only when an overall rating exists. A null overall rating
        // hides the star block, the divider and the amenity views.
        if (userReviewsModel.getRatings() != null) {
            viewHolder.useRatingStar.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(userReviewsModel.getRatings())));
            // The label shows the rounded value as a Float string. For example, a rounded value of
            // 4.5 reads "4.5", and 4 reads "4.0".
            viewHolder.tvRate.setText(String.valueOf(Float.valueOf(Helpers.getInstance().getRoundedValue(userReviewsModel.getRatings()))));
            viewHolder.layoutUseRatingStar.setVisibility(View.VISIBLE);
            // A null or empty amenity list hides both the divider and the amenity block, while the
            // stars stay visible.
            if (userReviewsModel.getAmenityRatings() != null && !userReviewsModel.getAmenityRatings().isEmpty()) {
                drawAmenities(userReviewsModel, viewHolder);
                viewHolder.viewDivider.setVisibility(View.VISIBLE);
                viewHolder.llRatings.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewDivider.setVisibility(View.GONE);
                viewHolder.llRatings.setVisibility(View.GONE);
            }
        } else {
            viewHolder.layoutUseRatingStar.setVisibility(View.GONE);
            viewHolder.viewDivider.setVisibility(View.GONE);
            viewHolder.llRatings.setVisibility(View.GONE);
        }
    }

    private void drawAmenities(UserReviewsModel userReviewsModel, UserReviewsListViewHolder viewHolder) {
        // Holders are recycled, so resetting first makes amenities missing from this review show
        // "-" and an empty icon instead of the previous row's values.
        resetAllAmenities(viewHolder);
        // Each rating is compared against four Amenities ids. Ratings that match none are ignored,
        // and if an id appears twice the later entry wins.
        for (int i = 0; i < userReviewsModel.getAmenityRatings().size(); i++) {
            if (userReviewsModel.getAmenityRatings().get(i).getPlaceAttributeId() == Amenities.ENTRANCE.getValue()) {
                viewHolder.tvRatingEntrance.setText(String.valueOf(userReviewsModel.getAmenityRatings().get(i).getIntRating()));
                viewHolder.ivRatingEntrance.setImageResource(R.drawable.ic_rating_filled);
            }
            if (userReviewsModel.getAmenityRatings().get(i).getPlaceAttributeId() == Amenities.BATHROOM.getValue()) {
                viewHolder.tvRatingBathroom.setText(String.valueOf(userReviewsModel.getAmenityRatings().get(i).getIntRating()));
                viewHolder.ivRatingBathroom.setImageResource(R.drawable.ic_rating_filled);
            }
            if (userReviewsModel.getAmenityRatings().get(i).getPlaceAttributeId() == Amenities.PARKING.getValue()) {
                viewHolder.tvRatingParking.setText(String.valueOf(userReviewsModel.getAmenityRatings().get(i).getIntRating()));
                viewHolder.ivRatingParking.setImageResource(R.drawable.ic_rating_filled);
            }
            if (userReviewsModel.getAmenityRatings().get(i).getPlaceAttributeId() == Amenities.INTERIOR.getValue()) {
                viewHolder.tvRatingInterior.setText(String.valueOf(userReviewsModel.getAmenityRatings().get(i).getIntRating()));
                viewHolder.ivRatingInterior.setImageResource(R.drawable.ic_rating_filled);
            }
        }
    }

    private void resetAllAmenities(UserReviewsListViewHolder viewHolder) {
        viewHolder.ivRatingEntrance.setImageResource(R.drawable.ic_rating_empty);
        viewHolder.ivRatingBathroom.setImageResource(R.drawable.ic_rating_empty);
        viewHolder.ivRatingParking.setImageResource(R.drawable.ic_rating_empty);
        viewHolder.ivRatingInterior.setImageResource(R.drawable.ic_rating_empty);

        viewHolder.tvRatingEntrance.setText(RATING_NOT_AVAILABLE_SYMBOL);
        viewHolder.tvRatingBathroom.setText(RATING_NOT_AVAILABLE_SYMBOL);
        viewHolder.tvRatingParking.setText(RATING_NOT_AVAILABLE_SYMBOL);
        viewHolder.tvRatingInterior.setText(RATING_NOT_AVAILABLE_SYMBOL);
    }

    /**
     * Returns whichever update time is present. When both are present, getGreaterDate chooses
     * between them, and when neither is present the result is "".
     */
    private String getDateString(UserReviewsModel userReviewsModel) {
        String ratingDate = userReviewsModel.getRatingUpdatedAt();
        String reviewDate = userReviewsModel.getReviewsUpdatedAt();

        if (ratingDate == null && reviewDate != null) {
            return reviewDate;
        } else if (ratingDate != null && reviewDate == null) {
            return ratingDate;
        } else if (ratingDate != null && reviewDate != null) {
            return Helpers.getInstance().getGreaterDate(ratingDate, reviewDate);
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null loader entries.
        return mUserReviewsList.size();
    }

    /**
     * Only caches the view lookups that onBindViewHolder and the draw methods fill in.
     */
    public class UserReviewsListViewHolder extends RecyclerView.ViewHolder {
        private TextViewWithCustomFont title;
        private TextViewWithCustomFont address;
        private TextViewWithCustomFont description;
        private TextViewWithCustomFont date;
        private TextViewWithCustomFont tvRate;
        private MaterialRatingBar useRatingStar;
        private ImageView ivHowImIdentify;
        private RelativeLayout layoutUseRatingStar;
        private LinearLayout llRatings;
        private View viewDivider;

        // Amenities TexViews
        private TextViewWithCustomFont tvRatingEntrance;
        private TextViewWithCustomFont tvRatingBathroom;
        private TextViewWithCustomFont tvRatingParking;
        private TextViewWithCustomFont tvRatingInterior;

        // Amenities ImageViews
        private ImageView ivRatingEntrance;
        private ImageView ivRatingBathroom;
        private ImageView ivRatingParking;
        private ImageView ivRatingInterior;

        UserReviewsListViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvVenueTitle);
            address = view.findViewById(R.id.tvVenueAddress);
            description = view.findViewById(R.id.tvReviewDescription);
            date = view.findViewById(R.id.tvReviewDate);
            tvRate = view.findViewById(R.id.tvRate);
            useRatingStar = view.findViewById(R.id.useRatingStar);
            ivHowImIdentify = view.findViewById(R.id.ivHowImIdentify);
            layoutUseRatingStar = view.findViewById(R.id.layoutUseRatingStar);
            llRatings = view.findViewById(R.id.llRatings);
            viewDivider = view.findViewById(R.id.viewDivider);

            // fetch Amenities TexViews
            tvRatingEntrance = view.findViewById(R.id.tvRatingEntrance);
            tvRatingBathroom = view.findViewById(R.id.tvRatingBathroom);
            tvRatingParking = view.findViewById(R.id.tvRatingParking);
            tvRatingInterior = view.findViewById(R.id.tvRatingInterior);

            // fetch Amenities ImageViews
            ivRatingEntrance = view.findViewById(R.id.ivRatingEntrance);
            ivRatingBathroom = view.findViewById(R.id.ivRatingBathroom);
            ivRatingParking = view.findViewById(R.id.ivRatingParking);
            ivRatingInterior = view.findViewById(R.id.ivRatingInterior);

            // Consuming every touch makes the star bar display-only.
            useRatingStar.setOnTouchListener((v, event) -> true);
        }

    }
}
