/*
 * Shows a list of places mixed with two kinds of native ads, where null entries act as loading
 * rows, and picks each row's layout from the item's runtime type. getItemViewType and
 * onCreateViewHolder share the ViewType numbers, and onBindViewHolder sends each item to
 * displayPlaces, GoogleNativeAdsUtils or populateIAccessNativeAdView. The adapter and its inner
 * holders share one list reference, and the holders read the current item by adapterPosition when
 * they build favourite requests. Viewed IAccessNativeAd items are recorded in mNativeAdsViewMap
 * and mViewedAds, and mViewedAds is persisted as JSON. Ad clicks, favourites and notifications go
 * through ApiManager, and the returned subscriptions are kept in disposables.
 */
package com.brivebex.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.gson.Gson
import com.brivebex.R
import com.brivebex.activity.SignInActivity
import com.brivebex.activity.VenueLisingActivity
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.callback_interface.FavouriteCategoryClickListener
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.db.category.CategoryRealm
import com.brivebex.db.notifications.NotificationsController
import com.brivebex.google_Analytics.GoogleAnalyticsController
import com.brivebex.pojo.AdRequest
import com.brivebex.pojo.AdRequestCombined
import com.brivebex.pojo.IAccessNativeAd
import com.brivebex.pojo.PlacesModel
import com.brivebex.utils.BranchEventManager
import com.brivebex.utils.Constants
import com.brivebex.utils.GoogleNativeAdsUtils
import com.brivebex.utils.Helpers
import com.brivebex.utils.MyBounceInterpolator
import com.brivebex.utils.SharedPrefHelper
import com.brivebex.utils.inflateLayoutAndGetView
import com.brivebex.utils.loadRoundedCornerImage
import com.brivebex.utils.loadURL
import com.brivebex.utils.logD
import com.brivebex.viewholders.IAccessNativeAdViewHolder
import com.brivebex.viewholders.LoadingViewHolder
import com.brivebex.viewholders.UnifiedNativeAdViewHolder
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.json.JSONObject
import timber.log.Timber

/**
 * The context must be an Activity: the favourite code also casts it to BaseActivity, and ad clicks
 * need the view's context to be a VenueLisingActivity.
 */
class VenueListingAdapter(
    context: Activity,
    placesInfoArrayList: List<Any?>,
    private val mLocation: Location?,
    private val mClickListener: FavouriteCategoryClickListener?,
    private val categoryId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var favouriteStatus = false
    /**
     * Keyed by ad id. An ad whose id is already here skips the view logging in
     * populateIAccessNativeAdView, so each id is logged once per adapter instance.
     */
    private val mNativeAdsViewMap = mutableMapOf<Int?, IAccessNativeAd>()
    /**
     * Collects an AdRequest for each newly viewed ad that has an advertisement id. The whole
     * object is rewritten to the VIEWED_ADS_PENDING preference after every addition, and
     * getViewedAds returns it.
     */
    private val mViewedAds = AdRequestCombined()
    private val mContext: Context = context
    /**
     * Null entries are loading rows. updateList swaps this reference.
     */
    private var mCategoryList: List<Any?>? = placesInfoArrayList
    /**
     * Starts as the location given to the adapter; showDirections replaces it from the stored
     * "CurrentLocationLatLong" preference.
     */
    private var location: Location? = mLocation
    private var notificationsController: NotificationsController? = null
    /**
     * Holds the subscriptions returned by the ApiManager calls made for ad clicks, favourites and
     * notifications.
     */
    private val disposables = CompositeDisposable()

    /**
     * Any type not matched here, PLACE_ITEM_VIEW_TYPE included, gets the place row layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when {
            viewType == ViewType.LOADER_VIEW_TYPE.type -> {
                val view = viewGroup.inflateLayoutAndGetView(R.layout.load_more_progress_layout)
                viewHolder = LoadingViewHolder(view)
            }
            viewType == ViewType.UNIFIED_AD_MOB_NATIVE_AD_VIEW_TYPE.type -> {
                val view = viewGroup.inflateLayoutAndGetView(R.layout.ad_unified)
                viewHolder = UnifiedNativeAdViewHolder(view)
            }
            viewType == ViewType.UNIFIED_iACCESS_NATIVE_AD_VIEW_TYPE.type -> {
                val view = viewGroup.inflateLayoutAndGetView(R.layout.iaccess_native_ad)
                viewHolder = IAccessNativeAdViewHolder(view)
            }
            else -> {
                val view = viewGroup.inflateLayoutAndGetView(R.layout.category_detail_list_item)
                viewHolder = CategoryDeailViewHolder(view)
            }
        }
        return viewHolder
    }

    /**
     * The type is worked out again from the item, so each branch can cast to the holder class that
     * onCreateViewHolder made for that same type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            ViewType.LOADER_VIEW_TYPE.type -> {
                val progressBar = (holder as LoadingViewHolder).progressBar
                progressBar.isIndeterminate = true
            }
            ViewType.PLACE_ITEM_VIEW_TYPE.type -> bindDataWithViewHolder(position) {
                if (it is PlacesModel.PlacesInfo) {
                    if (holder is CategoryDeailViewHolder)
                        displayPlaces(it, holder)
                }
            }
            ViewType.UNIFIED_AD_MOB_NATIVE_AD_VIEW_TYPE.type -> bindDataWithViewHolder(position) {
                // Both the item and the holder types are checked, so a mismatch binds nothing.
                if (it is UnifiedNativeAd && holder is UnifiedNativeAdViewHolder) {
                    GoogleNativeAdsUtils.populateNativeAdView(
                        it,
                        holder.adView
                    )
                }
            }
            ViewType.UNIFIED_iACCESS_NATIVE_AD_VIEW_TYPE.type -> bindDataWithViewHolder(
                position
            ) {
                if (it is IAccessNativeAd) {
                    if (holder is IAccessNativeAdViewHolder) {
                        populateIAccessNativeAdView(it, holder)
                    }
                }
            }
        }
    }


    /**
     * Passes the item at [position] to [block] when the position is valid and the item is not null
     */
    private fun bindDataWithViewHolder(position: Int, block: (Any) -> Unit) {
        if (position != RecyclerView.NO_POSITION && mCategoryList != null) {
            val data = mCategoryList?.get(position)
            if (data != null) block(data)
        }
    }

    /**
     * Binds the text, images and click handlers on every call. It logs a view only the first time
     * an ad id is seen.
     */
    fun populateIAccessNativeAdView(miAccessNativeAd: IAccessNativeAd, viewHolder: IAccessNativeAdViewHolder) {

        /**
         * Setting the headline
         */
        viewHolder.headlineTv.text = miAccessNativeAd.title?.capitalize()

        /**
         * Setting the call to action button text
         */
        viewHolder.callToActionButton.text = miAccessNativeAd.ctaButtonName
        // The button is hidden when the label is null or empty, so a reused holder does not keep
        // the last ad's button.
        viewHolder.callToActionButton.visibility =
            if (miAccessNativeAd.ctaButtonName.isNullOrEmpty())
                View.GONE else View.VISIBLE

        /**
         * Setting the click listener
         */
        viewHolder.callToActionButton.setOnClickListener {
            // The view's context is cast to VenueLisingActivity, so this row must be shown inside
            // that activity.
            mAdClickAction(miAccessNativeAd, it.context as VenueLisingActivity)
        }

        viewHolder.adIconIv.loadRoundedCornerImage(
            miAccessNativeAd.iconImage,
            true,
            R.drawable.ic_ads_placeholde
        )
        // The banner loads with false for the flag that the icon call above passes as true.
        viewHolder.adMediaIv.loadURL(miAccessNativeAd.bannerImage, false)

        /**
         * Setting the click listener for the item view
         */
        viewHolder.itemView.setOnClickListener {
            mAdClickAction(miAccessNativeAd, it.context as VenueLisingActivity)
        }

        /**
         * If the native ad is already viewed then skip it.
         */
        if (mNativeAdsViewMap.containsKey(miAccessNativeAd.id)) return

        /**
         * add the ad id to list if there is any
         */
        miAccessNativeAd.advertisementId?.let {
            //Storing the ad which has been viewed by the user
            mViewedAds.ads.add(AdRequest(it))
            Timber.i("pending ad stored" + mViewedAds.ads)
            // Each write stores the whole collected list, so after a write the preference holds
            // every pending view that this adapter has recorded.
            SharedPrefHelper.putPref(
                mContext,
                "VIEWED_ADS_PENDING",
                Gson().toJson(mViewedAds)
            )
        }

        /**
         * adding the ad item to list of viewed ads so that this ad wont get logged again.
         */
        miAccessNativeAd.id?.let { id ->

            /**
             * Storing the native adds which has been viewed by the user
             */
            mNativeAdsViewMap[id] = miAccessNativeAd
            "Viewed miAccessNativeAd - ${miAccessNativeAd.title}".logD("ADS VIEW")
            // This runs only for an ad with an id, because storing the id is what keeps later
            // binds from logging the ad again.
            BranchEventManager.trackNativeViewAdBranchEvent(mContext, miAccessNativeAd)
            GoogleAnalyticsController.with().setEvent(
                mContext,
                "View_native_ad",
                "View_native_ad"
            )
        }
    }

    /**
     * Does nothing for an ad without a link. The server click report needs a stored non-empty
     * AuthToken and an advertisement id. Branch, Analytics and opening the link happen whether or
     * not the user is signed in.
     */
    private val mAdClickAction = { miAccessNativeAd: IAccessNativeAd, context: VenueLisingActivity ->

        miAccessNativeAd.link?.let { link ->

            BranchEventManager.trackNativeAdClickBranchEvent(mContext, miAccessNativeAd)

            // A null or empty token skips only the server click report.
            SharedPrefHelper.getPref(mContext, "AuthToken", null)?.let {

                if (it.isNotEmpty()) {
                    // call add click ads api, for an ad that has an advertisement id
                    miAccessNativeAd.advertisementId?.let { advertisementId ->
                        disposables.add(
                            ApiManager.adClicked(
                                mContext,
                                null,
                                it,
                                AdRequest(
                                    advertisementId
                                )
                            )
                        )
                    }
                }
            }

            /**
             * Firing google analytics for ad click
             */
            GoogleAnalyticsController.with().setEvent(
                mContext,
                "Click_native_ad",
                "Click_native_ad"
            )

            // Hands the link and the ad title to Helpers to open.
            Helpers.getInstance().navigateToWebViewWithPublicURL(
                context,
                link,
                miAccessNativeAd.title
            )
        }
    }


    /**
     * Every helper called here sets all the views it owns in each of its branches. This matters
     * because a holder is reused for other places.
     */
    fun displayPlaces(placesInfo: PlacesModel.PlacesInfo?, holder: CategoryDeailViewHolder) {
        if (placesInfo != null) {
            updateRatings(placesInfo, holder)

            updatePremiumInfo(placesInfo, holder)

            markFavourite(placesInfo, holder)

            updatePlacePhoto(holder, placesInfo)

            holder.tvCategoryTitle.text = placesInfo.name

            holder.tvCategoryAddress.text = placesInfo.vicinity

            // With no starting location, the distance text and its tap handler are left as they
            // were.
            if (mLocation != null) {
                updateDistanceInMiles(placesInfo, holder, mLocation)
            }

            mClickListener?.let { addOnItemClickListener(holder, it, placesInfo) }

        }
    }


    /**
     * Adds and onClick listener to each list item
     */
    private fun addOnItemClickListener(
        holder: RecyclerView.ViewHolder, mClickListener: FavouriteCategoryClickListener,
        placesInfo: PlacesModel.PlacesInfo
    ) {
        holder.itemView.setOnClickListener {

            // A tap while offline shows a toast and never reaches the listener.
            val isNetworkAvailable = Helpers.getInstance().isNetworkAvailable(mContext)
            if (isNetworkAvailable.not()) {
                Toast.makeText(mContext, mContext.getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            mClickListener.onCategoryItemClick(placesInfo.placeId)
        }
    }


    /**
     * updates the distance text and opens directions on tap
     */
    private fun updateDistanceInMiles(
        placesInfo: PlacesModel.PlacesInfo,
        holder: CategoryDeailViewHolder,
        mLocation: Location
    ) {
        // The distance text and the directions tap are set only when the place has a geometry with
        // location info; otherwise they are cleared.
        holder.tvDistance.text = ""
        holder.tvDistance.setOnClickListener(null)
        val geometryObject = placesInfo.geometry
        if (geometryObject != null) {
            val locationInfoObj = geometryObject.locationInfo
            if (locationInfoObj != null) {
                var distanceText: String
                try {
                    // The distance string is shown as given, not rounded. Example: "2.4" gets the
                    // plural suffix, while "0" or a negative value gets the singular one. A null
                    // or non-numeric distance throws and falls through to the catch.
                    distanceText = placesInfo.distance + if (placesInfo.distance!!.toDouble() > 0) {
                        mContext.getString(R.string.string_miles_away)
                    } else {
                        mContext.getString(R.string.string_mile_away)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    // The fallback reads as zero with the singular suffix.
                    distanceText = "0 ${mContext.getString(R.string.string_mile_away)}"
                }

                holder.tvDistance.text = distanceText

                holder.tvDistance.setOnClickListener {
                    // The coordinates are read when the user taps, from the geometry captured when
                    // the row was bound.
                    val latStr = locationInfoObj.lat!!
                    val lngStr = locationInfoObj.lng!!
                    showDirections(latStr, lngStr)
                }


            }
        }
    }

    /**
     * updates the place photo
     */
    private fun updatePlacePhoto(
        holder: CategoryDeailViewHolder,
        placesInfo: PlacesModel.PlacesInfo
    ) {
        holder.imgCategoryBrand.scaleType = ImageView.ScaleType.CENTER_CROP
        val photos = placesInfo.photos
        // Order of sources: the first photo if it has a width, then image, then the default
        // drawable. Example: an empty photo list with image set loads image.
        if (photos != null && photos.isNotEmpty() && photos[0].width != null) {
            val width = photos[0].width

            Glide.with(mContext)
                .load(
                    width?.let {
                        // Constants builds the URL from the width and the photo reference.
                        // override(1000) asks Glide for a 1000 by 1000 target size.
                        Constants.getCategoryBrandImage(
                            it,
                            photos[0].photoReference
                        )
                    }
                )
                .apply(
                    RequestOptions()
                        .override(1000)
                        .placeholder(R.drawable.category_defualt_listitem_bg)
                        .error(R.drawable.category_defualt_listitem_bg)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(holder.imgCategoryBrand)
        } else {
            if (placesInfo.image != null) {
                Glide.with(mContext)
                    .load(placesInfo.image)
                    .apply(
                        RequestOptions()
                            .override(1000)
                            .placeholder(R.drawable.category_defualt_listitem_bg)
                            .error(R.drawable.category_defualt_listitem_bg)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(holder.imgCategoryBrand)
            } else {
                // Clearing first cancels any load still running for the place this holder showed
                // before, so that load cannot land on top of the default drawable.
                Glide.with(mContext).clear(holder.imgCategoryBrand)
                Glide.with(mContext)
                    .load(R.drawable.category_defualt_listitem_bg)
                    .into(holder.imgCategoryBrand)
            }
        }
    }

    /**
     * Marks the item as favourite/not-favourite
     */
    private fun markFavourite(
        placesInfo: PlacesModel.PlacesInfo,
        holder: CategoryDeailViewHolder
    ) {
        if (placesInfo.isFavourite) {
            holder.imgFavourite.setImageResource(R.drawable.heart_tab_filled_icn)
        } else {
            holder.imgFavourite.setImageResource(R.drawable.heart_tab_blank_icn)
        }
    }


    /**
     * Shows premium tag if available in API
     */
    private fun updatePremiumInfo(
        placesInfo: PlacesModel.PlacesInfo,
        holder: CategoryDeailViewHolder
    ) {
        val premiumObj = placesInfo.isPremium
        if (premiumObj != null) {
            val isPremium = placesInfo.isPremium
            // Only the value 1 shows the tag. 0, any other number, or null hides it.
            if (isPremium == 1) {
                holder.imgPremium.visibility = View.VISIBLE
            } else {
                holder.imgPremium.visibility = View.GONE
            }
        } else {
            holder.imgPremium.visibility = View.GONE
        }
    }


    /**
     * The bar always gets a value, and 0 when avgRate is null. The number text appears only for a
     * rate above 0, and it uses INVISIBLE so the row keeps its layout.
     */
    private fun updateRatings(placesInfo: PlacesModel.PlacesInfo, holder: CategoryDeailViewHolder) {
        val rateObject = placesInfo.avgRate
        if (rateObject != null) {
            holder.ratingBar.rating =
                Helpers.getInstance().getRoundedValue(placesInfo.avgRate).toFloat()
            if (placesInfo.avgRate!! > 0) {
                holder.tvRating.text =
                    Helpers.getInstance().getRoundedValue(placesInfo.avgRate).toString()
                holder.tvRating.visibility = View.VISIBLE
            } else {
                holder.tvRating.visibility = View.INVISIBLE
            }
        } else {
            holder.ratingBar.rating = 0f
            holder.tvRating.visibility = View.INVISIBLE
        }
    }


    /**
     * The start point comes from the "lat,lng" preference, for example "12.5,77.6" gives latitude
     * 12.5 and longitude 77.6. An empty value or "0.0,0.0" counts as unknown and keeps the
     * location from an earlier call, or the one given to the adapter.
     */
    fun showDirections(lat: String, lng: String) {

        GoogleAnalyticsController.with()
            .setEvent(mContext, "Navigate_button", "Navigate_button_clicked")

        // This local name shadows the field, so the field is written through this.
        val location = SharedPrefHelper.getPref(mContext, "CurrentLocationLatLong", "")
        if (!location.isNullOrEmpty() && location != "0.0,0.0") {
            this.location = Location("")
            // Only the first two comma-separated parts are read, as latitude and then longitude.
            this.location!!.latitude = location.split(",")[0].toDouble()
            this.location!!.longitude = location.split(",")[1].toDouble()
        }

        // Example: a stored "12.5,77.6" and a tap on lat "13.0", lng "77.5" give
        // saddr=12.5,77.6&daddr=13.0,77.5.
        val uri = Uri.parse(
            "http://maps.google.com/maps?saddr=${this.location!!.latitude}," +
                    this.location!!.longitude + "&daddr=$lat,$lng"
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Naming the class sends the intent straight to the Google Maps app's activity, so the
        // system does not pick a handler.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        mContext.startActivity(intent)
    }

    /**
     * Returns the type of [ViewHolder] to be displayed at [position]
     */
    override fun getItemViewType(position: Int): Int {
        // Null is the loader, each ad class gets its own layout, and anything else is a place.
        val model = mCategoryList?.get(position)
        return when (model) {
            null -> ViewType.LOADER_VIEW_TYPE.type
            is UnifiedNativeAd -> ViewType.UNIFIED_AD_MOB_NATIVE_AD_VIEW_TYPE.type
            is IAccessNativeAd -> ViewType.UNIFIED_iACCESS_NATIVE_AD_VIEW_TYPE.type
            else -> ViewType.PLACE_ITEM_VIEW_TYPE.type
        }
    }

    override fun getItemCount() = mCategoryList?.size ?: 0

    /**
     * A null list is ignored and the current rows stay. Otherwise the new reference is shown and
     * every row is bound again.
     */
    fun updateList(mUpdateList: List<Any?>?) {
        if (mUpdateList != null) {
            mCategoryList = mUpdateList
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the same instance the adapter keeps adding to, not a copy.
     */
    fun getViewedAds(): AdRequestCombined {
        return mViewedAds
    }

    /**
     * Acts as ApiCallback for its own favourite requests. The callbacks act on the place whose
     * heart was tapped, even when the holder shows another row by the time the response arrives.
     */
    inner class CategoryDeailViewHolder(view: View) :
        RecyclerView.ViewHolder(view), ApiCallback {
        val imgCategoryBrand: ImageView = view.findViewById(R.id.imgCategoryBrand)
        val imgFavourite: ImageView = view.findViewById(R.id.imgFavourite)
        val imgPremium: ImageView = view.findViewById(R.id.imgPremium)
        val tvCategoryTitle: TextViewWithCustomFont = view.findViewById(R.id.tvCategoryTitle)
        val tvCategoryAddress: TextViewWithCustomFont =
            view.findViewById(R.id.tvCategoryAddress)
        val tvRating: TextViewWithCustomFont = view.findViewById(R.id.tvRatingValue)
        val tvDistance: TextViewWithCustomFont = view.findViewById(R.id.tvDistance)
        val ratingBar: MaterialRatingBar = view.findViewById(R.id.rating_star)
        /**
         * Set on each heart tap and read in onFailure. A late error therefore reverts the place
         * that was tapped, not whatever now sits at adapterPosition.
         */
        private var tappedPlace: PlacesModel.PlacesInfo? = null

        init {
            // Consuming every touch makes the rating bar display-only.
            ratingBar.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    return true
                }
            })

            imgFavourite.setOnClickListener {

                // A null or empty AuthToken sends the user to sign in with LOGIN_SUCCESS_REQUEST
                // and leaves the heart as it was.
                if (TextUtils.isEmpty(SharedPrefHelper.getPref(mContext, "AuthToken", null))) {
                    val intent = Intent(mContext, SignInActivity::class.java)
                    intent.putExtra("EXTRA_TYPE", true)
                    (mContext as Activity).startActivityForResult(intent, Constants.LOGIN_SUCCESS_REQUEST)
                    return@setOnClickListener
                }

                // The place is looked up by the holder's position at the moment of the tap.
                val item = mCategoryList?.get(adapterPosition)
                if (item is PlacesModel.PlacesInfo) {
                    tappedPlace = item
                    if (item.isFavourite.not()) {
                        // The flag and the icon change before the request is sent, and onFailure
                        // switches them back.
                        item.isFavourite = true
                        imgFavourite.setImageResource(R.drawable.heart_tab_filled_icn)
                        imgFavourite.startAnimation(
                            MyBounceInterpolator.getHeartAnimation(
                                mContext
                            )
                        )
                        addToFavourite()

                        GoogleAnalyticsController.with()
                            .setEvent(
                                mContext, "Favorite_button_clicked", "Place_marked_as_favourite"
                            )
                        // Marking a favourite also posts a notification through this same holder
                        // callback. Unmarking does not.
                        postNotificationToServer(item)
                    } else {
                        item.isFavourite = false
                        imgFavourite.setImageResource(R.drawable.heart_tab_blank_icn)
                        removeFromFavourite()
                    }
                }
            }
        }

        /**
         * The progress shown here is dismissed by this holder's onSuccess or onFailure.
         */
        private fun addToFavourite() {
            val isNetworkAvailable = Helpers.getInstance().isNetworkAvailable(mContext)
            if (isNetworkAvailable) {
                (mContext as BaseActivity).showProgress()
                disposables.add(
                    ApiManager.addToFavourite(
                        mContext,
                        this, SharedPrefHelper.getPref(mContext, "AuthToken", null),
                        getStringObjectHashMapFavourite()
                    )
                )
            } else {
                (mContext as BaseActivity)
                    .showToast(mContext.getString(R.string.network_alert_string))
            }
        }

        private fun postNotificationToServer(placesInfo: PlacesModel.PlacesInfo?) {
            val isNetworkAvailable = Helpers.getInstance().isNetworkAvailable(mContext)
            if (isNetworkAvailable) {
                var brandImage: String = ""
                // An image is chosen only when photos is non-null: the brand image if the first
                // photo has a width, otherwise image if set. In every other case the map's image
                // stays empty.
                if (placesInfo != null && placesInfo.photos != null) {
                    if (placesInfo.photos!!.size > 0 && placesInfo.photos!![0].width != null) {
                        brandImage = Constants.getBrandImage(placesInfo)
                    } else if (placesInfo.image != null) {
                        brandImage = placesInfo.image!!
                    }
                }
                val map = PlaceNotificationMap(placesInfo, brandImage)
                // No progress is shown for this call, yet its response also reaches this holder's
                // onSuccess and onFailure.
                disposables.add(
                    ApiManager.postNotification(
                        mContext,
                        this, SharedPrefHelper.getPref(mContext, "AuthToken", null), map, true
                    )
                )
            }
        }

        /**
         * Favourite and notification responses are handled alike.
         */
        override fun onSuccess(type: Constants.API_TYPE, response: Any) {
            (mContext as BaseActivity).dismissProgress()
        }

        override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
            (mContext as BaseActivity).showToast(errorMessage)
            (mContext as BaseActivity).dismissProgress()
            val item = tappedPlace
            if (item is PlacesModel.PlacesInfo) {
                // Reverses the early change according to the request type. A notification failure
                // matches neither branch, so the flag stays as it is.
                if (type === Constants.API_TYPE.API_ADD_TO_FAVOURITE) {
                    item.isFavourite = false
                } else if (type === Constants.API_TYPE.API_REMOVE_FROM_FAVOURITE) {
                    item.isFavourite = true
                }
                // The heart is redrawn only while this holder still shows that place.
                if (mCategoryList?.getOrNull(adapterPosition) === item) markFavourite(item, this)
            }
        }

        /**
         * Same flow as addToFavourite, but the request carries only the place id.
         */
        private fun removeFromFavourite() {
            val isNetworkAvailable = Helpers.getInstance().isNetworkAvailable(mContext)
            if (isNetworkAvailable) {
                (mContext as BaseActivity).showProgress()
                disposables.add(
                    ApiManager.removeFromFavourite(
                        mContext,
                        this, SharedPrefHelper.getPref(mContext, "AuthToken", null),
                        getStringObjectHashMapUnFavourite()
                    )
                )
            } else {
                (mContext as BaseActivity)
                    .showToast(mContext.getString(R.string.network_alert_string))
            }
        }

        private fun getStringObjectHashMapFavourite(): HashMap<String, Any?> {
            // Reads the place at the current position when the request is built. A non-place item
            // returns an empty map.
            val item = mCategoryList?.get(adapterPosition)

            val placesObj =
                if (item is PlacesModel.PlacesInfo) {
                    item
                } else {
                    return HashMap()
                }

            val placePhoto = placesObj.photos
            val brandImage: String? =
                if (placePhoto != null && placePhoto.isNotEmpty() && placePhoto[0].width != null) {
                    Constants.getBrandImage(placesObj)
                } else {
                    if (placesObj.image != null) {
                        placesObj.image
                    } else {
                        ""
                    }
                }
            return HashMap<String, Any?>().also {
                it["name"] = placesObj.name
                it["image"] = brandImage ?: ""
                it["google_place_id"] = placesObj.placeId
                it["google_rating"] = placesObj.rating
                // Category: when types is non-empty, Helpers combines it with the slugs for
                // categoryId. Without types, the slugs alone are used, or null when there are
                // none.
                if (placesObj.types != null && placesObj.types!!.size > 0) {
                    it["category"] =
                        Helpers.getInstance().getUniqueArrayResult(
                            placesObj.types,
                            createStringArrayForCategoryId(categoryId)
                        )

                } else {
                    val categoryListForCategoryId = createStringArrayForCategoryId(categoryId)
                    if (categoryListForCategoryId.size > 0) {
                        it["category"] = categoryListForCategoryId
                    } else {
                        it["category"] = null
                    }
                }
                it["latitude"] = placesObj.geometry?.locationInfo?.lat
                it["longitude"] = placesObj.geometry?.locationInfo?.lng
                it["address"] = placesObj.vicinity
                // params is a JSONObject built from the entries put so far, so it carries name
                // through address but not itself.
                it["params"] = JSONObject(it)
            }
        }

        private fun createStringArrayForCategoryId(categoryId: String?): ArrayList<String> {
            val categoryList = ArrayList<String>()
            if (!TextUtils.isEmpty(categoryId)) {
                // Example: "3,7" yields two entries, the slugs for 3 and for 7, with "" for any id
                // not found in Realm.
                val categoryArray = TextUtils.split(categoryId, ",")
                if (categoryArray != null && categoryArray.isNotEmpty()) {
                    for (category in categoryArray) {
                        categoryList.add(getCategorySlug(category))
                    }
                }
            }
            return categoryList
        }

        private fun getCategorySlug(categoryId: String): String {
            var categorySlug = ""
            try {
                // use closes the Realm instance after the lookup. Each call loads all
                // CategoryRealm rows and takes the first whose categoryId matches.
                Realm.getDefaultInstance().use { realm ->
                    val realmResult = realm.where(CategoryRealm::class.java).findAll()
                    if (realmResult != null && realmResult.size > 0) {
                        val realmCategory =
                            realmResult.firstOrNull { it.categoryId == categoryId }
                        if (realmCategory != null) categorySlug = realmCategory.googleTitle
                    }
                }
            } catch (e: Exception) {
                // Any Realm error leaves the slug empty.
                Timber.e(e)
            }
            return categorySlug
        }

        private fun getStringObjectHashMapUnFavourite(): HashMap<String, Any?> {
            val map = HashMap<String, Any?>()
            // Only the place id is sent. A missing id or a non-place item gives an empty map.
            val item = mCategoryList?.get(adapterPosition)
            if (item is PlacesModel.PlacesInfo) {
                val placeId = item.placeId
                if (placeId != null) {
                    map["google_place_id"] =
                        placeId
                }
            }
            return map
        }

        override fun onLogout() {
        }
    }

    /**
     * ViewType enums for view types of Poi list
     */
    private enum class ViewType(val type: Int) {
        /**
         * These numbers are what getItemViewType returns and what onCreateViewHolder matches, so
         * they must stay distinct.
         */
        PLACE_ITEM_VIEW_TYPE(0),
        LOADER_VIEW_TYPE(1),
        UNIFIED_iACCESS_NATIVE_AD_VIEW_TYPE(2),
        UNIFIED_AD_MOB_NATIVE_AD_VIEW_TYPE(3)
    }

}
