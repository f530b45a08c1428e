/*
 * Shows the user's favourite venues in a RecyclerView, where a null list entry is drawn as a
 * loading row. Each venue row shows its image, average rating, premium badge and distance from
 * mLocation. Tapping a row opens the venue detail screen for a result, and tapping the distance
 * opens directions. Tapping the heart asks for confirmation and then sends a remove request, with
 * the row's holder as the API callback. On success the favourite is removed from the shared list
 * and from local storage, and the listener is told. mContext is cast to Activity, BaseActivity and
 * HomeActivity along these paths, so it must be such an activity.
 */
package com.brivebex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brivebex.R;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.callback_interface.CallbackListener;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.pojo.user.DataFavourite;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.MyBounceInterpolator;
import com.brivebex.utils.SharedPrefHelper;
import com.brivebex.viewholders.LoadingViewHolder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class UserFavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The adapter keeps the caller's list reference, so removals in onSuccess also change the
     * caller's list. Null entries stand for loader rows.
     */
    private ArrayList<DataFavourite> mFavouriteList;
    /**
     * Used as the origin for the distance text and passed to the detail screen. showDirections may
     * replace it with a location built from the saved preference, and later binds then use that
     * location.
     */
    private Location mLocation;
    private final CallbackListener callbackListener;
    /**
     * Collects the subscriptions returned by each remove request.
     */
    private CompositeDisposable disposables;
    
    public UserFavouriteAdapter(Context context, ArrayList<DataFavourite> favouriteList, 
                               Location location, CallbackListener callbackListener) {
        this.mContext = context;
        this.mFavouriteList = favouriteList;
        this.mLocation = location;
        disposables = new CompositeDisposable();
        this.callbackListener = callbackListener;
    }
    
    @Override
    public int getItemViewType(int position) {
        // getItemViewType returns type 0 for a venue and the loader type for a null entry.
        // onCreateViewHolder picks the layout from this, so the two checks must stay in step.
        return mFavouriteList.get(position) != null ? 0 : Constants.VIEW_TYPE_LOADER; // 1 is loader
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == Constants.VIEW_TYPE_LOADER) {
            //View is loading view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_progress_layout, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_detail_list_item, parent, false);
            viewHolder = new UserFavouriteViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders skip venue binding. Only a loader in the last position has its spinner
        // set to indeterminate.
        if(holder instanceof UserFavouriteViewHolder){
            UserFavouriteViewHolder viewHolder = (UserFavouriteViewHolder) holder;
            final DataFavourite dataFavourite = mFavouriteList.get(position);
            if (dataFavourite != null) {
                viewHolder.imgCategoryBrand.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (dataFavourite.getImage() != null) {
                    // Loads at an override size of 1000 px, caches on disk with
                    // DiskCacheStrategy.ALL, and shows the default background both while loading
                    // and on error.
                    Glide.with(mContext).load(dataFavourite.getImage()).apply(new RequestOptions()
                            .override(1000)
                            .placeholder(R.drawable.category_defualt_listitem_bg)
                            .error(R.drawable.category_defualt_listitem_bg)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(viewHolder.imgCategoryBrand);
                } else {
                    // Clearing first cancels any load still pending from the recycled row, so an
                    // earlier image cannot arrive in this row after the default is set.
                    Glide.with(mContext).clear(viewHolder.imgCategoryBrand);
                    Glide.with(mContext).load(R.drawable.category_defualt_listitem_bg).into(viewHolder.imgCategoryBrand);
                }
                // The heart is always shown filled, because every entry here is already a
                // favourite.
                viewHolder.imgFavourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_tab_filled_icn));
                viewHolder.tvCategoryTitle.setText(dataFavourite.getName());
                viewHolder.tvCategoryAddress.setText(dataFavourite.getAddress());
                if (dataFavourite.getAvgRate() != null) {
                    // The rounded average sets the stars. The numeric label is shown only when the
                    // average is above zero. A zero average leaves empty stars and an INVISIBLE
                    // label that still keeps its space.
                    viewHolder.ratingBar.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(dataFavourite.getAvgRate())));
                    if (Double.valueOf(dataFavourite.getAvgRate()) > 0) {
                        viewHolder.tvRating.setText(String.valueOf(Helpers.getInstance().getRoundedValue(dataFavourite.getAvgRate())));
                        viewHolder.tvRating.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvRating.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.ratingBar.setRating(Float.valueOf(0));
                    viewHolder.tvRating.setVisibility(View.INVISIBLE);
                }
                // A null premium flag leaves the badge as the recycled view had it. Only a value
                // of 1 shows the badge, and any other value hides it.
                if (dataFavourite.getIs_premium() != null) {
                    if (dataFavourite.getIs_premium() == 1) {
                        viewHolder.imgPremium.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.imgPremium.setVisibility(View.GONE);
                    }
                }
                // Distance and its click listener are set only when both coordinates are
                // non-empty, and mLocation must then be non-null; otherwise both are cleared. Both
                // values are parsed as doubles, for example "40.7" becomes 40.7.
                if (!TextUtils.isEmpty(dataFavourite.getLatitude()) && !TextUtils.isEmpty(dataFavourite.getLongitude())) {
                    viewHolder.tvDistance.setText(Helpers.getInstance().getDistanceInMiles(mLocation.getLatitude(), mLocation.getLongitude(),
                            Double.valueOf(dataFavourite.getLatitude()), Double.valueOf(dataFavourite.getLongitude())));
                    viewHolder.tvDistance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures this row's favourite, so a later tap uses its
                            // coordinates even after the holder is rebound.
                            showDirections(dataFavourite.getLatitude(),
                                    dataFavourite.getLongitude());
                        }
                    });
                } else {
                    // Clearing both the text and the listener stops a recycled row from keeping
                    // the previous venue's distance or directions.
                    viewHolder.tvDistance.setText("");
                    viewHolder.tvDistance.setOnClickListener(null);
                }
            }
        }else{
            if (position == mFavouriteList.size() - 1) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }
    }

    private void navigateToDetailScreen(String googlePlaceId) {
        if (Helpers.getInstance().isNetworkAvailable(mContext)) {
            Intent detailScreenIntent = new Intent(mContext, VenueDetailActivity.class);
            detailScreenIntent.putExtra("google_place_id", googlePlaceId);
            detailScreenIntent.putExtra("EXTRA_DATA", mLocation);
            ((Activity) mContext).startActivityForResult(detailScreenIntent, Constants.UPDATE_FAV_UNFAV_STATE);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFavouriteList == null ? 0 : mFavouriteList.size();
    }

    /**
     * Each holder is also the API callback for its own remove request. The favourite is kept when
     * the request is sent, so the callbacks act on that row even if the holder has been rebound
     * since.
     */
    public class UserFavouriteViewHolder extends RecyclerView.ViewHolder implements ApiCallback {
        private ImageView imgCategoryBrand;
        private ImageView imgFavourite;
        private ImageView imgPremium;
        private TextViewWithCustomFont tvCategoryTitle;
        private TextViewWithCustomFont tvCategoryAddress;
        private MaterialRatingBar ratingBar;
        private TextViewWithCustomFont tvRating;
        private TextViewWithCustomFont tvDistance;
        /**
         * Set just before a remove request is sent and read in onSuccess. A second request from
         * the same holder overwrites it before the first one completes.
         */
        private DataFavourite removing;

        private UserFavouriteViewHolder(View itemView) {
            super(itemView);
            imgCategoryBrand = itemView.findViewById(R.id.imgCategoryBrand);
            imgFavourite = itemView.findViewById(R.id.imgFavourite);
            imgPremium = itemView.findViewById(R.id.imgPremium);
            tvCategoryTitle = itemView.findViewById(R.id.tvCategoryTitle);
            tvCategoryAddress = itemView.findViewById(R.id.tvCategoryAddress);
            ratingBar = itemView.findViewById(R.id.rating_star);
            // Consuming every touch makes the rating bar display-only.
            ratingBar.setOnTouchListener((v, event) -> true);
            tvRating = itemView.findViewById(R.id.tvRatingValue);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            // The place id is read from the list at the holder's current adapter position when the
            // tap happens. The request code UPDATE_FAV_UNFAV_STATE lets the host activity react to
            // changes made on the detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helpers.getInstance().isNetworkAvailable(mContext)) {
                        Intent detailScreenIntent = new Intent(mContext, VenueDetailActivity.class);
                        detailScreenIntent.putExtra("google_place_id", mFavouriteList.get(getAdapterPosition()).getGooglePlaceId());
                        detailScreenIntent.putExtra("EXTRA_DATA", mLocation);
                        ((Activity) mContext).startActivityForResult(detailScreenIntent, Constants.UPDATE_FAV_UNFAV_STATE);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            imgFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button dismisses the dialog and, when online, sends the remove
                    // request and plays the heart bounce. removeFromFavourite checks the network
                    // again. The offline branch casts mContext to HomeActivity.
                    AlertDialog.Builder builder = Helpers.getInstance().displaySettingAlert(mContext,
                            mContext.getString(R.string.app_name),
                            mContext.getString(R.string.are_you_sure_you_want_to_remove_favorite),
                            R.string.ok,
                            (dialog, which) -> {
                                dialog.dismiss();
                                if (Helpers.getInstance().isNetworkAvailable(mContext)) {
                                    removeFromFavourite();
                                    imgFavourite.startAnimation(MyBounceInterpolator.getHeartAnimation(mContext));
                                } else {
                                    ((HomeActivity) mContext).showToast(mContext.getString(R.string.network_alert_string));
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }

        /**
         * Shows the server message and hides the progress indicator opened by removeFromFavourite.
         */
        @Override
        public void onFailure(Constants.API_TYPE apiType, @Nullable String msg) {
            ((BaseActivity) mContext).showToast(msg);
            ((BaseActivity) mContext).dismissProgress();
            switch (apiType) {

            }
        }

        @Override
        public void onSuccess(Constants.API_TYPE apiType, Object response) {
            ((BaseActivity) mContext).dismissProgress();
            switch (apiType) {

                case API_REMOVE_FROM_FAVOURITE:
                    // The favourite whose removal was requested, wherever it sits in the list now.
                    String googlePlaceId = removing.getGooglePlaceId();
                    mFavouriteList.remove(removing);
                    // A full rebind is used because every row after the removed one moves up a
                    // position.
                    notifyDataSetChanged();
                    // The place id was read before the list removal, so the local store is cleared
                    // for the same venue.
                    UserController.getInstance().removeFavouritesData(googlePlaceId);
                    // The listener is optional. When it is present, it receives true after each
                    // successful removal.
                    if (callbackListener != null) {
                        callbackListener.onCallback(true);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Only hides the progress indicator. Nothing else is done here on logout.
         */
        @Override
        public void onLogout() {
            ((BaseActivity) mContext).dismissProgress();
        }

        /**
         * Shows progress before the request. onSuccess, onFailure or onLogout then hides it. The
         * auth token comes from the "AuthToken" preference and is null when that preference is
         * absent.
         */
        private void removeFromFavourite() {
            if (Helpers.getInstance().isNetworkAvailable(mContext)) {
                ((BaseActivity) mContext).showProgress();
                disposables.add(ApiManager.INSTANCE.removeFromFavourite(mContext, this,
                        SharedPrefHelper.getPref(mContext, "AuthToken", null),
                        getStringObjectHashMapUnFavourite()));
            } else {
                ((BaseActivity) mContext).showToast(mContext.getString(R.string.network_alert_string));
            }
        }

        private HashMap<String, Object> getStringObjectHashMapUnFavourite() {
            HashMap<String, Object> params = new HashMap<>();
            // The body carries only the google_place_id of this holder's row at the time of the
            // call, which is kept for the callbacks.
            removing = mFavouriteList.get(getAdapterPosition());
            params.put("google_place_id", removing.getGooglePlaceId());
            return params;
        }
    }

    /**
     * Prefers the saved "CurrentLocationLatLong" preference over mLocation, skipping it when it is
     * empty or "0.0,0.0". For example, "12.5,77.3" becomes latitude 12.5 and longitude 77.3, and
     * replaces mLocation for the rest of the adapter's life.
     */
    public void showDirections(String latitude, String longitude) {
        String latLong= SharedPrefHelper.getPref(mContext, "CurrentLocationLatLong", "");

        if (!TextUtils.isEmpty(latLong) && !latLong.equals("0.0,0.0")) {
            mLocation=new Location("");
            mLocation.setLatitude(Double.valueOf(latLong.split(",")[0]));
            mLocation.setLongitude(Double.valueOf(latLong.split(",")[1]));
        }
        // saddr is the start point, from mLocation, and daddr is the venue, passed as the raw
        // coordinate strings.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + mLocation.getLatitude() + "," + mLocation.getLongitude() + "&daddr=" + latitude + "," + longitude));
        // Naming the class sends the intent to that maps activity, instead of letting the system
        // pick a handler.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        mContext.startActivity(intent);
    }
}
