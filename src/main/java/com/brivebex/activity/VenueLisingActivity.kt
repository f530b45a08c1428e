/*
 * Shows a paged list of venues for a category, keyword or city/zip search, loaded from the server
 * around a stored location, and mixes native ads from the server or from Google into that list.
 * onCreate reads the intent, sets the location and requests page 1. Responses return through
 * onSuccess, where updateView appends the places and loadAds then places ads among them. One list,
 * shared with the adapter, holds places, both ad types and a trailing null while a next page
 * loads, and a single slot counter spaces both ad types. Results from the search, filter, map and
 * detail screens come back through onActivityResult, which patches rows or resets paging and ads
 * before reloading.
 */
package com.brivebex.activity

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivebex.BuildConfig
import com.brivebex.R
import com.brivebex.adapter.VenueListingAdapter
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.callback_interface.FavouriteCategoryClickListener
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.db.category.CategoryRealm
import com.brivebex.google_Analytics.GoogleAnalyticsController
import com.brivebex.pojo.AdRequestCombined
import com.brivebex.pojo.FilterModel
import com.brivebex.pojo.IAccessNativeAd
import com.brivebex.pojo.IAccessNativeAdRequest
import com.brivebex.pojo.IAccessNativeAdsResponse
import com.brivebex.pojo.PlacesModel
import com.brivebex.pojo.iaccessplacelisting.ServerPlacesListingResponse
import com.brivebex.pojo.venuedetailiaccess.VenueDetailResponse
import com.brivebex.utils.BranchEventManager
import com.brivebex.utils.Constants
import com.brivebex.utils.EndRecyclerViewListener
import com.brivebex.utils.GetCurrentLocation
import com.brivebex.utils.Helpers
import com.brivebex.utils.SharedPrefHelper
import com.brivebex.utils.ifTrueThenExecute
import com.brivebex.utils.logD
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import io.realm.RealmResults
import timber.log.Timber

/**
 * Every request made with this activity as callback reports to onSuccess, onFailure or onLogout.
 * The activity is passed to the adapter as its FavouriteCategoryClickListener, and it receives the
 * location fix requested after a trip to the settings screen.
 */
class VenueLisingActivity:BaseActivity(),
    ApiCallback,
    FavouriteCategoryClickListener,
    GetCurrentLocation.GetCurrentLocationListener {

    /**
     * Stored as "lat,lng"; "0.0,0.0" marks no known location, and updateLatLong parses the value
     * into mLocation.
     */
    private var strLocationLatLong: String = "0.0,0.0"
    /**
     * Empty for the first page. Each response's pageToken is stored here and sent with the next
     * page request, and it is reset to empty whenever a filter or search restarts the listing.
     */
    private var pageToken: String = ""
    /**
     * 1-based page number. The scroll listener raises it before each next-page request, and
     * onFailure lowers it again if that request fails.
     */
    private var pageServer: Int = 1
    /**
     * Gates the scroll listener. It turns false once a response has no page token and its current
     * page equals its last page.
     */
    private var isLoadMoreIaccess: Boolean = true
    private var endRecyclerViewListener: EndRecyclerViewListener? = null
    private var mAdapter: VenueListingAdapter? = null
    /**
     * Created in initVars and handed to the adapter in initRecyclerView, so initVars must run
     * first. It is also sent with place, ad and detail requests.
     */
    var mLocation: Location? = null
    /**
     * Holds the listing, rating and ad requests. It is null before initVars, and each request
     * method skips its call while it is null.
     */
    private var disposables: CompositeDisposable? = null
    private var mSearchKeyWord: String = ""
    private var mSelectedCityOrZip: String = ""
    var getCurrentLocation: GetCurrentLocation? = null
    private var isDeviceLocationOff:Boolean = false
    private var isDevicePermissionOff:Boolean = false
    private var isSettingsClicked:Boolean = false
    /**
     * Category id from the intent. It is the listing's category unless a filter supplies
     * categories or a keyword is set.
     */
    private var categoryId: String? = null
    private var categoryTitle: String? = null
    private var categoryGoogleName: String? = null
    /**
     * Filter returned by FilterActivity, null until one is applied. It is sent back to
     * FilterActivity so that screen opens with the current choice.
     */
    var ratingsFilter: FilterModel? = null
    /**
     * Only read by addPlacesWithinDistance; set by handleFilterResultOnActivityResult.
     */
    private var isFilterApplied:Boolean = false
    /**
     * Place id of the venue last returned from the detail screen. While it is empty, a rating
     * response is ignored.
     */
    var mGooglePlaceId = ""

    private lateinit var adRequest: AdRequest
    /**
     * Single list shared with the adapter. It holds PlacesInfo rows, UnifiedNativeAd and
     * IAccessNativeAd rows, and a trailing null while a next page loads. Every change here must be
     * followed by the matching adapter notify.
     */
    var placesInfoArrayList: MutableList<Any?> = ArrayList()
    /**
     * Next list position for an ad, shared by both ad sources. It starts at 1, so position 0 is
     * not given to an ad, and it moves on by 4 after each ad.
     */
    private var mAdCurrentIndex = 1
    /**
     * Google ads that have loaded but are not yet placed in the list; stopLoadingUnloadedAds
     * destroys and clears them.
     */
    private val mNativeAds: MutableList<UnifiedNativeAd> = ArrayList()
    /**
     * Server ads received but not yet placed, kept until the list is long enough for their slots.
     */
    internal val mIAccessNativeAds = mutableListOf<IAccessNativeAd>()
    /**
     * True until the server reports no ads. While it is true, loadAds asks the server, and Google
     * ads are not requested.
     */
    internal var isIaccessNativeAdsAvailable = true
    private lateinit var adLoader: AdLoader

    /**
     * Page number sent with each server ad request; the scroll listener advances it alongside
     * pageServer.
     */
    private var mPageNativeAdFromServer = 1

    companion object {
        /**
         * Used both as the batch size asked of AdLoader and as the spacing, since each inserted ad
         * moves mAdCurrentIndex on by NUMBER_OF_ADS - 1.
         */
        private const val NUMBER_OF_ADS: Int = 5
        private const val ADMOB_AD_LODING_DELAY = 3000L
        private const val PAGE_START = 1
        /**
         * Slot the first ad goes to when ads are placed again after the map screen returns its
         * list.
         */
        private const val START_INDEX = 1
        private const val offset = 4
    }

    /**
     * Runs when the server's ad response has no ads. It switches to Google ads until
     * stopLoadingUnloadedAds sets the flag back, then calls loadAds, which now takes its Google
     * branch.
     */
    private val nativeAdsNotAvailableAction = {
        isIaccessNativeAdsAvailable = false
        logD("No Ads found on iAccess Server! Start loading Google Ads ")
        loadAds()
    }

    @BindView(R.id.tvTitle) lateinit var tvTitle: TextViewWithCustomFont
    @BindView(R.id.toolbarCategoryList) lateinit var toolbarCategoryList: ViewFlipper
    @BindView(R.id.home) lateinit var toolbarHome: ImageView
    @BindView(R.id.llSettingUI) lateinit var llSettingUI: LinearLayout
    @BindView(R.id.tvSettingMessage) lateinit var tvSettingMessage: TextViewWithCustomFont
    @BindView(R.id.imgSearch) lateinit var toolbarSearch: ImageView
    @BindView(R.id.tvSearchedKeyword) lateinit var tvSearchedKeyword: TextViewWithCustomFont
    @BindView(R.id.tvlocation) lateinit var tvlocation: TextViewWithCustomFont
    @BindView(R.id.rvCategoriesDetailList) lateinit var rvCategoriesDetailList: RecyclerView
    @BindView(R.id.vfCategoriesDetail) lateinit var vfCategoriesDetail: ViewFlipper
    @BindView(R.id.filterView) lateinit var  filterView:View
    @BindView(R.id.llMapFilterContainer) lateinit var llMapFilterContainer: LinearLayout
    @BindView(R.id.mKeywordSearchToolbarLayout) lateinit var mKeywordSearchToolbarLayout: RelativeLayout
    @BindView(R.id.mBack) lateinit var mBack : ImageView
    var unbinder: Unbinder? = null

    /**
     * Order matters here. Intent values feed the toolbar and initVars, and initVars creates
     * mLocation before the adapter receives it. The first request runs with the loader shown, and
     * the lateinit Google ad loader and adRequest are set at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_detail)
        unbinder = ButterKnife.bind(this)
        getValueFromIntent()
        initToolbar()
        initVars()
        initRecyclerView()
        requestPlaceListing(true)
        initializedGoogleNativeAdLoader()
    }

    /**
     * Rechecks location access each time the screen returns, for example from the settings screen.
     * It also drops a loading row left by a next-page request that did not finish.
     */
    override fun onResume() {
        super.onResume()
        checkPermission()
        removeLoadMoreProgressBar()
    }

    /**
     * Reports the ads the adapter marks as viewed before leaving; the back icons in onClick do the
     * same.
     */
    override fun onBackPressed() {
        mAdapter?.getViewedAds()?.let { hitAdsViewedApi(it) }
        super.onBackPressed()
    }

    /**
     * Reported only when some ads were viewed and disposables exists. The report is kept out of
     * disposables, so leaving the screen (onDestroy) does not cancel it.
     */
    private fun hitAdsViewedApi(pendingAds: AdRequestCombined) {
        if (pendingAds.ads.isNotEmpty() && disposables != null) {
            ApiManager.adsViewed(
                    this,
                    SharedPrefHelper.getPref(this, "AuthToken", null),
                    pendingAds
            )
        }
    }

    /**
     * Removes the trailing null loading row, if there is one, and tells the listener loading is
     * done. After removal the size equals the old last index: 11 rows with null at 10 become 10
     * rows, and item 10 is notified as removed.
     */
    private fun removeLoadMoreProgressBar() {
        if (placesInfoArrayList.size > 0) {
            if (placesInfoArrayList[placesInfoArrayList.size - 1] == null) { //loading view is added to the list
                placesInfoArrayList.removeAt(placesInfoArrayList.size - 1) //list item is removed
                mAdapter!!.notifyItemRemoved(placesInfoArrayList.size)
                endRecyclerViewListener!!.setLoaded()
            }
        }
    }

    /**
     * Location services are tested first and permission only when services are on, so at most one
     * flag is set. The banner's tap handler in onClick uses that flag to pick which settings
     * screen opens.
     */
    private fun checkPermission() {
        isDevicePermissionOff =false
        isDeviceLocationOff = false
        if (!Helpers.getInstance().isLocationServiceEnabled(this@VenueLisingActivity)) {
            isDeviceLocationOff = true
        } else if (!Helpers.getInstance().checkLocationPermission(this@VenueLisingActivity)) {
            isDevicePermissionOff = true
        }
        if(isDeviceLocationOff||isDevicePermissionOff){
            val hyperLinkTextFull =
                    "<font color=#d0021b>" + getString(R.string.location_service_msg) +
                            "</font> <u><font color=#155196>" +
                            getString(R.string.go_to_settings) + "</font></u>"
            tvSettingMessage.text = Html.fromHtml(hyperLinkTextFull)
            llSettingUI.visibility = View.VISIBLE
        }
        else{
            llSettingUI.visibility= View.GONE
            // isSettingsClicked is set only by the banner tap, so a location fix is fetched only
            // after the user went to settings and came back with access on.
            if(isSettingsClicked){
                getCurrentLocation()
            }
        }
    }

    /**
     * The result arrives in onSuccess as API_GET_VENUE_RATING_DETAILS and is applied to the row
     * matching mGooglePlaceId.
     */
    private fun apiCallForGetRating(googlePlaceId: String) {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            if (disposables != null) {
                disposables!!.add(ApiManager.getVenueRatingDetailsWithOutToken(this, this, googlePlaceId))
            }
        } else {
            showToast(getString(R.string.network_alert_string))
        }
    }

    /**
     * Sets the search location, the toolbar texts and the Branch event for the current keyword and
     * city/zip.
     */
    private fun initVars() {
        // A new search calls this again: requests of the old one are cancelled with their container.
        disposables?.dispose()
        disposables = CompositeDisposable()
        // A city/zip search uses its saved lat/long when one exists, otherwise the current
        // location. Without a city/zip, the current location is used.
        strLocationLatLong = if (mSelectedCityOrZip.isNotEmpty()) {
            if (SharedPrefHelper.getPref(this, "SelectedCityZipLocationLatLong", "")
                    .isNotEmpty()
            ) {
                SharedPrefHelper.getPref(this, "SelectedCityZipLocationLatLong", "")
            } else {
                SharedPrefHelper.getPref(this, "CurrentLocationLatLong", "")
            }
        } else {
            SharedPrefHelper.getPref(this, "CurrentLocationLatLong", "")
        }

        tvSearchedKeyword.text = if (!TextUtils.isEmpty(mSearchKeyWord)) mSearchKeyWord else ""
        tvSearchedKeyword.visibility = if (!TextUtils.isEmpty(mSearchKeyWord)) View.VISIBLE else View.GONE
        tvlocation.text = if (mSelectedCityOrZip.isNotEmpty()) mSelectedCityOrZip else ""
        tvlocation.visibility = if (mSelectedCityOrZip.isNotEmpty()) View.VISIBLE else View.GONE
        // Child 0 is the plain category toolbar, and any keyword or city/zip shows child 1. The
        // Branch event below is chosen from the same value.
        toolbarCategoryList.displayedChild = if (TextUtils.isEmpty(mSearchKeyWord) &&
            TextUtils.isEmpty(mSelectedCityOrZip)
        ) 0
        else 1

        // A fresh Location is made on each call, and updateLatLong fills it from
        // strLocationLatLong.
        mLocation = Location("")
        updateLatLong()
        if (toolbarCategoryList.displayedChild == 0) {
            BranchEventManager.trackSearchBranchEvent(this, categoryTitle)
        } else {
            BranchEventManager.trackSearchBranchEvent(
                this,
                if (!TextUtils.isEmpty(mSearchKeyWord)) mSearchKeyWord else null,
                if (!TextUtils.isEmpty(mSelectedCityOrZip)) mSelectedCityOrZip else null
            )
        }
    }

    private fun updateLatLong(){
        if (TextUtils.isEmpty(strLocationLatLong) || strLocationLatLong == "0.0,0.0") {
            strLocationLatLong = "0.0,0.0"
            mLocation!!.latitude = 0.0
            mLocation!!.longitude = 0.0
        } else {
            val strArrayLatLong = strLocationLatLong.split(",")
            mLocation!!.latitude = strArrayLatLong[0].toDouble()
            mLocation!!.longitude = strArrayLatLong[1].toDouble()
        }
    }

    /**
     * Builds the query from the filter and search state, then sends it. Defaults are 0.0 to 25 and
     * no rating. A filter replaces them, keeping 0.0 for a non-positive minimum and dropping a
     * non-positive rating. Filter categories override the intent category, and any keyword sends
     * no category: with categoryId "7" and filter "3,4", "3,4" is sent, but with keyword "pizza"
     * null is sent.
     */
    private fun requestPlaceListing(isLoaderShow: Boolean) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(
                    this@VenueLisingActivity,
                    getString(R.string.network_alert_string),
                    Toast.LENGTH_SHORT
            )
                    .show()
            // Only a full load switches the list area to child 1 here; a next-page call leaves the
            // list as it is.
            if (isLoaderShow) vfCategoriesDetail.displayedChild = 1

            return
        }
        // The full-screen loader is shown only for a fresh load; onSuccess and onFailure hide it
        // again.
        if (isLoaderShow) showProgress()

        var minDistance : String?= "0.0"
        var maxDistance = "25"
        var rating : String? = null
        var categories: String? = if (TextUtils.isEmpty(categoryId)) null else categoryId
        if(ratingsFilter!=null){
            minDistance = if(ratingsFilter!!.minValue>0){
                ratingsFilter!!.minValue.toString()
            }else{
                "0.0"
            }
            maxDistance = ratingsFilter!!.maxValue.toString()
            rating = if(ratingsFilter!!.ratingValue>0){
                ratingsFilter!!.ratingValue.toString()
            }else{
                null
            }
            if(! TextUtils.isEmpty(ratingsFilter!!.categoriesString)){
                categories = ratingsFilter!!.categoriesString
            }
        }
        categories = if(TextUtils.isEmpty(mSearchKeyWord)) categories else null
        getPlaceListingFromiAccessServer(
                categories,
                rating, mLocation!!.latitude.toString(),
                mLocation!!.longitude.toString(),
                minDistance!!,
                maxDistance
        )
    }

    /**
     * The stored auth token picks the endpoint. Both calls carry the page number, filters,
     * location and page token, and both report to this activity through ApiCallback.
     */
    private fun getPlaceListingFromiAccessServer(categories: String?, mRating: String?,  lat: String, lng: String,minDis:String,maxDistance:String) {
        if (TextUtils.isEmpty(SharedPrefHelper.getPref(this, "AuthToken", null))) {
            if (disposables != null) {
                disposables!!.add(
                        ApiManager.getiAccessPlacesListWithOutToken(
                                this, this, pageServer, categories,
                                mSearchKeyWord, mRating, lat, lng, minDis,maxDistance,pageToken
                        )
                )
            }
        } else {
            if (disposables != null) {
                disposables!!.add(
                        ApiManager.getiAccessPlacesListWithToken(
                                this, this,
                                SharedPrefHelper.getPref(this, "AuthToken", null), pageServer,
                                mSearchKeyWord, categories, mRating, lat, lng, minDis,maxDistance,pageToken
                        )
                )
            }
        }
    }

    private fun initRecyclerView() {
        rvCategoriesDetailList.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
        )

        mAdapter = VenueListingAdapter(this, placesInfoArrayList, mLocation, this,categoryId)
        // Called when EndRecyclerViewListener decides the list is near its end. With a network and
        // more pages available, it bumps pageServer, appends a null loading row and asks for the
        // next page without the full-screen loader. updateView or onFailure removes that loading
        // row again.
        endRecyclerViewListener = EndRecyclerViewListener {
            if (Helpers.getInstance().isNetworkAvailable(this@VenueLisingActivity)) {
                if (isLoadMoreIaccess) {
                    pageServer+=1
                    placesInfoArrayList.add(null)
                    requestPlaceListing(false)
                    // The insert notice is posted because RecyclerView objects to adapter changes
                    // made inside a scroll callback.
                    rvCategoriesDetailList.post { mAdapter?.notifyItemInserted(placesInfoArrayList.size - 1) }
                }
                if (isIaccessNativeAdsAvailable) {
                    // The ad page advances together with the place page, so the server returns the
                    // next set of ads; updateView asks for them once that page's places arrive.
                    mPageNativeAdFromServer++
                }
            }

        }
        // With no animator, ad rows and the loading row appear and disappear without item
        // animations.
        rvCategoriesDetailList.itemAnimator = null
        rvCategoriesDetailList.adapter = mAdapter
        rvCategoriesDetailList.addOnScrollListener(endRecyclerViewListener!!)

    }

    /**
     * Disposing cancels the listing, rating and ad requests still pending in disposables, and the
     * pooled ads are then released.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
        if (disposables != null) disposables!!.dispose()
        stopLoadingUnloadedAds()
    }

    /**
     * Takes ads out of the list and destroys every pooled Google ad. It resets the ad slot, the ad
     * page and the server-ad flag, so the next listing starts ads again from slot 1 and server
     * page 1. It also empties the list, so callers reload or finish afterwards.
     */
    private fun stopLoadingUnloadedAds() {
        removeAdsFromPlaceListAndStoreToNativeAdsList()
        mNativeAds.listIterator().forEach {
            it.destroy()
        }
        mAdCurrentIndex = 1
        mPageNativeAdFromServer = 1
        isIaccessNativeAdsAvailable = true
        mNativeAds.clear()
        mIAccessNativeAds.clear()
        placesInfoArrayList.clear()
    }

    /**
     * Moves both kinds of ad rows out of the list back into their pools, leaving only places and a
     * possible null row. The adapter is not notified here, so callers do that.
     */
    private fun removeAdsFromPlaceListAndStoreToNativeAdsList() {
        val googleAds = placesInfoArrayList.filterIsInstance<UnifiedNativeAd>()
        ifTrueThenExecute(condition = googleAds.isNotEmpty(), action = { placesInfoArrayList.removeAll(googleAds); mNativeAds.addAll(googleAds) })
        val iAccessAds = placesInfoArrayList.filterIsInstance<IAccessNativeAd>()
        ifTrueThenExecute(condition = iAccessAds.isNotEmpty(), action = { placesInfoArrayList.removeAll(iAccessAds);mIAccessNativeAds.addAll(iAccessAds) })
    }

    /**
     * Reads the category title, id, keyword and city/zip. A missing keyword or city/zip becomes
     * empty text, which the rest of the screen treats as no search. The Google name is looked up
     * in Realm only when an id is present.
     */
    private fun getValueFromIntent() {
        val intent = intent
        if (intent!=null) {
            if (intent.extras != null) {
                categoryTitle = intent.extras!!.getString("EXTRA_TITLE")
                categoryId = intent.extras!!.getString("EXTRA_ID")
                mSearchKeyWord = intent.extras!!.getString("EXTRA_SEARCH_KEY") ?: ""
                categoryId?.let {
                    categoryGoogleName = getCategoryGoogleID(it)
                }
                mSelectedCityOrZip = intent.extras!!.getString("EXTRA_SEARCH_CITY_ZIP") ?: ""
                checkIfCityZipAvailable(intent)
            }

        }
    }

    /**
     * Always overwrites mSelectedCityOrZip, so a result without the extra clears an earlier
     * city/zip.
     */
    private fun checkIfCityZipAvailable(intent: Intent) {
        mSelectedCityOrZip = intent.extras?.getString("EXTRA_SEARCH_CITY_ZIP") ?: ""
    }

    /**
     * Loads all stored categories and returns the googleTitle of the first one with this id, or
     * null when none match. The use block closes the Realm instance.
     */
    private fun getCategoryGoogleID(id:String): String? {
        var googleTitle: String? = null
        Realm.getDefaultInstance().use { realm ->
            val category: RealmResults<CategoryRealm>? = realm.where(CategoryRealm::class.java).findAll()
            if (category != null) {
                val filteredResult = category.filter {
                    it.categoryId == id
                }
                googleTitle = filteredResult.firstOrNull()?.googleTitle
            }
            googleTitle?.let { logD(it) }

        }
        return googleTitle
    }

    /**
     * Child 1 stays shown until a response arrives; checkEmptyList switches to child 0 once the
     * adapter has rows.
     */
    private fun initToolbar() {
        vfCategoriesDetail.displayedChild = 1
        tvTitle.text = categoryTitle
    }

    /**
     * EXTRA_MODIFY_SEARCH is true when a keyword or city/zip is already set. The result comes back
     * through the GLOBAL_SEARCH_KEY branch of onActivityResult.
     */
    fun navigateToSearch(){
        val intent = Intent(this, SearchPlacesActivity::class.java)
        if (!TextUtils.isEmpty(mSearchKeyWord)) {
            intent.putExtra("EXTRA_SEARCH_KEY", mSearchKeyWord)
        }
        if (!TextUtils.isEmpty(mSelectedCityOrZip)) {
            intent.putExtra("EXTRA_SEARCH_CITY_ZIP", mSelectedCityOrZip)
        }
        intent.putExtra("EXTRA_PAGE_FROM", "places")
        intent.putExtra(
                "EXTRA_MODIFY_SEARCH",
                !TextUtils.isEmpty(mSearchKeyWord) || !TextUtils.isEmpty(mSelectedCityOrZip)
        )
        startActivityForResult(intent, Constants.GLOBAL_SEARCH_KEY)
    }

    /**
     * EXTRA_TYPE is true when no category id came with the intent, and the current filter goes
     * along as EXTRA_DATA.
     */
    fun navigateToFilter(){
        val intent = Intent(this, FilterActivity::class.java)
        intent.putExtra("EXTRA_TYPE", (TextUtils.isEmpty(categoryId)))
        intent.putExtra("EXTRA_DATA", ratingsFilter)
        startActivityForResult(intent, Constants.FILTER_APPLIED_CODE)
    }

    /**
     * Ads are moved out before the list is sent, so the map receives places only. The ads wait in
     * the pools until the CHANGE_FAV_DATA branch of onActivityResult puts them back. The list is
     * copied into a new ArrayList for the extra.
     */
    private fun navigateToMapView(){
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(
                    this,
                    getString(R.string.network_alert_string),
                    Toast.LENGTH_SHORT
            )
                    .show()
            return
        }

        if (placesInfoArrayList.size > 0) {
            val intent = Intent(this, MapViewActivity::class.java)
            // EXTRA_ID is the category id as a String, the same as navigateToDetailScreen sends.
            intent.putExtra("EXTRA_ID", categoryId)
            removeAdsFromPlaceListAndStoreToNativeAdsList()
            // The adapter learns of the removed ad rows before the map screen opens.
            mAdapter?.notifyDataSetChanged()
            intent.putExtra("EXTRA_DATA", ArrayList(placesInfoArrayList))
            if (!TextUtils.isEmpty(mSearchKeyWord)) {
                intent.putExtra("EXTRA_SEARCH_KEY", mSearchKeyWord)
            }
            if (!TextUtils.isEmpty(mSelectedCityOrZip)) {
                intent.putExtra("EXTRA_SEARCH_CITY_ZIP", mSelectedCityOrZip)
            }
            startActivityForResult(intent, Constants.CHANGE_FAV_DATA)
        } else {
            showToast(getString(R.string.There_is_no_venue_to_show_on_map))
        }
    }

    /**
     * Every success hides the progress first, ad responses included, then the response is routed
     * by type.
     */
    override fun onSuccess(type: Constants.API_TYPE, response: Any) {
        dismissProgress()
        when (type) {
            Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING -> handlePlaceListingFromiAccessServer(response,type)
            Constants.API_TYPE.API_GET_IACCESS_NATIVE_ADS -> handleIAccessNativeAds(response)
            Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS -> {
                val venueServerDetails = response as VenueDetailResponse
                // An empty mGooglePlaceId means no detail-screen result is pending, so the rating
                // is not applied.
                if(!TextUtils.isEmpty(mGooglePlaceId)){
                    updateCollectionOnRatingUpdated(mGooglePlaceId,venueServerDetails)
                    if(mAdapter!=null){
                        mAdapter!!.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    /**
     * A response with no ads (total 0 or an empty list) switches to Google ads through
     * nativeAdsNotAvailableAction. Otherwise the ads join the pool and as many as fit are placed.
     * A null responseData, or a response of another type, changes nothing.
     */
    private fun handleIAccessNativeAds(response: Any) {
        if (response is IAccessNativeAdsResponse) {
            response.responseData?.let { responseData ->
                if (responseData.total <= 0) {
                    nativeAdsNotAvailableAction.invoke()
                } else {
                    val adsList = responseData.adsList
                    ifTrueThenExecute(condition = !(adsList.isNullOrEmpty()),
                            ifTrueAction = {
                                mIAccessNativeAds.addAll(adsList!!)
                                insertIAccessNativeAdsInPlaceListing()
                            },
                                    ifFalseAction = nativeAdsNotAvailableAction
                    )
                }
            }
        }
    }

    /**
     * True when the list is empty or ends with the null loading row, which tells updateView to
     * drop that row. It also marks the scroll listener as no longer loading.
     */
    private fun checkIsFromEndlessScroll(): Boolean {
        var isFromEndlessScroll = true
        if (placesInfoArrayList.size > 0) {
            endRecyclerViewListener!!.setLoaded()
            isFromEndlessScroll = placesInfoArrayList[placesInfoArrayList.size - 1] == null
        }
        return isFromEndlessScroll
    }

    /**
     * Responses without data change nothing here. A null page token allows more pages only while
     * currentPage differs from lastPage, and a non-null token is stored for the next request and
     * allows more.
     */
    private fun  handlePlaceListingFromiAccessServer(response: Any, type: Constants.API_TYPE) {
        val mapModel = response as ServerPlacesListingResponse
        if (mapModel.data != null && mapModel.data.data != null) {
            val pageToken: String? = mapModel.data.pageToken
            if(pageToken == null){
                isLoadMoreIaccess = false
                if(mapModel.data.lastPage!=mapModel.data.currentPage){
                    isLoadMoreIaccess = true
                }
            }else{
                this.pageToken = pageToken
                isLoadMoreIaccess = true
            }
            updateView(checkIsFromEndlessScroll(), mapiAccessDataToPlace(mapModel), type)
        }
    }

    /**
     * Turns each server row into a PlacesInfo; PlacesInfo, Geometry and LocationInfo are all
     * created from one PlacesModel instance. Geometry is set only when both latitude and longitude
     * are non-empty.
     */
    private fun mapiAccessDataToPlace(mapModel: ServerPlacesListingResponse): PlacesModel.PlacesBaseModel {
        val placesModel = PlacesModel()
        val placesBaseModel = placesModel.PlacesBaseModel()
        if (mapModel.data != null && mapModel.data.data.size > 0) {
            val placeInfoArrayList = ArrayList<PlacesModel.PlacesInfo>()

            for (index in 0 until mapModel.data.data.size) {
                val placesInfo = placesModel.PlacesInfo()

                updateFavNameImageInfo(mapModel, index, placesInfo)
                if (!TextUtils.isEmpty(mapModel.data.data[index].latitude) && !TextUtils.isEmpty(
                                mapModel.data.data[index].longitude
                        )
                ) {
                    val placeGeometry = placesModel.Geometry()
                    val formattedLocation = placesModel.LocationInfo()
                    formattedLocation.lat = mapModel.data.data[index].latitude
                    formattedLocation.lng = mapModel.data.data[index].longitude
                    placeGeometry.locationInfo = formattedLocation
                    placesInfo.geometry = placeGeometry
                }
                placesInfo.distance = mapModel.data.data[index].distance
                updatePlaceIdRatingCategory(mapModel, index, placesInfo)
                placeInfoArrayList.add(placesInfo)
            }
            placesBaseModel.placesInfo = placeInfoArrayList
        }
        return placesBaseModel
    }

    /**
     * isFavorite 1 gives true, any other number gives false, and null leaves the default. A null
     * isPremium becomes 0, and address, name and image are copied only when non-empty.
     */
    private fun updateFavNameImageInfo(mapModel: ServerPlacesListingResponse, index: Int, placesInfo: PlacesModel.PlacesInfo) {
        if (mapModel.data.data[index].isFavorite != null) {
            placesInfo.isFavourite = (mapModel.data.data[index].isFavorite == 1)
        }
        placesInfo.isPremium = (mapModel.data.data[index].isPremium ?: 0)
        if (!TextUtils.isEmpty(mapModel.data.data[index].address)) {
            placesInfo.vicinity = (mapModel.data.data[index].address)
        }
        if (!TextUtils.isEmpty(mapModel.data.data[index].name)) {
            placesInfo.name = (mapModel.data.data[index].name)
        }
        if (!TextUtils.isEmpty(mapModel.data.data[index].image)) {
            placesInfo.image = (mapModel.data.data[index].image)
        }
    }

    /**
     * googleRating is converted to Float through its text form. The types list is set only when
     * the row has at least one category id.
     */
    private fun updatePlaceIdRatingCategory(mapModel: ServerPlacesListingResponse, index: Int, placesInfo: PlacesModel.PlacesInfo) {
        if (!TextUtils.isEmpty(mapModel.data.data[index].googlePlaceId)) {
            placesInfo.placeId = mapModel.data.data[index].googlePlaceId
        }
        if (mapModel.data.data[index].googleRating != null) {
            placesInfo.rating = (mapModel.data.data[index].googleRating.toString().toFloat())
        }
        if (mapModel.data.data[index].avgRate != null) {
            placesInfo.avgRate = (mapModel.data.data[index].avgRate)
        }
        val strArrayListTypes =
                createStringArrayForCategoryId(mapModel.data.data[index].categoryId)

        if (strArrayListTypes.size > 0) {
            placesInfo.types = (strArrayListTypes)
        }
    }

    /**
     * Splits a comma list of ids into googleTitle values in the same order; "3,4" gives two
     * entries. An id with no stored category adds an empty string.
     */
    private fun createStringArrayForCategoryId(strCategoryId: String?): ArrayList<String> {
        val strTypes = ArrayList<String>()
        if (!TextUtils.isEmpty(strCategoryId)) {
            val categoryIds = TextUtils.split(strCategoryId, ",")
            if (categoryIds != null && categoryIds.isNotEmpty()) {
                for (catId in categoryIds) {
                    strTypes.add(getCategorySlug(catId))
                }
            }
        }

        return strTypes
    }

    /**
     * Opens Realm for each id and scans all categories for the first match. Any exception is
     * logged, and the empty result is returned.
     */
    private fun getCategorySlug(categoryId: String): String {
        var categorySlug = ""
        try {
            Realm.getDefaultInstance().use { realm ->
                val category: RealmResults<CategoryRealm>? = realm.where(CategoryRealm::class.java).findAll()
                if (category != null && category.size > 0) {
                    val matchingCategory = category.firstOrNull{ categoryRealm -> categoryRealm.categoryId == categoryId }
                    if (matchingCategory != null) {
                        categorySlug = matchingCategory.googleTitle
                    }
                }
                realm.close()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return categorySlug
    }
    /**
     * Appends places in server order. The distance check runs only for
     * API_NEARBY_PLACES_FROM_GOOGLE with a filter whose maximum is below Constants.MAX, so the
     * server listing type skips it. Missing coordinates count as 0; a 10-mile maximum drops a
     * place 12 miles away. A place with a null placeId is always skipped.
     */
    private fun addPlacesWithinDistance(placesBaseModel: PlacesModel.PlacesBaseModel,type: Constants.API_TYPE) {
        for (i in 0 until placesBaseModel.placesInfo.size) {
            var needToAdd = true
            if (type == Constants.API_TYPE.API_NEARBY_PLACES_FROM_GOOGLE) {
                if(isFilterApplied){
                    val milesValue = Helpers.getInstance().calculateDistanceInMiles(mLocation?.latitude ?:0.0,mLocation?.longitude ?:0.0,placesBaseModel.placesInfo[i].geometry?.locationInfo?.lat?.toDouble() ?:0.0,placesBaseModel.placesInfo[i].geometry?.locationInfo?.lng?.toDouble() ?:0.0)
                    if(!ratingsFilter!!.isEmpty()){
                        if (ratingsFilter!!.maxValue < Constants.MAX) {
                            if(milesValue>ratingsFilter!!.maxValue){
                                needToAdd = false
                            }
                        }
                    }
                }
            }
          if (needToAdd && placesBaseModel.placesInfo[i].placeId!=null) {
                 placesInfoArrayList.add(placesBaseModel.placesInfo[i])
          }
        }
    }

    /**
     * Drops the loading row for a next-page response, appends the new places, and then asks for
     * ads to place among them. An empty page appends nothing and only rechecks whether the list is
     * empty.
     */
    private fun updateView(
            isFromEndlessScroll: Boolean,
            placesBaseModel: PlacesModel.PlacesBaseModel,
            type: Constants.API_TYPE
    ) {
        if (isFromEndlessScroll) {
            if (placesInfoArrayList.size > 0) {
                placesInfoArrayList.removeAt(placesInfoArrayList.size - 1)
                mAdapter?.notifyItemRemoved(placesInfoArrayList.size)
            }
        }
        endRecyclerViewListener!!.setLoaded()



        if (placesBaseModel.placesInfo.isNotEmpty()) {
            llMapFilterContainer.visibility = View.VISIBLE
            addPlacesWithinDistance(placesBaseModel,type)
            mAdapter?.notifyDataSetChanged()
            loadAds()
            checkEmptyList()
        }
        else {
            checkEmptyList()
        }
    }

    /**
     * With no rows, the list area shows child 1, and the map/filter container stays visible only
     * while filterView is shown. Otherwise child 0, the list, is shown.
     */
    private fun checkEmptyList() {
        if (mAdapter == null || mAdapter!!.itemCount == 0) {
                if(filterView!!.visibility==View.VISIBLE){
                    llMapFilterContainer.visibility = View.VISIBLE
                }
                else{
                    llMapFilterContainer.visibility = View.GONE
                }

            vfCategoriesDetail.displayedChild = 1
        } else {
            vfCategoriesDetail.displayedChild = 0
        }
    }

    @OnClick(
            R.id.home,
            R.id.mBack,
            R.id.rlFilter,
            R.id.rlMapView,
            R.id.llSettingUI,
            R.id.imgSearch,
            R.id.mKeywordSearchToolbarLayout
    )
    fun onClick(view: View) {
        when (view.id) {
            R.id.mBack,R.id.home -> {
                mAdapter?.getViewedAds()?.let { hitAdsViewedApi(it) }
                finish()
            }

            R.id.rlFilter -> {
                GoogleAnalyticsController.with().setEvent(this, "Filters_button", "Filter_button_clicked")
                navigateToFilter()
            }
            R.id.rlMapView -> {
                GoogleAnalyticsController.with().setEvent(this, "Map_view_button", "Map_view_button_clicked")
                navigateToMapView()
            }

            // Does nothing unless checkPermission set a flag. Setting isSettingsClicked makes the
            // next onResume fetch a location once access is on.
            R.id.llSettingUI->{
                if(isDeviceLocationOff){
                    isSettingsClicked = true
                    Helpers.getInstance().openDeviceLocation(this)
                } else if(isDevicePermissionOff){
                    isSettingsClicked = true
                    Helpers.getInstance().openSettingScreen(this)
                }
            }
            R.id.imgSearch,R.id.mKeywordSearchToolbarLayout->{
                navigateToSearch()
            }
            else -> throw IllegalStateException("Unexpected value: ${view.id}")
        }
    }

    /**
     * Failures of the server ad request are not handled here and leave the flag as it is, so the
     * next loadAds asks the server again.
     */
    override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
        if(type != Constants.API_TYPE.API_GET_IACCESS_NATIVE_ADS) {
            dismissProgress()
            endRecyclerViewListener!!.setLoaded()
            // A failed next page drops its loading row and steps the pages back, so it is asked again.
            if (type == Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING && placesInfoArrayList.size > 0 && placesInfoArrayList[placesInfoArrayList.size - 1] == null) {
                pageServer -= 1
                if (isIaccessNativeAdsAvailable) mPageNativeAdFromServer--
                removeLoadMoreProgressBar()
            }
            showToast(errorMessage)
            // With no rows, the map/filter container follows filterView, as it does in
            // checkEmptyList.
            if (mAdapter == null || mAdapter!!.itemCount == 0) {
                if(filterView.visibility==View.VISIBLE){
                    llMapFilterContainer.visibility = View.VISIBLE
                }else{
                    llMapFilterContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only hides the loader and shows a generic message; this screen stays open.
     */
    override fun onLogout() {
        dismissProgress()
        showToast(getString(R.string.something_went_wrong))
    }

    /**
     * The result returns to onActivityResult under UPDATE_FAV_UNFAV_STATE.
     */
    private fun navigateToDetailScreen(placeID: String) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT)
                    .show()
            return
        }
        val intent = Intent(this, VenueDetailActivity::class.java)
        intent.putExtra("google_place_id", placeID)
        intent.putExtra("EXTRA_DATA", mLocation)
        intent.putExtra("EXTRA_ID", categoryId)
        intent.putExtra("CATEGORY_NAME",categoryTitle)
        startActivityForResult(intent, Constants.UPDATE_FAV_UNFAV_STATE)
    }

    /**
     * Updates the first PlacesInfo with this place id, skipping ad and loading rows; the caller
     * notifies the adapter.
     */
    private fun updateCollectionOnFavouriteTab(googlePlaceId: String, isFavourite: Boolean) {
        for (i in 0 until placesInfoArrayList.size) {
            if(placesInfoArrayList[i] is PlacesModel.PlacesInfo) {
                if ((placesInfoArrayList[i] as PlacesModel.PlacesInfo).placeId == googlePlaceId) {
                    (placesInfoArrayList[i] as PlacesModel.PlacesInfo).isFavourite = (
                       isFavourite
                    )
                    break
                }
            }
        }
    }

    /**
     * Sets avgRate of the first matching place from the first returned rating, or to 0.0 when the
     * response has no ratings.
     */
    private fun updateCollectionOnRatingUpdated(googlePlaceId: String, venueServerDetails: VenueDetailResponse) {
        for (i in 0 until placesInfoArrayList.size) {
            if(placesInfoArrayList[i] is PlacesModel.PlacesInfo) {
                if ((placesInfoArrayList[i] as PlacesModel.PlacesInfo).placeId == googlePlaceId) {
                    if(venueServerDetails.data.ratings!=null && venueServerDetails.data.ratings.size > 0){
                        (placesInfoArrayList[i] as PlacesModel.PlacesInfo).avgRate = (
                                venueServerDetails.data.ratings[0].rating)
                    }else{
                        (placesInfoArrayList[i] as PlacesModel.PlacesInfo).avgRate = (
                                0.0)
                    }
                    break
                }
            }
        }
    }
    /**
     * Empty ids are ignored.
     */
    override fun onCategoryItemClick(strGooglePlaceId: String) {
        if (! TextUtils.isEmpty(strGooglePlaceId)) {
            navigateToDetailScreen(strGooglePlaceId)
        }
    }

    /**
     * Branches are chosen by resultCode. The favourite branch also needs requestCode
     * UPDATE_FAV_UNFAV_STATE and RESULT_OK, and null data returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data==null) return
        if(resultCode == Constants.GLOBAL_SEARCH_KEY) {
            handleSearchResult(data)
        } else if(resultCode == Constants.FILTER_CODE) {
            handleFilterResultOnActivityResult(data)
        } else if(resultCode == Constants.CHANGE_FAV_DATA) {
            // The map screen returns its place list, which replaces the old rows, ads included.
            // The ad slot restarts at 1, and pooled server ads and then Google ads are placed
            // again.
            placesInfoArrayList.clear()
            placesInfoArrayList.addAll(data.getSerializableExtra("EXTRA_DATA") as ArrayList<Any?>)
            mAdapter?.notifyDataSetChanged()
            mAdCurrentIndex = START_INDEX

            insertIAccessNativeAdsInPlaceListing()
            insertGoogleAdsIntoPlaceListing()

        } else if (requestCode == Constants.UPDATE_FAV_UNFAV_STATE && resultCode == RESULT_OK) {
            // mGooglePlaceId is kept so the later rating response knows which row to update.
            mGooglePlaceId = data.getSerializableExtra("EXTRA_ID") as String
            val isFavourite = data.getSerializableExtra("EXTRA_TYPE") as Boolean
            val isNeedToMakeRatingApiCall = data.getSerializableExtra("EXTRA_UPDATED_TYPE") as Boolean
            updateCollectionOnFavouriteTab(mGooglePlaceId, isFavourite)
            mAdapter?.notifyDataSetChanged()
            if(isNeedToMakeRatingApiCall){
                apiCallForGetRating(mGooglePlaceId)
            }
        }
    }

    /**
     * The if/else chain after the isEmpty check decides the final state. Categories or a positive
     * rating mean the filter is applied. Otherwise, a max equal to Constants.MAX with a min equal
     * to Constants.MIN means it is not applied, and any other range means it is applied. Paging
     * and ads then reset, and page 1 loads with the loader.
     */
    private fun handleFilterResultOnActivityResult(data: Intent) {
        ratingsFilter = data.getSerializableExtra(
           "APPLIED_FILTER") as FilterModel
        if (ratingsFilter!!.isEmpty()) {
            isFilterApplied = false
            filterView!!.visibility = View.GONE
        } else {
            isFilterApplied = true
            filterView!!.visibility = View.VISIBLE
        }
        if (! TextUtils.isEmpty(ratingsFilter!!.categoriesString)) {
            filterView!!.visibility = View.VISIBLE
            isFilterApplied = true
        }else if(ratingsFilter!!.ratingValue > 0.0) {
            filterView.visibility = View.VISIBLE
            isFilterApplied = true
        } else if(ratingsFilter!!.maxValue == Constants.MAX) {
            if (ratingsFilter!!.minValue == Constants.MIN) {
                isFilterApplied = false
                filterView!!.visibility = View.GONE
            }else{
                filterView.visibility = View.VISIBLE
                isFilterApplied = true
            }
        } else{
            filterView.visibility = View.VISIBLE
            isFilterApplied = true

        }
        isLoadMoreIaccess = true
        pageServer = 1
        pageToken = ""
        placesInfoArrayList.clear()
        stopLoadingUnloadedAds()
        requestPlaceListing(true)
    }

    /**
     * The keyword changes only when the extra is present, while checkIfCityZipAvailable always
     * replaces the city/zip.
     */
    private fun handleSearchResult(data: Intent) {
        if (data.hasExtra("EXTRA_SEARCH_KEY")) {
            mSearchKeyWord = data.getStringExtra("EXTRA_SEARCH_KEY")?: ""
        }
        checkIfCityZipAvailable(data)
        // If the search screen returns neither a keyword nor a city/zip, nothing is reloaded.
        if (!TextUtils.isEmpty(mSearchKeyWord)||!TextUtils.isEmpty(mSelectedCityOrZip)) {
            // initVars runs first, so the new location and a fresh disposables are in place before
            // page 1 is requested.
            initVars()
            placesInfoArrayList.clear()
            pageToken = ""
            isLoadMoreIaccess = true
            pageServer = 1
            stopLoadingUnloadedAds()
            // The list returns to its top before the reload, so the new page 1 shows from its
            // start.
            rvCategoriesDetailList.scrollToPosition(0)
            requestPlaceListing(true)
        }
    }

    /**
     * The loader stays up until foundLocation or couldntFindLocation hides it.
     */
    private fun getCurrentLocation() {
        showProgress()
        getCurrentLocation =
                GetCurrentLocation(this, 5000, true, this)
        getCurrentLocation!!.execute()
    }

    /**
     * Acts only after a settings round trip and on a non-zero fix. It saves the fix as
     * CurrentLocationLatLong and restarts this screen with the keyword, title and id, so the
     * listing reloads around the new location. The city/zip and filter are not passed on.
     */
    override fun foundLocation(provider: String, location: Location) {
        dismissProgress()
        if (location.latitude != 0.0 || location.longitude != 0.0) {
            if(isSettingsClicked) {
                isSettingsClicked = false
                val strLatLong = location.latitude.toString() + "," + location.longitude.toString()
                if (!TextUtils.isEmpty(strLatLong) && strLatLong != "0.0,0.0") {
                    mLocation = location
                    SharedPrefHelper.putPref(this, "CurrentLocationLatLong", strLatLong)
                    val intent = Intent(this, VenueLisingActivity::class.java)
                    intent.putExtra("EXTRA_SEARCH_KEY", mSearchKeyWord)
                    intent.putExtra("EXTRA_TITLE",categoryTitle)
                    intent.putExtra("EXTRA_ID", categoryId)
                    startActivity(intent)
                    finish()
                    getCurrentLocation!!.killTimer()
                    getCurrentLocation = null
                }
            }
        }
    }

    /**
     * Clearing the flag stops later resumes from fetching a location again.
     */
    override fun couldntFindLocation() {
        dismissProgress()
        isSettingsClicked = false
    }

    /**
     * Sets up the Google ad request and loader, and non-prod flavors mark the listed devices as
     * test devices. The per-ad callback pools each ad and places the batch only once the loader
     * has stopped loading. A failed ad also places whatever arrived, once loading ends.
     */
    private fun initializedGoogleNativeAdLoader() {
        MobileAds.initialize(this@VenueLisingActivity, getString(R.string.admob_app_id))
        val builder = AdRequest.Builder()
        if (BuildConfig.FLAVOR != "prod") {
            builder.addTestDevice("02E8CBC2BB9A633E7C8AE91FD93CFDBD")
                    .addTestDevice("0A75A84DF19A104FAFA5E8D9E40807EB")
                    .addTestDevice("E987E3D2909C94A95E7021E2A9AB76A3")
        }
        adRequest = builder.build()
        logD("Ad Request : $adRequest & is Tested Device : ${adRequest.isTestDevice(this@VenueLisingActivity)}")
        val adLoaderBuilder = AdLoader.Builder(this@VenueLisingActivity, getString(R.string.native_ad_unit_id))
        adLoader = adLoaderBuilder.forUnifiedNativeAd { unifiedNativeAd ->
            mNativeAds.add(unifiedNativeAd)
            if (adLoader.isLoading) {
                logD("Google : Native Ads fetching is in progress ...")
            }
            if (!adLoader.isLoading) {
                logD("Google : Native Ads fetching COMPLETED!!!!!!!!!!!!!!!...")
                insertGoogleAdsIntoPlaceListing()
            }
        }.withAdListener(
                object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        logD("The previous native ad failed to load. Attempting to load another.")
                        if (!adLoader.isLoading) {
                            insertGoogleAdsIntoPlaceListing()
                        }
                    }
                })
                .build()

    }

    /**
     * Places pooled Google ads at mAdCurrentIndex while that slot lies within the list; an index
     * equal to the size appends. For example, with 10 places and 5 ads, ads land at 1, 5, 9 and
     * 13, three places apart. The fifth ad stays pooled, with mAdCurrentIndex at 17, until the
     * next page.
     */
    private fun insertGoogleAdsIntoPlaceListing() {
        if (mNativeAds.size <= 0) {
            return
        }
        val consumedAds = mutableListOf<UnifiedNativeAd>()
        for (unifiedNativeAd in mNativeAds) {
            if(mAdCurrentIndex <= placesInfoArrayList.size) {
                logD("Google : Ad inserted AT $mAdCurrentIndex")
                placesInfoArrayList.add(mAdCurrentIndex, unifiedNativeAd)
                mAdapter?.notifyItemInserted(mAdCurrentIndex)
                consumedAds.add(unifiedNativeAd)
                mAdCurrentIndex += NUMBER_OF_ADS - 1
            }
        }
        // Placed ads leave mNativeAds, so they go in once and an empty list asks for a new batch.
        mNativeAds.removeAll(consumedAds)
        logD("mAdCurrentIndex is $mAdCurrentIndex and total size of list is ${placesInfoArrayList.size}")
        logD(" Insertion  Completed & now ... size : = ${mNativeAds.size}")
        // size - (mAdCurrentIndex - 4) >= 4 is the same as size >= mAdCurrentIndex, so this
        // repeats while ads are left and the next slot still lies within the list.
        while (mNativeAds.isNotEmpty() && (placesInfoArrayList.size - (mAdCurrentIndex - 4)) >= 4) {
            logD("Recusively called to fill ...")
            insertGoogleAdsIntoPlaceListing()
        }
    }

    /**
     * Uses the same slotting and the same shared mAdCurrentIndex as the Google insert, but has no
     * repeat loop. Ads that are not placed stay in mIAccessNativeAds.
     */
    internal fun insertIAccessNativeAdsInPlaceListing() {
        if (mIAccessNativeAds.size <= 0) {
            return
        }
        val consumedAds = mutableListOf<IAccessNativeAd>()
        for (iAccessNativeAd in mIAccessNativeAds) {
            if(mAdCurrentIndex <= placesInfoArrayList.size) {
                logD("iAccess : Ad inserted AT $mAdCurrentIndex")
                placesInfoArrayList.add(mAdCurrentIndex, iAccessNativeAd)
                mAdapter?.notifyItemInserted(mAdCurrentIndex)
                consumedAds.add(iAccessNativeAd)
                mAdCurrentIndex += NUMBER_OF_ADS - 1
            }
        }
        mIAccessNativeAds.removeAll(consumedAds)
    }

    /**
     * Asks for the current ad page with the keyword, location and category; handleIAccessNativeAds
     * handles the response.
     */
    private fun getiAccessNativeAds() {
        disposables?.add(
                ApiManager.getiAccessNativeAds(
                        this,
                        this,
                        IAccessNativeAdRequest(mSearchKeyWord,mLocation?.latitude?.toString(), mLocation?.longitude?.toString(),categoryId,mPageNativeAdFromServer)
                )
        )
    }

    /**
     * Requests NUMBER_OF_ADS ads, and each one arrives in the forUnifiedNativeAd callback.
     */
    private fun loadNativeAds() {
        adLoader.loadAds(adRequest, NUMBER_OF_ADS)
    }

    /**
     * Uses pooled Google ads first and requests a new batch only when the pool is empty.
     */
    private fun loadMoreGoogleAds() {
        ifTrueThenExecute(
                condition = !mNativeAds.isNullOrEmpty(),
                ifTrueAction = { insertGoogleAdsIntoPlaceListing() },
                ifFalseAction = { loadNativeAds() }
        )
    }

    /**
     * Called after each page of places. While the server has ads, only the server is asked. Once
     * it reports none, leftover server ads are placed first, and Google ads then fill the
     * following slots.
     */
    internal fun loadAds() {
        if (isIaccessNativeAdsAvailable)
            getiAccessNativeAds()
        else {
            if (!mIAccessNativeAds.isNullOrEmpty())
                insertIAccessNativeAdsInPlaceListing()
            loadMoreGoogleAds()
        }
    }


}
