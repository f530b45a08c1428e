/*
 * Drives a home dashboard that shows categories stored in the local Realm database as a two-column
 * grid, works out the user's location and country code, and shows and controls the user's active
 * parking session. When the view is created, it binds views, resets the disposable container,
 * picks an item count and fills the grid. On each resume, it starts a location lookup and asks the
 * server for the current parking session. Results arrive asynchronously through the ApiCallback
 * methods and the location listener methods; these dismiss the host's progress, then write shared
 * preferences or update views. All network calls join one CompositeDisposable that onDestroy
 * disposes, and the host activity is cast to HomeActivity for progress and toasts.
 */
package com.brivebex.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.brivebex.R;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.SearchPlacesActivity;
import com.brivebex.activity.SeeAllCategoryActivity;
import com.brivebex.activity.SelectZoneActivity;
import com.brivebex.activity.VenueLisingActivity;
import com.brivebex.adapter.DashBoardCategoryAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.callback_interface.DashBoardCategoryClickListener;
import com.brivebex.db.category.CategoryRealm;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.pojo.geolocation.GeoLocationBaseParser;
import com.brivebex.pojo.zone.GetSessionResponse;
import com.brivebex.pojo.zone.RateResponse;
import com.brivebex.pojo.zone.Session;
import com.brivebex.utils.AlertDialogUtils;
import com.brivebex.utils.Constants;
import com.brivebex.utils.DateUtil;
import com.brivebex.utils.GenExtKt;
import com.brivebex.utils.GetCurrentLocation;
import com.brivebex.utils.GridSpacingItemDecoration;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import kotlin.Unit;

import timber.log.Timber;

/**
 * Serves as its own API callback, location listener and category click listener, so asynchronous
 * results come back into onSuccess, onFailure, onLogout, foundLocation, couldntFindLocation or
 * onCategoryClick.
 */
public class DashBoardFragment extends Fragment implements ApiCallback, GetCurrentLocation.GetCurrentLocationListener, DashBoardCategoryClickListener{

    /**
     * The adapter receives this same list object in setCategoryAdapter, and getCategoryFromDB
     * refills it in place. The See All click opens its screen only when this list is non-empty.
     */
    ArrayList<CategoryModel> categoryList = new ArrayList<>();

    Unbinder unbinder;

    @BindView(R.id.rlSearchBox)
    RelativeLayout rlSearchBox;

    @BindView(R.id.rvDashboardCategories)
    RecyclerView rvDashboardCategories;

    @BindView(R.id.llSeeAll)
    LinearLayout llSeeAll;

    @BindView(R.id.vfCategories)
    ViewFlipper vfCategories;

    @BindView(R.id.tvReferenceValue)
    AppCompatTextView tvReferenceValue;

    @BindView(R.id.tvZoneNumber)
    AppCompatTextView tvZoneNumber;

    @BindView(R.id.tvSessionEndOnDate)
    AppCompatTextView tvSessionEndOnDate;

    @BindView(R.id.tvSessionEndOnTime)
    AppCompatTextView tvSessionEndOnTime;

    @BindView(R.id.btnAddTime)
    AppCompatButton btnAddTime;

    @BindView(R.id.btnStop)
    AppCompatButton btnStop;

    @BindView(R.id.activeSessionParent)
    ViewGroup activeSessionParent;

    @BindView(R.id.referenceIdParent)
    LinearLayout referenceIdParent;

    private CompositeDisposable disposables;

    private GetCurrentLocation getCurrentLocation;
    /**
     * Holds either 10 or 8, chosen once per created view, and is handed to the adapter's
     * constructor.
     */
    private int mItemCount;

    /**
     * Holds the last session passed to setActiveSessionData, or null when there is none. It is
     * sent to SelectZoneActivity when a rate response allows an extension.
     */
    private Session activeSessionData;
    /**
     * This class only ever sets it to true, after a permission result that is not a grant; from
     * then on, resumes with no stored location do not ask for the permission again.
     */
    private boolean isDeniedLocation = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dash_board, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before the calls below, because they use the bound views.
        unbinder = ButterKnife.bind(this, view);
        initVar();
        // The count must be set before setCategoryAdapter, which passes it to the adapter at
        // construction.
        mItemCount = displayCategoryCountBasedOnDeviceHeight();
        getCategoryFromDB();
        setCategoryAdapter();

        GoogleAnalyticsController.with().setEvent(getActivity(),"All_active_categories","All_active_categories");
    }

    /**
     * Copies every stored category into plain models, so the list remains usable after
     * try-with-resources closes the Realm instance. Flipper child 0 is shown when rows exist and
     * child 1 when the table is empty. Any exception is logged and leaves the list as it was.
     */
    private void getCategoryFromDB() {

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<CategoryRealm> results = realm.where(CategoryRealm.class).findAll();
            if (results != null && results.size() > 0) {
                vfCategories.setDisplayedChild(0);
                categoryList.clear();
                for (CategoryRealm result : results) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategoryId(result.getCategoryId());
                    categoryModel.setCategoryName(result.getCategoryName());
                    categoryModel.setImageUrl(result.getImageUrl());
                    categoryModel.setGoogleTitle(result.getGoogleTitle());
                    categoryModel.setSlug(result.getSlug());
                    categoryModel.setPosition(result.getPosition());
                    categoryList.add(categoryModel);
                }
            } else
                vfCategories.setDisplayedChild(1);

            // Sorts ascending by each model's position; for example, positions 3, 1, 2 end up as
            // 1, 2, 3.
            Collections.sort(categoryList, (s1, s2) -> s1.getPosition().compareTo(s2.getPosition()));

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Runs each time the screen returns, so the location lookup and the session fetch repeat and
     * the session card is refreshed after coming back from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCurrentLocationFromGps();
        getParkingSession();
    }

    private void initVar() {
        // A re-created view's container replaces the earlier one, whose requests are cancelled.
        if (disposables != null)
            disposables.dispose();
        disposables = new CompositeDisposable();
    }

    /**
     * Returns 10 when the helper's calculateNoOfItems value is strictly greater than
     * Constants.DEVICE_MAX_HEIGHT, otherwise 8; equal values therefore give 8.
     */
    private int displayCategoryCountBasedOnDeviceHeight() {
        if(Helpers.getInstance().calculateNoOfItems(getActivity()) > Constants.DEVICE_MAX_HEIGHT)
            return 10;
        else
            return 8;
    }

    /**
     * ButterKnife binds this to the See All row and the search container. When no categories are
     * loaded, See All shows a toast through the host instead of opening the full list. Search
     * passes EXTRA_PAGE_FROM with the value DashBoard to name the screen it came from.
     */
    @OnClick({R.id.llSeeAll, R.id.llSearchContainer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSeeAll:
                GoogleAnalyticsController.with().setEvent(getActivity(),"See_all_link","View_all_active_categories");
                if (categoryList != null && categoryList.size() > 0) {
                    Intent intent = new Intent(getContext(), SeeAllCategoryActivity.class);
                    startActivity(intent);
                } else {
                    if (getActivity() != null)
                        ((HomeActivity) getActivity()).showToast(getString(R.string.no_categories));
                }
                break;
            case R.id.llSearchContainer:
                Intent searchIntent = new Intent(getContext(), SearchPlacesActivity.class);
                searchIntent.putExtra("EXTRA_PAGE_FROM","DashBoard");
                startActivity(searchIntent);
                break;
        }

    }

    private void setCategoryAdapter() {
        // The layout manager takes the application context from FacebookSdk, not the fragment's
        // context.
        GridLayoutManager layoutManager = new GridLayoutManager(FacebookSdk.getApplicationContext(), 2);
        rvDashboardCategories.setLayoutManager(layoutManager);
        rvDashboardCategories.setHasFixedSize(true);
        // An item decoration is added on each call, and this method runs once per view creation.
        rvDashboardCategories.addItemDecoration(new GridSpacingItemDecoration(2, 2, false));
        // Taps on grid items come back to onCategoryClick, because this fragment is passed as the
        // listener.
        DashBoardCategoryAdapter dashBoardCategoryAdapter = new DashBoardCategoryAdapter(getContext(), this.categoryList, mItemCount, this);
        rvDashboardCategories.setAdapter(dashBoardCategoryAdapter);
    }


    /**
     * Releases the view bindings, cancels pending API requests and stops the location timer.
     * Clearing the field means a later lookup starts without an earlier instance to stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();

        if (disposables != null)
            disposables.dispose();

        if (getCurrentLocation != null){
            getCurrentLocation.killTimer();
            getCurrentLocation = null;
        }
    }

    /**
     * Looks up the location through the geolocation API, using the google_api_key string resource;
     * the result arrives in onSuccess as API_GOOGLE_PLACES_GEO_LOCATION. With no network, it only
     * shows a toast and the stored location stays unchanged.
     */
    private void apiCallToGetGeoLocation() {

        if (Helpers.getInstance().isNetworkAvailable(getActivity())) {
            if (getActivity() != null)
                disposables.add(ApiManager.INSTANCE.getUserGeoLocation(getActivity(), this, getString(R.string.google_api_key)));
        } else
            Toast.makeText(getActivity(), R.string.network_alert_string, Toast.LENGTH_SHORT).show();
    }

    /**
     * When fine location is already granted, the GPS lookup starts at once; otherwise the
     * permission is requested with code 1001, which onRequestPermissionsResult checks for.
     */
    private void requestLocationPermission() {
        // request permissions
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            getCurrentLocation();
        else
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
    }

    /**
     * Chooses between a GPS lookup, a permission request and the API fallback. The choice depends
     * on whether location services are on, the SDK level, and whether a lat/long string is already
     * stored under CurrentLocationLatLong.
     */
    private void getCurrentLocationFromGps(){

        if (Helpers.getInstance().isLocationServiceEnabled(getContext())) {
            // Runtime permissions start at API 23, so below that level the GPS lookup starts
            // directly.
            if (Build.VERSION.SDK_INT < 23) {
                getCurrentLocation();
            } else {

                // With services on and nothing stored yet, it asks for permission unless it was
                // denied earlier. With a value already stored, it refreshes by GPS only if
                // permission is already granted; otherwise it does nothing.
                if(TextUtils.isEmpty(SharedPrefHelper.getPref(getActivity(), "CurrentLocationLatLong", ""))) {
                    if (!isDeniedLocation)
                        requestLocationPermission();
                } else if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                }
            }
        } else {

            // With services off, a stored value leads to the API fallback. With nothing stored, it
            // takes the permission path on API 23 and up, or a GPS lookup if already granted below
            // 23.
            if(TextUtils.isEmpty(SharedPrefHelper.getPref(getActivity(), "CurrentLocationLatLong", ""))) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!isDeniedLocation)
                        requestLocationPermission();
                } else {
                    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        getCurrentLocation();
                }
            } else
                apiCallToGetGeoLocation();

        }
    }

    /**
     * Shows the host's progress, which foundLocation or couldntFindLocation later dismisses. It
     * then starts a GetCurrentLocation lookup with 5000 and true as arguments and this fragment as
     * listener.
     */
    private void getCurrentLocation(){

        if (getActivity() != null) {
            ((HomeActivity) getActivity()).showProgress();
            // The reference is kept so onDestroy can stop its timer; an earlier lookup's timer is
            // stopped first.
            if (getCurrentLocation != null)
                getCurrentLocation.killTimer();
            getCurrentLocation = new GetCurrentLocation(getActivity(), 5000,true,this);
            getCurrentLocation.execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request 1001 leads to the GPS lookup. Any other outcome, including an empty
        // result from a cancelled dialog, records the denial, starts the API lookup and sets a
        // country code from telephony right away. The US argument is overwritten inside that
        // method before use.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCurrentLocation();
        }else{
            isDeniedLocation = true;
            apiCallToGetGeoLocation();
            getCurrentCountryCodeFromTelephone("US");
        }
    }


    /**
     * Stores the fix as a latitude,longitude string; for example, 40.7 and -74.0 become
     * "40.7,-74.0". This is the key getCurrentLocationFromGps checks. It then resolves the country
     * code from the same fix.
     */
    @Override
    public void foundLocation(@Nullable String locationProvider, Location location) {

        if (getActivity() == null)
            return;

        ((HomeActivity) Objects.requireNonNull(getActivity())).dismissProgress();

        String latLong = location.getLatitude() + "," + location.getLongitude();

        SharedPrefHelper.putPref(getActivity(), "CurrentLocationLatLong", latLong);

        getCurrentCountryCode(location);

    }

    @Override
    public void couldntFindLocation() {
        // no GPS fix, fall back to the geolocation api
        if(getActivity() != null){
            ((HomeActivity) getActivity()).dismissProgress();
            // The API call is posted to the UI thread, so its Toast and disposable add run on the
            // main thread whichever thread calls the listener.
            getActivity().runOnUiThread(this::apiCallToGetGeoLocation);
        }

    }

    /**
     * Reverse-geocodes to at most one address and stores its country code in lower case under
     * CurrentLocationCountryCode; for example, "US" is stored as "us". When the address has no
     * code, the telephony fallback supplies one. When no address is found or the geocoder throws
     * IOException, nothing is stored.
     */
    public void getCurrentCountryCode(Location location) {

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {

            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // An empty result list gives a null address, which skips storing.
            Address address = addresses.isEmpty() ? null : addresses.get(0);

            if (address != null) {
                String code = address.getCountryCode() != null
                        ? address.getCountryCode().toLowerCase(Locale.getDefault()).toString() : "";
                if(!code.isEmpty())
                    SharedPrefHelper.putPref(getActivity(), "CurrentLocationCountryCode", code);
                else
                    getCurrentCountryCodeFromTelephone(code);
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    /**
     * Ignores the passed code. It takes the network country ISO from TelephonyManager, or the
     * configuration locale's country when that service is unavailable, and stores the lower-cased
     * value. That value can be empty when the device reports no network country.
     */
    private void getCurrentCountryCodeFromTelephone(String code){
        //Fallback Logic [Telephone Manager]
        TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            code = telephonyManager.getNetworkCountryIso().toLowerCase(Locale.getDefault());
        } else {
            code = getActivity().getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.getDefault());
        }
        SharedPrefHelper.putPref(getActivity(), "CurrentLocationCountryCode", code);
    }

    /**
     * Used by both onCategoryClick and deeplinkCategory. It opens the venue list with the title
     * and id as extras only when a network is available; otherwise it shows a toast.
     */
    private void openCategoryList(String title, String id) {
        if (Helpers.getInstance().isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), VenueLisingActivity.class);
            intent.putExtra("EXTRA_TITLE", title);
            intent.putExtra("EXTRA_ID", id);
            startActivity(intent);
        } else
            Toast.makeText(getActivity(), getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCategoryClick(CategoryModel model) {
        openCategoryList(model.getCategoryName(), model.getCategoryId());
    }


    /**
     * Returns early while detached, so the HomeActivity cast never runs on a null activity.
     * Otherwise it dismisses progress for every result type, then branches on the request type.
     */
    @Override
    public void onSuccess(Constants.API_TYPE type, Object object) {
        if (getActivity() == null)
            return;

        ((HomeActivity) getActivity()).dismissProgress();

        switch (type){
            case API_GOOGLE_PLACES_GEO_LOCATION:
                GeoLocationBaseParser baseParser = (GeoLocationBaseParser) object;
                Location location = new Location("");

                // When the response has no location, 0.0 and 0.0 are used, so geocoding runs for
                // that point and the stored string becomes "0.0,0.0".
                if(baseParser.getLocation() != null) {
                    location.setLatitude(Double.valueOf(baseParser.getLocation().getLat()));
                    location.setLongitude(Double.valueOf(baseParser.getLocation().getLng()));
                }else{
                    location.setLatitude(0.0);
                    location.setLongitude(0.0);
                }

                // The country code is resolved from this location before the lat/long string is
                // stored.
                getCurrentCountryCode(location);

                String latLong = location.getLatitude() + "," + location.getLongitude();

                SharedPrefHelper.putPref(getActivity(), "CurrentLocationLatLong", latLong);
                break;
            // Null data hides the session card through setActiveSessionData.
            case API_GET_PARKING_SESSION:
                GetSessionResponse sessionResponse = (GetSessionResponse) object;
                setActiveSessionData(sessionResponse.getData());
                break;
            // Only the card is hidden here; activeSessionData keeps the stopped session until the
            // next fetch.
            case API_STOP_PARKING_SESSION:
                activeSessionParent.setVisibility(View.GONE);
                break;
            // A detail message in the rate response is shown as a toast and no screen opens.
            // Without one, SelectZoneActivity opens in extend mode with the remembered session and
            // the rate data.
            case API_PARKING_RATES:
                RateResponse response = (RateResponse) object;
                if(response.getData() != null && response.getData().getDetail() != null) {
                    Toast.makeText(getActivity(), response.getData().getDetail(), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getContext(), SelectZoneActivity.class);
                    intent.putExtra(SelectZoneActivity.PARKING_DATA, activeSessionData);
                    intent.putExtra(SelectZoneActivity.RATE_DATA, response.getData());
                    intent.putExtra(SelectZoneActivity.IS_EXTENDED, true);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * A failed session fetch shows no toast, so a resume with no session or no server reply stays
     * quiet. Failures of other types show the error message, which may be null.
     */
    @Override
    public void onFailure(Constants.API_TYPE type, @Nullable String errorMessage) {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).dismissProgress();
            if(type != Constants.API_TYPE.API_GET_PARKING_SESSION)
                ((HomeActivity) getActivity()).showToast(errorMessage);
        }
    }

    /**
     * Only dismisses progress; no other state changes here.
     */
    @Override
    public void onLogout() {
        if (getActivity() != null)
            ((HomeActivity) getActivity()).dismissProgress();
    }

    /**
     * Finds a category by numeric id among the stored rows. The first match is copied out before
     * the Realm closes, then opened through openCategoryList. With no match, nothing happens. A
     * stored id that is not numeric throws NumberFormatException, which the catch logs, ending the
     * search.
     */
    public void deeplinkCategory(int categoryId){
        CategoryModel categoryModel = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<CategoryRealm> results = realm.where(CategoryRealm.class).findAll();
            if (results != null && !results.isEmpty()) {
                for (CategoryRealm result : results) {
                    // Integer.valueOf gives an Integer, and comparing it with the int parameter
                    // unboxes it, so values are compared, not references.
                    if (Integer.valueOf(result.getCategoryId()) == categoryId) {
                        GenExtKt.logD("category id - " + result.getCategoryId()+"Name  : - "+ result.getCategoryName(), "Category");
                        categoryModel = getCategoryModelFromCategoryRealm(result);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        if(categoryModel != null) {
            openCategoryList(categoryModel.getCategoryName(), categoryModel.getCategoryId());
        }
    }

    /**
     * Copies only the id and name, which is all openCategoryList needs.
     */
    private CategoryModel getCategoryModelFromCategoryRealm(CategoryRealm result) {
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setCategoryId(result.getCategoryId());
        categoryModel.setCategoryName(result.getCategoryName());
        return categoryModel;
    }


    /*
    * Get Parking session api call.
    * */
    private void getParkingSession(){
        // Sends the stored AuthToken, or null when none is saved; the reply arrives as
        // API_GET_PARKING_SESSION. No progress is shown for this call.
        disposables.add(ApiManager.INSTANCE.getParkingSession(
                getActivity(),this,SharedPrefHelper.getPref(getActivity(), "AuthToken", null)
        ));
    }

    /*
    * Active Parking Session Ui
    * */
    private void setActiveSessionData(Session session) {
        // Fills the session card with the reference behind a # prefix, the zone number, the end
        // date and the local end time. If date conversion fails, the stack trace is printed, the
        // two time fields keep their old text, and the rest of the card still fills.
        if (session != null) {
            activeSessionParent.setVisibility(View.VISIBLE);
            tvReferenceValue.setText("#" + session.getReferenceId());
            tvZoneNumber.setText(String.valueOf(session.getZoneNumber()));
            try {
                tvSessionEndOnDate.setText(String.format(getString(R.string.session_ends_on), DateUtil.convertDateToMonthDate(session.getEndTime())));
                // The end time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and converted from
                // UTC to local time.
                tvSessionEndOnTime.setText(DateUtil.convertUtcDateToLocalTime(session.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The flag is a nullable Boolean, and null counts as false. Each refresh sets new
            // listeners that capture the current session.
            if(session.getAllowsExtensions() != null && session.getAllowsExtensions()){
                btnAddTime.setVisibility(View.VISIBLE);
                btnAddTime.setOnClickListener(v -> {
                    rateApiCallForExtendSession(session);
                });
            }else{
                btnAddTime.setVisibility(View.GONE);
            }

            if(session.getAllowsStops() != null && session.getAllowsStops()){
                btnStop.setVisibility(View.VISIBLE);
                btnStop.setOnClickListener(v -> {
                    // Opens a confirmation dialog: OK stops the session by its id, and Cancel does
                    // nothing. Both lambdas return Unit.INSTANCE because the dialog helper takes
                    // Kotlin function types.
                    AlertDialogUtils.INSTANCE.showAlertDialog(getActivity(), null, getString(R.string.msg_stop_session_alert)
                            , getString(R.string.ok), () -> {
                                stopSessionApiCall(session.getSessionId());
                                        return Unit.INSTANCE;
                                }, getString(R.string.cancel), () -> {
                                return Unit.INSTANCE;
                            }
                            );
                });
            }else{
                btnStop.setVisibility(View.GONE);
            }

            referenceIdParent.setOnClickListener(v -> {
                copyReferenceId();
            });

        } else
            activeSessionParent.setVisibility(View.GONE);

        // Stored even when null, so a later rate response uses whichever session was loaded last.
        this.activeSessionData = session;
    }


    /*
    * Stop active parking session
    * */
    private void stopSessionApiCall(String sessionId) {
        ((HomeActivity) getActivity()).showProgress();
        // The reply comes back as API_STOP_PARKING_SESSION, and onSuccess then hides the card.
        disposables.add(ApiManager.INSTANCE.stopParkingSession(getActivity(), this,
                SharedPrefHelper.getPref(getActivity(), "AuthToken", null), sessionId));
    }


    /**
     * Builds the parameters for an extension quote. Space sessions (session type "space") send
     * space_number and never vehicle_plate; other sessions send vehicle_plate and no space_number.
     * Null values are left out rather than sent. For example, a space session with country US, no
     * state and space 12 sends zone_id, vehicle_country, space_number, operation_type and
     * session_id.
     */
    private void rateApiCallForExtendSession(Session session) {
        ((HomeActivity) getActivity()).showProgress();
        boolean isSpaceParking = session.getSessionType().equals("space");
        Map<String,String> params = new HashMap<>();
        params.put("zone_id", session.getZoneId());

        String vehicleCountry = session.getVehicle() != null ? session.getVehicle().getVehicleCountry() : null;
        if(vehicleCountry != null)
            params.put("vehicle_country", vehicleCountry);

        String vehicleState = session.getVehicle() != null ? session.getVehicle().getVehicleState() : null;
        if(vehicleState != null)
            params.put("vehicle_state", vehicleState);

        String vehiclePlate = !isSpaceParking && session.getVehicle() != null ? session.getVehicle().getVehiclePlate() : null;
        if(vehiclePlate != null)
            params.put("vehicle_plate", vehiclePlate);

        String spaceNumber = isSpaceParking ? session.getSpaceNumber() : null;
        if(spaceNumber != null)
            params.put("space_number", spaceNumber);

        params.put("operation_type", "session_extend");
        if(session.getSessionId() != null)
            params.put("session_id", session.getSessionId());

        disposables.add(ApiManager.INSTANCE.getParkingRates(getActivity(), this,
                SharedPrefHelper.getPref(getActivity(), "AuthToken", null), params));
    }

    /**
     * Copies the displayed text, including the # prefix added in setActiveSessionData, under the
     * clip label ReferenceId, then confirms with a toast.
     */
    private void copyReferenceId() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ReferenceId", tvReferenceValue.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

}
