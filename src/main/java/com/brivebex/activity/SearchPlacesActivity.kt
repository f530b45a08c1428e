/*
 * Lets the user build a place search from a keyword box and a city/zip box, offering autocomplete
 * predictions from the Places API and, while the keyword box is empty, recent searches read from
 * Realm. Debounced text changes call apiCallGetAutoComplete, whose response arrives in onSuccess
 * and rebuilds the shared locations list that mAdapter displays. mSearchType is set on focus and
 * decides which box is queried and with which parameters. Choosing a city/zip resolves its
 * coordinates into the "SelectedCityZipLocationLatLong" pref, which then biases keyword searches
 * ahead of "CurrentLocationLatLong". initVars must run before initRecyclerView and addListeners,
 * because it creates mAdapter and disposables.
 */
package com.brivebex.activity

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.google.gson.JsonObject
import com.brivebex.R
import com.brivebex.adapter.LocationAutoCompleteAdapter
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.custom_views.EditTextWithCustomFont
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.db.recentsearch.RecentSearchController
import com.brivebex.db.recentsearch.RecentSearchRealm
import com.brivebex.google_Analytics.GoogleAnalyticsController
import com.brivebex.pojo.PlacesSearchBaseClass
import com.brivebex.pojo.venuedetail.Geometry
import com.brivebex.pojo.venuedetail.PlaceDetail
import com.brivebex.pojo.venuedetail.VenueDetailBaseParser
import com.brivebex.utils.Constants
import com.brivebex.utils.CustomProgressDialog
import com.brivebex.utils.fromHtml
import com.brivebex.utils.logD
import com.brivebex.utils.GetCurrentLocation
import com.brivebex.utils.Helpers
import com.brivebex.utils.getGeoLocation
import com.brivebex.utils.gone
import com.brivebex.utils.visible
import com.brivebex.utils.SearchType
import com.brivebex.utils.SharedPrefHelper
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Serves as the ApiCallback for autocomplete responses, the focus listener for both boxes and the
 * listener for current-location fixes.
 */
class SearchPlacesActivity : BaseActivity(), ApiCallback , View.OnFocusChangeListener,
    GetCurrentLocation.GetCurrentLocationListener{

    @BindView(R.id.et_search_place)
    lateinit var etSearchLocation: EditTextWithCustomFont

    @BindView(R.id.et_search_location)
    lateinit var etSearchCityZipLocation: EditTextWithCustomFont

    @BindView(R.id.tvCancel)
    lateinit var tvCancel: TextViewWithCustomFont

    @BindView(R.id.tvSearch)
    lateinit var tvSearch: TextViewWithCustomFont

    @BindView(R.id.rvAutoComplete)
    lateinit var rvAutoComplete: RecyclerView


    @BindView(R.id.llNotificationListParentLayout)
    lateinit var vfLocationList: ViewFlipper

    @BindView(R.id.emptyScreenText)
    lateinit var noResultFound: TextViewWithCustomFont

    @BindView(R.id.llCurrentLocation)
    lateinit var llCurrentLocation: LinearLayout

    @BindView(R.id.llTitleRecentSearch)
    lateinit var llRecentSearchTitle: LinearLayout

    @BindView(R.id.llEmptySearchScreen)
     lateinit var llEmptySearchScreen: LinearLayout


    private var unbinder: Unbinder? = null
    private var customProgressDialog: CustomProgressDialog? = null
    private var disposables: CompositeDisposable? = null
    private var mAdapter: LocationAutoCompleteAdapter? = null
    /**
     * Latest autocomplete subscription, kept so the text handler can remove it from disposables
     * before a newer request starts.
     */
    private var currentApiCall: Disposable? = null
    private val mCategoryType: String = ""

    /**
     * Backing list handed to mAdapter and refilled in place by recent searches or predictions, so
     * each change is followed by notifyDataSetChanged.
     */
    var locations: MutableList<PlacesSearchBaseClass> = ArrayList()
    /**
     * Either "DashBoard" or empty; when non-empty, a search starts VenueLisingActivity instead of
     * returning a result to the caller.
     */
    private var mFromPage = ""
    /**
     * Read from EXTRA_MODIFY_SEARCH; when true the boxes are prefilled from the intent and Cancel
     * returns the incoming intent as the result.
     */
    private var isSearchModificationRequired = false
    private var mSearchType = SearchType.LOCATION_SEARCH
    private var mSearchKeyWord: String? = null
    /**
     * Null means no city/zip is chosen; otherwise it holds the current_location label or the
     * chosen prediction's addressLine1, and it is what gets forwarded.
     */
    private var mSelectedCityOrZip: String? = null
    private var getCurrentLocation: GetCurrentLocation? = null
    /**
     * Both location flags are recomputed by checkIfLocationEnabled, and the settings alert reads
     * them to pick which settings screen to open.
     */
    private var isDevicePermissionOff: Boolean = false
    private var isDeviceLocationOff: Boolean = false
    /**
     * While set, onResume and onWindowFocusChanged request a new fix; only foundLocation with a
     * non-zero fix, or couldntFindLocation, clears it.
     */
    private var isSettingsClicked: Boolean = false
    /**
     * When set, the next debounced text emission from either box is ignored and the flag is
     * cleared.
     */
    private var isTouch: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_places)
        unbinder = ButterKnife.bind(this)
        // Swallows the debounced emission RxTextView produces for the initial content on
        // subscribe, so opening the screen does not fire an autocomplete call.
        isTouch = true
        getValueFromIntent()
        // If no city/zip was passed in, the stored city/zip coordinates are cleared as well, so
        // keyword suggestions fall back to the current-location coordinates.
        if (mSelectedCityOrZip.isNullOrEmpty())
            resetSelectedCityZipLocation()
        initVars()
        initRecyclerView()
        addListeners(etSearchCityZipLocation)
        addListeners(etSearchLocation)
        etSearchLocation.onFocusChangeListener = this
        etSearchCityZipLocation.onFocusChangeListener = this
        // Fills the list with saved searches, if any exist, before the user types.
        getRecentSearchFromDB()
        GoogleAnalyticsController.with()
            .setEvent(this,"Search_button_clicked","Search_button_clicked")
    }

    private fun prefilledSearchParamIfComingFromCategoryDetails() {
        if (mSearchKeyWord != null) {
            etSearchLocation.setText(mSearchKeyWord)
            // Places the cursor after the prefilled keyword.
            etSearchLocation.setSelection(etSearchLocation.length())
        }
        if (mSelectedCityOrZip != null) {
            etSearchCityZipLocation.setText(mSelectedCityOrZip)

        }
    }



    override fun onResume() {
        super.onResume()
        if (isSettingsClicked)
            getCurrentLocation()
    }

    /**
     * Gives a second trigger after returning from settings; a request starts on each call until
     * the flag is cleared.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(isSettingsClicked)
            getCurrentLocation()
    }

    /***
     *    setting following
     * initialize customProgressDialog
     * initialize clickListener
     * initialize disposables
     * set AutoCompleteAdapeter
     */
    private fun initVars() {
        customProgressDialog = CustomProgressDialog(this@SearchPlacesActivity)
        disposables = CompositeDisposable()
        // The adapter receives the trimmed starting keyword and the shared locations list, and
        // onCityZipSelected is passed as its cityZipSelectAction.
        mAdapter = LocationAutoCompleteAdapter(
            this@SearchPlacesActivity,
            etSearchLocation.text.toString().trim { it <= ' ' },
            locations,
            cityZipSelectAction = ::onCityZipSelected)
        etSearchLocation.visibility = View.VISIBLE
        etSearchCityZipLocation.visibility = View.VISIBLE
        etSearchLocation.requestFocus()
        Helpers.getInstance().showKeyboard(this)
        // A modify-search prefills both boxes from the intent. Otherwise, only if location service
        // and permission are both on, the city box shows the current_location label without
        // showing any alert.
        if(isSearchModificationRequired)
            prefilledSearchParamIfComingFromCategoryDetails()
        else if (checkIfLocationEnabled())
            updateEditTextWithCurrentLocationString()
        addOnClickListeners()
    }

    /**
     * set navigation Listeners
     */
    private fun addOnClickListeners() {
        // In modify mode the original intent, with its extras, is returned so the caller keeps its
        // previous search.
        tvCancel.setOnClickListener {
            if(isSearchModificationRequired)
                setResult(Constants.GLOBAL_SEARCH_KEY,intent)
            Helpers.getInstance().hideKeyboard(this)
            finish()
        }

        llCurrentLocation.setOnClickListener {
            resetSelectedCityZipLocation()
            // Passing true shows the settings alert when location is off; the row does nothing
            // else in that case.
            if (checkIfLocationEnabled(true)) {
                etSearchLocation.requestFocus()
                updateEditTextWithCurrentLocationString()
                val latlong = SharedPrefHelper.getPref(this,"CurrentLocationLatLong", "")
                // A stored "0.0,0.0" counts as no fix and triggers a new request; an empty pref
                // does not trigger one here.
                if (!TextUtils.isEmpty(latlong) && latlong == "0.0,0.0")
                    getCurrentLocation()

            }
        }
        tvSearch.setOnClickListener {
            actionSearch()
        }
    }

    private fun updateEditTextWithCurrentLocationString() {
        etSearchCityZipLocation.setText(resources.getString(R.string.current_location))
        // Setting the label here matters because actionSearch accepts the current_location label
        // as a complete search.
        mSelectedCityOrZip = resources.getString(R.string.current_location)
    }

    private fun resetSelectedCityZipLocation() {
        mSelectedCityOrZip = null
        etSearchCityZipLocation.setText("")
        // Clearing this pref makes apiCallGetAutoComplete fall back to "CurrentLocationLatLong".
        SharedPrefHelper.putPref(this,"SelectedCityZipLocationLatLong", "")
    }

    /**
     * Focus sets mSearchType for later queries. The keyword box hides the current-location row,
     * then shows recent searches and sets isTouch if it is blank, or re-queries its text if not.
     * Focusing the city box always discards the chosen city/zip and its coordinates.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            when (v?.id) {
                etSearchLocation.id -> {
                    mSearchType = SearchType.LOCATION_SEARCH
                    llCurrentLocation.gone()
                    if(etSearchLocation.text.toString().isBlank()){
                        getRecentSearchFromDB()
                        isTouch = true
                    }
                    else
                        apiCallGetAutoComplete()
                }
                etSearchCityZipLocation.id -> {
                    resetSelectedCityZipLocation()
                    mSearchType = SearchType.CITY_STATE_ZIP_SEARCH
                    showCurrentLocationLayout()
                }
            }
        }
    }

    /**
     * Disposing cancels the text-change subscriptions and any pending autocomplete or place-detail
     * request, so no callback touches the views afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
        disposables?.dispose()
        Helpers.getInstance().hideKeyboard(this)
    }

    /**
     * initialize Recycler View with LinearLayoutManager
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this@SearchPlacesActivity, LinearLayoutManager.VERTICAL, false)
        rvAutoComplete.layoutManager = linearLayoutManager
        rvAutoComplete.adapter = mAdapter
    }


    /**
     * @param etSearch editText
     */
    private fun addListeners(etSearch: EditTextWithCustomFont) {
        addTextChangeListener(etSearch)
        addOnEditorActionListener(etSearch)
    }

    /**
     * @param etSearch editText
     */
    private fun addOnEditorActionListener(etSearch: EditTextWithCustomFont) {
        // Done on either keyboard runs the same search as tvSearch; returning true consumes the
        // action.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // to hide keyboard and start the search
                actionSearch()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Proceeds only if the keyword is non-blank, or the city box shows the current_location label,
     * or the city box is non-blank and a city/zip was picked. For example, an empty keyword with
     * "Austin" typed into the city box but never picked does nothing beyond hiding the keyboard.
     */
    private fun actionSearch() {
        Helpers.getInstance().hideKeyboard(this)
        if (etSearchLocation.text.toString().trim().isNotEmpty() ||
            etSearchCityZipLocation.text.toString() == getString(R.string.current_location) ||
            (etSearchCityZipLocation.text.toString().trim().isNotEmpty() &&
                    mSelectedCityOrZip != null && mSelectedCityOrZip!!.isNotEmpty())
        )
            if (mFromPage.isNotEmpty()) {
                navigateToCategoryDetailScreenWithSearch()
            } else {
                navigateToCategoryDetailScreen()
            }
    }

    /**
     * @param etSearch editText
     */
    private fun addTextChangeListener(etSearch: EditTextWithCustomFont) {
        disposables?.add(RxTextView.textChanges(etSearch)
            .debounce(300, TimeUnit.MILLISECONDS) // default Scheduler is Computation
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(isTouch){
                    isTouch = false
                    return@subscribe
                }
                // Disposes the previous autocomplete request, and drops it from disposables, so a
                // slower, older response cannot replace results for newer text.
                currentApiCall?.let { disposables?.remove(it) }
                mAdapter?.autoCompleteText = it.toString().trim()
                // Queries only when there are at least 3 trimmed characters and the text is not
                // the current_location label written into the city box. For example, "pi" is
                // ignored and "piz" sends a request.
                if (it.toString().trim() !=resources.getString(R.string.current_location) && it.toString().trim().length >= 3)
                    apiCallGetAutoComplete()
                // Recent searches refresh the views only when rows exist, so
                // updateViewBasedOnLocationList still runs afterwards to show the empty child when
                // nothing is saved.
                if (it.toString().trim().isEmpty()) {
                    locations.clear()
                    if(mSearchType == SearchType.LOCATION_SEARCH) {
                        getRecentSearchFromDB()
                        updateViewBasedOnLocationList() }
                    else
                        showCurrentLocationLayout()
                    mAdapter?.notifyDataSetChanged()
                }
            }, {
                Timber.e(it)
            })
        )
    }

    private fun showCurrentLocationLayout() {
        llCurrentLocation.visible()
        // Child 1 holds the list; the recent-search title is hidden because the row replaces it.
        vfLocationList.displayedChild = 1
        llRecentSearchTitle.visibility = View.GONE
    }

    /**
     * get value for previous screen
     */
    private fun getValueFromIntent() {
        // Only the value "DashBoard" is kept; any other value or a missing extra gives "".
        mFromPage = intent?.extras?.getString("EXTRA_PAGE_FROM")?.let {
            when (it) {
                "DashBoard" -> it
                else -> ""
            }
        } ?: ""
        mSearchKeyWord = intent?.extras?.getString("EXTRA_SEARCH_KEY", null)
        mSelectedCityOrZip = intent?.extras?.getString("EXTRA_SEARCH_CITY_ZIP",null)
        isSearchModificationRequired = intent?.extras?.getBoolean("EXTRA_MODIFY_SEARCH",false)
            ?: false
    }

    /**
     * return the search parameters to the calling screen
     */
    private fun navigateToCategoryDetailScreen() {
        val intent = Intent()
        updateSearchIntent(intent)
        setResult(Constants.GLOBAL_SEARCH_KEY, intent)
        Helpers.getInstance().hideKeyboard(this)
        finish()
    }

    /**
     * The keyword is sent with its first letter uppercased, and the city/zip extra is present only
     * when one is selected.
     */
    private fun updateSearchIntent(intent: Intent) {
        intent.putExtra("EXTRA_SEARCH_KEY", (etSearchLocation.text.toString()).capitalize())
        if(mSelectedCityOrZip==null)
            intent.removeExtra("EXTRA_SEARCH_CITY_ZIP")
        else intent.putExtra("EXTRA_SEARCH_CITY_ZIP", mSelectedCityOrZip?.capitalize())
    }

    /**
     * start VenueLisingActivity with the search parameters
     */
    private fun navigateToCategoryDetailScreenWithSearch() {
        // The activity finishes after starting the listing, so Back does not return to this search
        // screen.
        val intent = Intent(this, VenueLisingActivity::class.java).apply {
            updateSearchIntent(this)
        }
        startActivity(intent)
        Helpers.getInstance().hideKeyboard(this)
        finish()
    }




    /**
     * The bias coordinates are the stored city/zip value if present, otherwise the
     * current-location value, which may be empty. Keyword mode sends the keyword box text with
     * "establishment|geocode", the coordinates and "1000". City mode sends the city box text with
     * "(regions)" and no coordinates. The response arrives in this activity's onSuccess or
     * onFailure.
     */
    private fun apiCallGetAutoComplete() {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            val latlong = if(SharedPrefHelper.getPref(this,"SelectedCityZipLocationLatLong", "").isNotEmpty())
                SharedPrefHelper.getPref(this,"SelectedCityZipLocationLatLong", "")
            else  SharedPrefHelper.getPref(this,"CurrentLocationLatLong", "")

            currentApiCall = ApiManager.getAutoCompleteAddress(
                this, this,
                if (mSearchType == SearchType.LOCATION_SEARCH) etSearchLocation.text.toString().trim() else etSearchCityZipLocation.text.toString().trim(),
                getString(R.string.google_api_key),
                if (mSearchType == SearchType.LOCATION_SEARCH) "establishment|geocode" else "(regions)",
                if (mSearchType == SearchType.LOCATION_SEARCH) latlong else null,
                if (mSearchType == SearchType.LOCATION_SEARCH) "1000" else null
            )

            // Adding the call to disposables lets onDestroy cancel it and lets the next keystroke
            // remove it.
            disposables?.add(currentApiCall!!)
        } else showToast(resources.getString(R.string.network_alert_string))
    }

    // insert the selected search detail into realmDb
    internal fun insertRecentSearchInToDB(recentSearch: PlacesSearchBaseClass) {

        // Nothing happens on success; a failure shows a toast.
        RecentSearchController().insertRecentDetail( recentSearch,{
        },{
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Reads every saved row newest first by created_at. Each row is copied into a plain
     * PlacesSearchBaseClass tagged LOCATION_SEARCH, so the items stay usable after use closes the
     * Realm. With no rows, the list and views are left as they were. Exceptions are only logged.
     */
    private fun getRecentSearchFromDB() {
        try {
            Realm.getDefaultInstance().use {
                val savedSearches: RealmResults<RecentSearchRealm> = it.where(RecentSearchRealm::class.java)
                    .sort("created_at", Sort.DESCENDING)
                    .findAll()
                if(savedSearches!=null &&savedSearches.size>0){
                    locations.clear()
                    for (i in 0 until savedSearches.size) {
                        val recentSearch = PlacesSearchBaseClass()
                        recentSearch.id = savedSearches[i]?.placeId
                        recentSearch.addressLine1 = savedSearches[i]?.addressTitle
                        recentSearch.addressLine2 = savedSearches[i]?.addressComplete
                        recentSearch.createdAt = savedSearches[i]?.created_at
                        recentSearch.searchType = SearchType.LOCATION_SEARCH
                        locations.add(recentSearch)
                    }
                    updateViewBasedOnLocationList()
                    mAdapter?.notifyDataSetChanged()

                }

                it.close()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Child 0 is shown when the list is empty and child 1 when it has items, and the recent-search
     * title appears only with items.
     */
    private fun updateViewBasedOnLocationList() {
        if (locations.size > 0) {
            llRecentSearchTitle.visibility = View.VISIBLE
            vfLocationList.displayedChild = 1
        } else {
            vfLocationList.displayedChild = 0
            llRecentSearchTitle.visibility = View.GONE
        }

    }

    /**
     * call back of APICall type and response
     */
    override fun onSuccess(type: Constants.API_TYPE, response: Any) {
        // Handles only autocomplete responses. Each prediction in "predictions" gives its
        // place_id, the main and secondary texts from structured_formatting, and a description
        // when present, and is tagged with the current mSearchType.
        if (type == Constants.API_TYPE.API_PLACES_AUTOCOMPLETE) {
            locations.clear()
            val predictionsElem = (response as JsonObject).getAsJsonArray("predictions")
            if (predictionsElem != null && predictionsElem.size() > 0) {
                for (index in 0 until predictionsElem.size()) {
                    val locationAutoComplete = PlacesSearchBaseClass()
                    locationAutoComplete.setId(predictionsElem[index].asJsonObject.get("place_id").asString)
                    handleJsonObject(
                        predictionsElem[index].asJsonObject.get("structured_formatting") as JsonObject,
                        locationAutoComplete
                    )
                    if (predictionsElem[index].asJsonObject.has("description"))
                        locationAutoComplete.setDescription(predictionsElem[index].asJsonObject.get("description").asString)

                    locationAutoComplete.searchType = mSearchType
                    locations.add(locationAutoComplete)
                    }
                llRecentSearchTitle.visibility = View.GONE
            }
            else
               noResultFound.text = resources.getString(R.string.no_results_found)
             // Runs in both branches, so zero predictions show child 0 with the no-results text.
             if(locations.size>0)vfLocationList.displayedChild = 1
             else  vfLocationList.displayedChild = 0
            mAdapter?.notifyDataSetChanged()
        }

    }


    /**
     * A missing key leaves that address line unchanged.
     */
    private fun handleJsonObject(jsonObj: JsonObject, saveObj: PlacesSearchBaseClass) {
        if(jsonObj.has("main_text"))
            saveObj.setAddressLine1(jsonObj.get("main_text").asString)
       if(jsonObj.has("secondary_text"))
        saveObj.setAddressLine2(jsonObj.get("secondary_text").asString)
    }

    override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
        // The list stays as it was but is hidden behind child 0.
        vfLocationList.displayedChild = 0
    }

    override fun onLogout() {

    }

    /**
     * after selecting city or zip update keyword search box for selected prediction
     */
    private fun onCityZipSelected(cityZipSearchResult: PlacesSearchBaseClass) {
        // Geocodes the prediction's description. On success the coordinates are stored and the
        // boxes are updated on the UI thread; on failure the coordinates are looked up by place id
        // instead. A prediction without a description does nothing.
        cityZipSearchResult.description?.let { it ->
            getGeoLocation(this, it, {
                SharedPrefHelper.putPref(this,"SelectedCityZipLocationLatLong", "${it.latitude},${it.longitude}")
                runOnUiThread {
                    updateCityZipAndFocusKeywordSearchBox(cityZipSearchResult)
                }
            }, {
                getLatLngByPlaceId(cityZipSearchResult)
            })
        }
    }
    



    private fun updateCityZipAndFocusKeywordSearchBox(cityZipSearchResult: PlacesSearchBaseClass) {
        mSelectedCityOrZip = cityZipSearchResult.addressLine1
        etSearchCityZipLocation.setText(cityZipSearchResult.addressLine1.toString())
        // Moving focus to the keyword box runs onFocusChange, which switches mSearchType back to
        // LOCATION_SEARCH and hides the current-location row.
        etSearchLocation.requestFocus()
    }


    private fun getLatLngByPlaceId(cityZipSearchResult: PlacesSearchBaseClass) {
        disposables?.add(ApiManager.getVenueDetailsByPlaceId(this, object : ApiCallback {
            override fun onSuccess(type: Constants.API_TYPE, response: Any) {
                val newResponse = response as VenueDetailBaseParser

                val place: PlaceDetail? = newResponse.result
                if (place != null) {

                    val geometryObj: Geometry? = place.geometry

                    if (geometryObj != null) {
                        val addressLocation: Geometry.Location? = geometryObj.location
                        if (addressLocation != null)
                            SharedPrefHelper.putPref(this@SearchPlacesActivity,"SelectedCityZipLocationLatLong","${addressLocation.lat},${addressLocation.lng}")
                    }
                }
                // The city box is filled even when the response has no coordinates; the pref then
                // keeps whatever it held, which focusing the city box had cleared.
                updateCityZipAndFocusKeywordSearchBox(cityZipSearchResult)
            }

            override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
                errorMessage?.logD()
                // A failed lookup drops the selection and empties the city box, so the search
                // cannot use the chosen city/zip.
                resetSelectedCityZipLocation()
            }

            override fun onLogout() {

            }


        }, cityZipSearchResult.id, getString(R.string.google_api_key)))
    }
    /**
     * check if device location is on ,then check Location permission
     * @return ,if both are enabled return true
     * @param showAlert , if you want to show Alert message call with showAlert=true
     */
    private fun checkIfLocationEnabled(showAlert:Boolean = false):Boolean{
        // Location service is checked first, so the permission flag can be set only while the
        // service is on, and at most one flag is true.
        isDevicePermissionOff = false
        isDeviceLocationOff = false
        if (!Helpers.getInstance().isLocationServiceEnabled(this)) {
            isDeviceLocationOff = true
        }else if (!Helpers.getInstance().checkLocationPermission(this))
           isDevicePermissionOff = true

        if (isDeviceLocationOff || isDevicePermissionOff) {
            if(showAlert) {
                Helpers.getInstance().hideKeyboard(this)
                showLocationTurnOnAlert()
            }
            return false
        }
        return true
    }

    /**
     * shows AlertDialog for location permission
     */
    private fun showLocationTurnOnAlert() {
        val message = "<font color=#d0021b>"+getString(R.string.location_service_msg)+"</font> <u><font color=#155196>"+
                getString(R.string.go_to_settings)+ "</font></u>".fromHtml()
        // The positive button opens device location settings or the app settings screen, depending
        // on which flag is set, and sets isSettingsClicked so the fix is retried on return.
        val alertDialog =  Helpers.getInstance().displaySettingAlert(
            this, getString(R.string.app_name), Html.fromHtml(message).toString(),
            R.string.settings, { _, _ ->
                if(isDeviceLocationOff){
                    isSettingsClicked = true
                    Helpers.getInstance().openDeviceLocation(this)
                }else if (isDevicePermissionOff){
                   isSettingsClicked = true
                    Helpers.getInstance().openSettingScreen(this)
                }
            }, null
        ).create()
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        if (!alertDialog.isShowing) alertDialog.show()
    }

    /** methods for current location search **/
    private fun getCurrentLocation(){
        try {
               // The activity is passed as the listener, and the reference is kept so
               // foundLocation can stop its timer and drop it.
               getCurrentLocation = GetCurrentLocation(this, 5000, true, this).apply {
                    execute()
                }

        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun foundLocation(provider: String?, location: Location?) {
           // Only a non-zero fix counts, whether requested via the settings route or by the
           // current-location row. Clearing the flag stops onResume and onWindowFocusChanged from
           // fetching again.
           if(location!=null && (location.latitude !=0.0 || location.longitude !=0.0)) {
               isSettingsClicked = false
               val latlong = "${location.latitude},${location.longitude}"
               if (!TextUtils.isEmpty(latlong) && latlong != "0.0,0.0") {
                   // This stored fix becomes the fallback bias for keyword autocomplete whenever
                   // no city/zip coordinates are stored.
                   SharedPrefHelper.putPref(this,"CurrentLocationLatLong", latlong)
                   getCurrentLocation?.killTimer()
                   getCurrentLocation = null
               }
           }
    }

    override fun couldntFindLocation() {
        // Stops onResume and onWindowFocusChanged from retrying; the stored coordinates are left
        // unchanged.
        isSettingsClicked = false
    }
}
