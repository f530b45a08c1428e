/*
 * Shows a list of places, passed in by the caller, as clustered pins on a map, with a card that
 * describes one selected place. The intent extras are read first, then the header and origin
 * location are set up, and the first place is shown in the card before the map has loaded. When
 * the map arrives, the cluster manager and marker renderer are created and then filled with the
 * places. Pin taps, the favourite button and results from the detail and filter screens all act on
 * the shared selected place and the list. That list is handed back to the caller when the screen
 * closes.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.category.CategoryRealm;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.FilterModel;
import com.brivebex.pojo.PlacesModel;
import com.brivebex.pojo.venuedetailiaccess.VenueDetailResponse;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.MarkerClusterRenderer;
import com.brivebex.utils.MyBounceInterpolator;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.annotation.Nullable;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONObject;

import timber.log.Timber;

public class MapViewActivity extends BaseActivity implements OnMapReadyCallback,
        MarkerClusterRenderer.FirstMarkerSelectedItem, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        ApiCallback {
    SupportMapFragment mapFragment;
    GoogleMap map;
    /**
     * Filled from the caller's EXTRA_DATA in onCreate, and becomes null if that extra is absent.
     * Favourite flags changed here are copied into it, and finishActivity returns it to the
     * caller.
     */
    ArrayList<PlacesModel.PlacesInfo> placesInfoArrayList = new ArrayList<>();
    /**
     * Origin for the card's distance text and for the detail screen. It stays at 0,0 when no
     * usable stored coordinates exist.
     */
    Location location;
    @BindView(R.id.mBack)
    ImageView mBack;
    @BindView(R.id.filterView)
    View filterView;

    /**
     * The place currently shown in the card. Favourite calls, their payloads and the failure
     * rollbacks all read this field, so it must be set before any of them run.
     */
    PlacesModel.PlacesInfo mPlacesInfo;
    @BindView(R.id.imgMapFavourite)
    ImageView imgMapFavourite;
    @BindView(R.id.imgMapVenueImage)
    ImageView imgMapVenueImage;
    @BindView(R.id.tvMapVenueTitle)
    TextViewWithCustomFont tvMapVenueTitle;
    @BindView(R.id.tvMapVenueAddress)
    TextViewWithCustomFont tvMapVenueAddress;
    @BindView(R.id.tvDistance)
    TextViewWithCustomFont tvDistance;
    @BindView(R.id.tvMapRatingValue)
    TextViewWithCustomFont tvMapRatingValue;
    @BindView(R.id.ratingStar)
    MaterialRatingBar ratingStar;
    @BindView(R.id.imgMapBrandLogo)
    ImageView imgMapBrandLogo;
    @BindView(R.id.imgPremium)
    ImageView imgPremium;
    @BindView(R.id.cdMapVenueInfo)
    CardView cdMapVenueInfo;
    Unbinder unbinder;

    @BindView(R.id.toolbarSearch)
    Toolbar toolbarSearch;
    @BindView(R.id.layoutCross)
    LinearLayout layoutCross;
    @BindView(R.id.mCross)
    ImageView mCross;
    @BindView(R.id.tvSearchedKeyword)
    TextViewWithCustomFont tvSearchedKeyword;
    @BindView(R.id.tvlocation)
    TextViewWithCustomFont tvlocation;
    /**
     * Last filter returned by the filter screen. It is sent back to that screen when it is opened
     * again.
     */
    FilterModel ratingsFilter;

    MarkerClusterRenderer clusterRenderer;
    private ClusterManager<PlacesModel.PlacesInfo> mClusterManager;

    /**
     * Tag value that marks the one pin currently drawn in blue, so the next selection can find
     * that pin and turn it grey again.
     */
    String LAST_CLICKED = "LAST_CLICKED";
    private String categoryId;
    String mGooglePlaceId = "";
    /**
     * Stays empty unless the intent carries a non-empty city or zip. An empty value makes the
     * origin come from the current-location preference.
     */
    private String mSelectedCityOrZip = "";
    private String mSearchKeyWord = "";
    private CompositeDisposable disposables;

    /**
     * Intent extras must be read before initVars, because initVars uses the search keyword and
     * city/zip to choose the header layout and the origin. The first place is selected by default,
     * and its pin is turned blue later through onFirstSelectedItem once the renderer draws it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_map_view);
        unbinder = ButterKnife.bind(this);
        getNearByPlacesFromIntent();
        initVars();
        if (placesInfoArrayList != null && placesInfoArrayList.size() > 0) {
            mPlacesInfo = placesInfoArrayList.get(0);
            displaySelectedInfo(mPlacesInfo);
        }
    }

    private void initVars() {
        // The map loads asynchronously, so clustering and plotting wait for onMapReady.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapNearByList);
        mapFragment.getMapAsync(this);
        getCurrentLocationLatLong();

        disposables = new CompositeDisposable();
        // The search toolbar shows when either a keyword or a city/zip was given, and the plain
        // cross layout shows otherwise. For example, keyword "pizza" with no city gives: toolbar
        // visible, cross hidden, keyword shown, location text hidden.
        toolbarSearch.setVisibility((mSelectedCityOrZip.isEmpty() && mSearchKeyWord.isEmpty()) ? View.GONE : View.VISIBLE);
        layoutCross.setVisibility((mSelectedCityOrZip.isEmpty() && mSearchKeyWord.isEmpty()) ? View.VISIBLE : View.GONE);
        tvSearchedKeyword.setText(!TextUtils.isEmpty(mSearchKeyWord) ? mSearchKeyWord : "");
        tvSearchedKeyword.setVisibility(!TextUtils.isEmpty(mSearchKeyWord) ? View.VISIBLE : View.GONE);
        tvlocation.setText(!mSelectedCityOrZip.isEmpty() ? mSelectedCityOrZip : "");
        tvlocation.setVisibility(!mSelectedCityOrZip.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * City/zip coordinates are used only when a city/zip search was passed and that preference is
     * non-empty; otherwise the current-location preference is used. Values are stored as
     * "lat,lng", so "40.7,-74.0" gives latitude 40.7 and longitude -74.0. An empty value or
     * "0.0,0.0" leaves the origin at 0,0.
     */
    private void getCurrentLocationLatLong() {
        String latlong = "";
        if (!mSelectedCityOrZip.isEmpty() && !SharedPrefHelper.getPref(this, "SelectedCityZipLocationLatLong","").isEmpty()){
            latlong = SharedPrefHelper.getPref(this, "SelectedCityZipLocationLatLong","");
        }else {
            latlong = SharedPrefHelper.getPref(this, "CurrentLocationLatLong", "");
        }

        location = new Location("");
        if (!TextUtils.isEmpty(latlong) && !latlong.equals(("0.0,0.0"))) {
            location.setLatitude(Double.valueOf(latlong.split(",")[0]));
            location.setLongitude(Double.valueOf(latlong.split(",")[1]));
        } else {
            location.setLatitude(0.00);
            location.setLongitude(0.00);
        }
    }


    private void getNearByPlacesFromIntent() {
        categoryId = getIntent().getStringExtra("EXTRA_ID");
        placesInfoArrayList = (ArrayList<PlacesModel.PlacesInfo>) getIntent().getSerializableExtra("EXTRA_DATA");
        checkIfCityZipAndKeywordAvailable(getIntent());
    }

    /**
     * A string extra replaces the empty default only when it is present and non-empty, so an empty
     * extra leaves the field as "".
     */
    private void checkIfCityZipAndKeywordAvailable(Intent data) {
        if (data.hasExtra("EXTRA_SEARCH_CITY_ZIP") && data.getExtras() != null && data.getExtras().getString("EXTRA_SEARCH_CITY_ZIP") != null) {
            String cityOrZip = Objects.requireNonNull(data.getExtras().getString("EXTRA_SEARCH_CITY_ZIP"));
            if (cityOrZip.length() > 0)
                this.mSelectedCityOrZip = data.getExtras().getString("EXTRA_SEARCH_CITY_ZIP");
        }
        if (data.hasExtra("EXTRA_SEARCH_KEY") && data.getExtras() != null && data.getExtras().getString("EXTRA_SEARCH_KEY") != null) {
            String keyword = Objects.requireNonNull(data.getExtras().getString("EXTRA_SEARCH_KEY"));
            if (keyword.length() > 0)
                this.mSearchKeyWord = data.getExtras().getString("EXTRA_SEARCH_KEY");
        }

    }

    /**
     * Disposing the CompositeDisposable ends any pending API subscriptions started from this
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        if (disposables != null)
            disposables.dispose();
    }

    /**
     * Clears the force-not-fullscreen flag and sets the fullscreen flag. It is called before
     * leaving for the list or filter screens.
     */
    private void removeFullScreenWindow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The filter result is recognised by its result code, while the favourite and rating update
     * from the detail screen is recognised by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.FILTER_CODE) {
            ratingsFilter = (FilterModel) data.getSerializableExtra("APPLIED_FILTER");
            // The filter marker is shown only while the applied filter is non-empty.
            if (ratingsFilter.isEmpty()) {
                filterView.setVisibility(View.GONE);
            } else {
                filterView.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == Constants.UPDATE_FAV_UNFAV_STATE) {
            // The flags are read only for a successful result that carries data. Both boolean
            // extras are unboxed, so they must be present in that case.
            if (data != null && resultCode == RESULT_OK) {
                mGooglePlaceId = (String) data.getSerializableExtra("EXTRA_ID");
                boolean isFavourite = (Boolean) data.getSerializableExtra("EXTRA_TYPE");
                boolean isRatingUpdated = (Boolean) data.getSerializableExtra("EXTRA_UPDATED_TYPE");
                checkIsFavourite(isFavourite);
                // The card's place and the list handed back take the flag too, so the next tap
                // toggles from it.
                mPlacesInfo.setFavourite(isFavourite);
                // Copies the updated flag into the matching entry of the list returned to the
                // caller.
                updateCollectionOnFavouriteTab();
                if (isRatingUpdated) {
                    // The rating is fetched again only when the detail screen reports a change.
                    // The reply arrives in onSuccess as API_GET_VENUE_RATING_DETAILS.
                    apiCallForGetRating(mGooglePlaceId);
                }
            }
        }
    }

    /**
     * Going through finishActivity returns the list, including any changed favourite flags, to the
     * caller.
     */
    @Override
    public void onBackPressed() {
        removeFullScreenWindow();
        runOnUiThread(this::finishActivity);
    }

    @OnClick({R.id.rlListView, R.id.rlFilter, R.id.imgMapFavourite, R.id.tvDistance, R.id.mBack, R.id.mCross})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlListView:
                removeFullScreenWindow();
                runOnUiThread(this::finishActivity);
                break;
            // The filter screen is opened only when a network is available.
            case R.id.rlFilter:
                if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_alert_string));
                    return;
                }
                removeFullScreenWindow();
                runOnUiThread(() -> {
                    navigateToFilter();
                });
                break;
            // Without an auth token, sign-in opens instead. Otherwise the heart and the flag are
            // flipped before the request is sent, and onFailure flips them back if the server
            // rejects the change.
            case R.id.imgMapFavourite:
                if (TextUtils.isEmpty(SharedPrefHelper.getPref(this, "AuthToken", null))) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    intent.putExtra("EXTRA_TYPE", true);
                    startActivityForResult(intent, Constants.LOGIN_SUCCESS_REQUEST);
                } else if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_alert_string));
                    return;
                } else {
                    if (mPlacesInfo.isFavourite()) {
                        imgMapFavourite.setImageResource(R.drawable.heart_tab_blank_icn);
                        mPlacesInfo.setFavourite(false);
                        removeFromFavourite();
                    } else {
                        imgMapFavourite.setImageResource(R.drawable.heart_tab_filled_icn);
                        mPlacesInfo.setFavourite(true);
                        addToFavourite();
                        // The analytics event is sent only when a place is marked as favourite,
                        // not when it is removed.
                        GoogleAnalyticsController.with().setEvent(this, "Favorite_button_clicked", "Place_marked_as_favourite");

                    }

                    updateCollectionOnFavouriteTab();
                    imgMapFavourite.startAnimation(MyBounceInterpolator.getHeartAnimation(this));
                }
                break;
            case R.id.tvDistance:
                if (mPlacesInfo != null && mPlacesInfo.geometry != null) {
                    showDirections(mPlacesInfo.geometry.locationInfo.lat, mPlacesInfo.geometry.locationInfo.lng);
                }
                break;
            case R.id.mBack:
            // Back and cross close the screen directly, without changing the window flags.
            case R.id.mCross:
                finishActivity();
                break;
        }
    }

    /**
     * Opens the venue detail screen for the given place, passing the origin location. The request
     * code lets onActivityResult sync the favourite flag and rating when the user returns.
     */
    public void navigateToDetailScreen(String placeId) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, VenueDetailActivity.class);
        intent.putExtra("google_place_id", placeId);
        intent.putExtra("EXTRA_DATA", location);
        startActivityForResult(intent, Constants.UPDATE_FAV_UNFAV_STATE);
    }

    /**
     * Passes the category id and the current filter so the filter screen receives the filter
     * already applied.
     */
    public void navigateToFilter() {
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("EXTRA_TYPE", categoryId);
        intent.putExtra("EXTRA_DATA", ratingsFilter);
        startActivityForResult(intent, Constants.FILTER_APPLIED_CODE);

    }

    /**
     * The CHANGE_FAV_DATA result carries the whole list, so the caller can update its own copy
     * with any favourite changes.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", placesInfoArrayList);
        setResult(Constants.CHANGE_FAV_DATA, intent);
        finish();
    }

    /**
     * Called by the renderer as pins are drawn. Only the pin whose place id matches the card's
     * place is highlighted, which makes the default selection visible on the map.
     */
    @Override
    public void onFirstSelectedItem(PlacesModel.PlacesInfo placesInfo, Marker marker) {
        if (mPlacesInfo.placeId.equals(placesInfo.placeId)) {
            selectFirstMarker(marker);
        }
    }

    @Override
    public void onLogout() {

    }

    /**
     * Shows progress and registers the request with the disposables. The reply reaches onSuccess
     * or onFailure through this activity's ApiCallback methods.
     */
    private void addToFavourite() {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            showProgress();
            disposables.add(ApiManager.INSTANCE.addToFavourite(this, this, SharedPrefHelper.getPref(this, "AuthToken", null), getStringObjectHashMapFavourite()));
        } else {
            showToast(getString(R.string.network_alert_string));
        }
    }

    /**
     * Runs after a favourite is added successfully. The image URL comes from the first photo when
     * it has a width, otherwise from the place's image, otherwise it is empty. Without a network
     * connection nothing is sent.
     */
    private void postNotificationToServer(PlacesModel.PlacesInfo data) {
        if (Helpers.getInstance().isNetworkAvailable(this)) {

            String finalImageUrlFav;
            if (data.getPhotos() != null && data.getPhotos().size() > 0 && data.getPhotos().get(0).getWidth() != null) {
                finalImageUrlFav = Constants.getBrandImage(data);
            } else if (data.getImage() != null) {
                finalImageUrlFav = data.getImage();
            } else {
                finalImageUrlFav = "";
            }

            HashMap<String, String> params = new HashMap<String, String>() {{
                put("google_place_title", data.getName());
                put("image", finalImageUrlFav);
                put("google_place_id", data.placeId);
                put("address", data.getVicinity());
            }};
            disposables.add(ApiManager.INSTANCE.postNotification(this, this, SharedPrefHelper.getPref(this, "AuthToken", null), params, true));
        }
    }

    /**
     * Progress is dismissed for every reply. A successful favourite add goes on to post a
     * notification for the place in the card.
     */
    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object data) {
        dismissProgress();
        switch (apiType) {
            case API_ADD_TO_FAVOURITE:
                postNotificationToServer(mPlacesInfo);
                break;
            case API_GET_VENUE_RATING_DETAILS:
                VenueDetailResponse venueDetailResponse = (VenueDetailResponse) data;
                // Uses the first rating entry when one exists; otherwise 0.0 clears the stars and
                // hides the value.
                if (venueDetailResponse.getData() != null && venueDetailResponse.getData().getRatings() != null && venueDetailResponse.getData().getRatings().size() > 0)
                    updateRating(venueDetailResponse.getData().getRatings().get(0).getRating());
                else
                    updateRating(0.0);

        }
    }

    /**
     * Undoes the change that onClick applied in advance: a failed add turns the heart back to
     * blank, and a failed remove turns it back to filled. Other failures only show the message.
     */
    @Override
    public void onFailure(Constants.API_TYPE type, @Nullable String data) {
        dismissProgress();
        showToast(data);
        switch (type) {
            case API_ADD_TO_FAVOURITE:
                imgMapFavourite.setImageResource(R.drawable.heart_tab_blank_icn);
                mPlacesInfo.setFavourite(false);
                break;
            case API_REMOVE_FROM_FAVOURITE:
                imgMapFavourite.setImageResource(R.drawable.heart_tab_filled_icn);
                mPlacesInfo.setFavourite(true);
                break;
        }
    }

    /**
     * Progress is shown and the request is registered with the disposables. onFailure restores the
     * filled heart if removal fails.
     */
    private void removeFromFavourite() {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            showProgress();
            disposables.add(ApiManager.INSTANCE.removeFromFavourite(this, this, SharedPrefHelper.getPref(this, "AuthToken", null), getStringObjectHashMapUnFavourite()));
        } else {
            showToast(getString(R.string.network_alert_string));
        }
    }


    /**
     * Scans every stored category and returns the stored title of the first one whose id matches.
     * It returns "" when no category matches or when reading from Realm throws.
     */
    private String getCategorySlug(String categoryId) {
        String catSlug = "";
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<CategoryRealm> categoryRealmResults = realm.where(CategoryRealm.class).findAll();
            if (categoryRealmResults != null && categoryRealmResults.size() > 0) {
                for (CategoryRealm category : categoryRealmResults) {
                    if (category.getCategoryId().equals(categoryId)) {
                        catSlug = category.getGoogleTitle();
                        break;
                    }
                }
            }
            realm.close();
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return catSlug;
    }

    /**
     * Splits a comma-separated id string, so "12,7" becomes the titles for 12 and 7 in that order.
     * An unknown id adds "", and a null or empty input gives an empty list.
     */
    private ArrayList<String> createStringArrayForCategoryId(String categoryId) {
        ArrayList<String> categoryList = new ArrayList<>();
        if (!TextUtils.isEmpty(categoryId)) {
            String[] categoryIdArray = TextUtils.split(categoryId, ",");
            if (categoryIdArray != null && categoryIdArray.length > 0)
                for (String id : categoryIdArray) {
                    categoryList.add(getCategorySlug(id));
                }
        }
        return categoryList;
    }

    /**
     * Builds the add-favourite body from the selected place. The place's geometry must be
     * non-null, because its coordinates are read without a null check.
     */
    private HashMap<String, Object> getStringObjectHashMapFavourite() {
        String mPhotoURL = Constants.getBrandImage(mPlacesInfo);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("name", mPlacesInfo.getName());
        hashMap.put("image", mPhotoURL == null ? "" : mPhotoURL);
        hashMap.put("google_place_id", mPlacesInfo.placeId);
        hashMap.put("google_rating", mPlacesInfo.getRating());

        // When the place has types, they are combined with the category titles through
        // getUniqueArrayResult. Otherwise the titles are used alone, or null is stored when there
        // are none.
        if (mPlacesInfo.getTypes() != null && mPlacesInfo.getTypes().size() > 0) {
            hashMap.put("category", Helpers.getInstance().getUniqueArrayResult(mPlacesInfo.getTypes(), createStringArrayForCategoryId(categoryId)));
        } else {
            ArrayList<String> categoryArray = createStringArrayForCategoryId(categoryId);
            if (categoryArray != null && categoryArray.size() > 0)
                hashMap.put("category", categoryArray);
            else
                hashMap.put("category", null);
        }

        hashMap.put("latitude", mPlacesInfo.geometry.locationInfo.lat);
        hashMap.put("longitude", mPlacesInfo.geometry.locationInfo.lng);
        hashMap.put("address", mPlacesInfo.getVicinity());
        // The JSON copy holds only the entries added before this line, so any new field must be
        // put before it to appear under "params".
        hashMap.put("params", new JSONObject(hashMap));
        return hashMap;
    }

    private HashMap<String, Object> getStringObjectHashMapUnFavourite() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("google_place_id", mPlacesInfo.placeId);
        return params;
    }

    /**
     * Finds the first list entry with the same place id and copies the current flag into it.
     * Nothing changes if the place is not in the list.
     */
    private void updateCollectionOnFavouriteTab() {
        for (int counter = 0; counter < placesInfoArrayList.size(); counter++) {
            if (placesInfoArrayList.get(counter).placeId.equals(mPlacesInfo.placeId)) {
                placesInfoArrayList.get(counter).setFavourite(mPlacesInfo.isFavourite());
                break;
            }
        }
    }

    /**
     * latitude and longitude are the destination's. The start point is the stored
     * location.
     */
    public void showDirections(String latitude, String longitude) {
        // Only the current-location preference refreshes the start point here. If it is empty or
        // zero, the origin set earlier is kept, which may be the city/zip point or 0,0.
        String latlong = SharedPrefHelper.getPref(this, "CurrentLocationLatLong", "");

        if (!TextUtils.isEmpty(latlong) && !latlong.equals(("0.0,0.0"))) {
            location = new Location("");
            location.setLatitude(Double.valueOf(latlong.split(",")[0]));
            location.setLongitude(Double.valueOf(latlong.split(",")[1]));
        }

        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + latitude + "," + longitude));
        // The intent is aimed directly at the maps app's activity rather than left for the system
        // to choose.
        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(mapIntent);
    }

    /**
     * The bounce animation plays only when the heart is switched to filled.
     */
    private void checkIsFavourite(boolean value) {
        if (value) {
            imgMapFavourite.setImageResource(R.drawable.heart_tab_filled_icn);
            imgMapFavourite.startAnimation(MyBounceInterpolator.getHeartAnimation(this));
        } else {
            imgMapFavourite.setImageResource(R.drawable.heart_tab_blank_icn);
        }
    }

    /**
     * A null value shows zero stars and hides the number. A positive value shows the rounded value
     * in both the stars and the text. A value of 0.0 sets zero stars and hides the text.
     */
    private void updateRating(Double value) {
        if (value != null) {
            ratingStar.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(value)));
            if (value > 0.0) {
                tvMapRatingValue.setText(String.valueOf(Helpers.getInstance().getRoundedValue(value)));
                tvMapRatingValue.setVisibility(View.VISIBLE);
            } else {
                tvMapRatingValue.setVisibility(View.INVISIBLE);
            }
        } else {
            ratingStar.setRating(0);
            tvMapRatingValue.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Runs without a progress dialog and without the auth token. The reply updates the card
     * through onSuccess.
     */
    private void apiCallForGetRating(String googlePlaceId) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }
        disposables.add(ApiManager.INSTANCE.getVenueRatingDetailsWithOutToken(this, this, googlePlaceId));
    }


    /**
     * Fills the card for the given place and does nothing when the place is null. It is called at
     * startup and on every pin tap, so each field is set again each time.
     */
    private void displaySelectedInfo(PlacesModel.PlacesInfo placesInfo) {
        if (placesInfo != null) {
            //Check This Place is Favourite or Not
            checkIsFavourite(placesInfo.isFavourite());
            updateRating(placesInfo.getAvgRate());
            if (placesInfo.isFavourite()) {
                imgMapFavourite.setImageResource(R.drawable.heart_tab_filled_icn);
                imgMapFavourite.startAnimation(MyBounceInterpolator.getHeartAnimation(this));
            } else {
                imgMapFavourite.setImageResource(R.drawable.heart_tab_blank_icn);
            }

            if (placesInfo.getAvgRate() != null) {
                ratingStar.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(placesInfo.getAvgRate())));
                if (placesInfo.getAvgRate() > 0.0) {
                    tvMapRatingValue.setText(String.valueOf(Helpers.getInstance().getRoundedValue(placesInfo.getAvgRate())));
                    tvMapRatingValue.setVisibility(View.VISIBLE);
                } else {
                    tvMapRatingValue.setVisibility(View.INVISIBLE);
                }
            } else {
                ratingStar.setRating(0);
                tvMapRatingValue.setVisibility(View.INVISIBLE);
            }

            // The premium badge shows only when the value is exactly 1. Null and any other value
            // hide it.
            if (placesInfo.isPremium() != null) {
                if (placesInfo.isPremium() == 1) {
                    imgPremium.setVisibility(View.VISIBLE);
                } else {
                    imgPremium.setVisibility(View.GONE);
                }
            } else {
                imgPremium.setVisibility(View.GONE);
            }

            imgMapVenueImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Image source priority: the first photo when it has a width, then the place's image
            // URL, then the default background.
            if (placesInfo.getPhotos() != null && placesInfo.getPhotos().size() > 0 && placesInfo.getPhotos().get(0).getWidth() != null) {
                Glide.with(this).load(Constants.getCategoryBrandImage(placesInfo.getPhotos().get(0).getWidth(), placesInfo.getPhotos().get(0).getPhotoReference())).apply(new RequestOptions()
                        .override(1000).placeholder(R.drawable.category_defualt_listitem_bg)
                        .error(R.drawable.category_defualt_listitem_bg)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgMapVenueImage);
            } else if (placesInfo.getImage() != null) {
                Glide.with(this).load(placesInfo.getImage()).apply(new RequestOptions()
                        .override(1000).placeholder(R.drawable.category_defualt_listitem_bg)
                        .error(R.drawable.category_defualt_listitem_bg)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgMapVenueImage);
            } else {
                // Clearing cancels any earlier Glide load, so the previous place's photo cannot
                // finish loading into this view.
                Glide.with(this).clear(imgMapVenueImage);
                imgMapVenueImage.setBackgroundResource(R.drawable.category_defualt_listitem_bg);
            }

            tvMapVenueTitle.setText(placesInfo.getName());
            tvMapVenueAddress.setText(placesInfo.getVicinity());

            // Distance is set only when a latitude is present. The longitude is parsed as a double
            // without its own check.
            if (placesInfo.geometry != null && placesInfo.geometry.locationInfo != null && !TextUtils.isEmpty(placesInfo.geometry.locationInfo.lat))
                tvDistance.setText(Helpers.getInstance().getDistanceInMiles(location.getLatitude(), location.getLongitude(), Double.valueOf(placesInfo.geometry.locationInfo.lat), Double.valueOf(placesInfo.geometry.locationInfo.lng)));
            // The listener is replaced on every call, so tapping the card always opens the most
            // recently shown place.
            cdMapVenueInfo.setOnClickListener(v -> {
                navigateToDetailScreen(placesInfo.placeId);
            });
        }
    }

    /**
     * The cluster manager must exist before places are plotted, so initializeCluster runs first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);

        map.getUiSettings().setMapToolbarEnabled(false);
        initializeCluster(googleMap);
        plotNearByPlaceOnMap();
    }

    /**
     * The cluster manager takes over the map's camera-idle, marker-click and info-window-click
     * listeners. The renderer is given this activity so it can report when the first selected pin
     * is drawn.
     */
    private void initializeCluster(GoogleMap mGoogleMap) {

        mClusterManager = null;
        mClusterManager = new ClusterManager<>(this, mGoogleMap);
        mGoogleMap.setOnCameraIdleListener(mClusterManager);
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setOnInfoWindowClickListener(mClusterManager);
        clusterRenderer = new MarkerClusterRenderer(this, mGoogleMap, mClusterManager, this);
        mClusterManager.setRenderer(clusterRenderer);


        // Turns the previously tagged pin grey, selects the tapped place, then tags and colours
        // its pin blue. Returning true consumes the click, so the map's default marker handling
        // does not run.
        mClusterManager.setOnClusterItemClickListener(placesInfo -> {
            try {
                for (Marker marker : mClusterManager.getMarkerCollection().getMarkers()) {
                    if (marker.getTag() != null && marker.getTag().toString().equals(LAST_CLICKED)) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.grey_pin_icn));
                        marker.setTag(null);
                        break;
                    }
                }
                mPlacesInfo = placesInfo;
                displaySelectedInfo(placesInfo);
                Marker marker = clusterRenderer.getMarker(placesInfo);
                marker.setTag(LAST_CLICKED);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin_icn));
            } catch (Exception ex) {
                Log.e("PinEx", ex.getMessage());
            }
            return true;
        });

        mClusterManager.setOnClusterClickListener(cluster -> {
            // Zooms one whole level in from the current floor value over 300 ms. For example, zoom
            // 12.4 becomes 13.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 1)), 300, null);
            return true;
        });

    }


    /**
     * Uses the same tag and icon as a tapped pin, so the next tap can find this pin and turn it
     * grey.
     */
    private void selectFirstMarker(Marker marker) {
        marker.setTag(LAST_CLICKED);
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin_icn));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Only places with both latitude and longitude present are added as cluster items. cluster()
     * then renders them, and the camera centres on the first list entry at zoom 12.
     */
    private void plotNearByPlaceOnMap() {
        if (placesInfoArrayList != null && placesInfoArrayList.size() > 0) {
            for (int counter = 0; counter < placesInfoArrayList.size(); counter++) {
                if (placesInfoArrayList.get(counter) != null && placesInfoArrayList.get(counter).geometry != null && placesInfoArrayList.get(counter).geometry.locationInfo != null && !TextUtils.isEmpty(placesInfoArrayList.get(counter).geometry.locationInfo.lat) && !TextUtils.isEmpty(placesInfoArrayList.get(counter).geometry.locationInfo.lng)) {
                    mClusterManager.addItem(placesInfoArrayList.get(counter));
                }
            }
        }
        mClusterManager.cluster();
        if (placesInfoArrayList != null && placesInfoArrayList.size() > 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(placesInfoArrayList.get(0).getPosition(), 12));
        }

    }


    @Override
    public void onMapClick(LatLng latLng) {

    }
}
