/*
 * Shows one place, looked up by its Google place id, and lets the user rate, review, favourite,
 * share, call, navigate to it and check parking there. onCreate starts three requests: Google
 * place details, the server's rating data and call-to-action ads. Every response comes back
 * through onSuccess or onFailure, which switch on the API type. The place details are kept in
 * venueDetail and drive updateView, the map marker, the parking check and most click handlers. The
 * server rating data is kept in venueServerDetails; saveData uses it to fill the favourite,
 * premium, review and rating widgets, and it decides whether a submission adds or updates. On
 * close, the caller receives the place id, the favourite flag and whether a review was saved.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.db.category.CategoryRealm;
import com.brivebex.db.notifications.NotificationsController;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.AdRequest;
import com.brivebex.pojo.ExperienceRatingModel;
import com.brivebex.pojo.notifications.NotificationBase;
import com.brivebex.pojo.venuedetail.AddressComponent;
import com.brivebex.pojo.venuedetail.CtaAdsResponse;
import com.brivebex.pojo.venuedetail.Data;
import com.brivebex.pojo.venuedetail.VenueDetailBaseParser;
import com.brivebex.pojo.venuedetailiaccess.VenueDetailResponse;
import com.brivebex.pojo.zone.CountryState;
import com.brivebex.pojo.zone.ParkingAvailabilityResponse;
import com.brivebex.utils.BranchEventManager;
import com.brivebex.utils.Constants;
import com.brivebex.utils.EditTextTouchListener;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.MyBounceInterpolator;
import com.brivebex.utils.ReverseGeoCodeUtilKt;
import com.brivebex.utils.SharedPrefHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.RequestBody;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Passes itself as the callback to every ApiManager request, to the map fragment, and to the
 * zone-selection launcher. It holds the place and rating state in fields that the click handlers
 * read later.
 */
public class VenueDetailActivity extends BaseActivity implements ApiCallback, OnMapReadyCallback, ActivityResultCallback<ActivityResult> {
    /**
     * Upper bound on review characters: the length filter enforces it, and the counter shows it as
     * the maximum.
     */
    private static final int MAX_REVIEW_LENGTH = 500;
    /**
     * Milliseconds after which showSuccessToast cancels the thank-you toast.
     */
    private static final int MAX_THANKS_TIME = 3000;
    /**
     * One filter instance shared by every setFilters call; it holds no state of its own, so
     * sharing it is harmless.
     */
    private static final InputFilter MAX_LENGTH_FILTER = new InputFilter.LengthFilter(MAX_REVIEW_LENGTH);
    /**
     * ButterKnife fills these views in onCreate, and onDestroy unbinds them. None of them may be
     * touched before bind or after unbind.
     */
    @BindView(R.id.toolbarWithOneTextButton)
    Toolbar toolbarWithOneTextButton;
    @BindView(R.id.llWebsite)
    LinearLayout llWebsite;
    @BindView(R.id.tvRateNow)
    TextViewWithCustomFont tvRateNow;
    /**
     * Review input. It is capped at MAX_REVIEW_LENGTH, watched by characterCountWatcher, and
     * prefilled by saveData with the user's first saved review.
     */
    @BindView(R.id.etWriteReview)
    TextView etWriteReview;
    @BindView(R.id.tvTotalReview)
    TextViewWithCustomFont tvTotalReview;
    @BindView(R.id.rlEntranceRating)
    RelativeLayout rlEntranceRating;
    @BindView(R.id.rlBathRoomRating)
    RelativeLayout rlBathRoomRating;
    /**
     * Display-only Google rating. setListener consumes its touches, so only updateView changes it.
     */
    @BindView(R.id.googleRating)
    MaterialRatingBar googleRating;
    /**
     * The four attribute bars can be edited by the user. setListener rounds each touch up to a
     * whole star, and createJsonDataForShareYourExp reads them at submit time.
     */
    @BindView(R.id.ratingBathroom)
    MaterialRatingBar ratingBathroom;
    @BindView(R.id.ratingInterior)
    MaterialRatingBar ratingInterior;
    @BindView(R.id.ratingParking)
    MaterialRatingBar ratingParking;
    @BindView(R.id.ratingEntrance)
    MaterialRatingBar ratingEntrance;
    @BindView(R.id.tvGoogleRatingValue)
    TextViewWithCustomFont tvGoogleRatingValue;
    @BindView(R.id.tvRatingValue)
    TextViewWithCustomFont tvRatingValue;
    @BindView(R.id.tvCtaAds)
    TextViewWithCustomFont tvCtaAds;
    @BindView(R.id.btnVenueDetailSubmit)
    ButtonWithCustomFont btnVenueDetailSubmit;
    @BindView(R.id.tvVenueAddress)
    TextViewWithCustomFont tvVenueAddress;
    @BindView(R.id.tvVenueDistance)
    TextViewWithCustomFont tvVenueDistance;
    @BindView(R.id.tvStatusVenue)
    TextViewWithCustomFont tvStatusVenue;
    @BindView(R.id.tvVenueTiming)
    TextViewWithCustomFont tvVenueTiming;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Large favourite heart shown while the app bar is expanded. It is paired with
     * imgToolbarFavourite, and the offset listener keeps only one of the two visible.
     */
    @BindView(R.id.imgFavourite)
    ImageView imgFavourite;
    @BindView(R.id.tvVenueTitle)
    TextViewWithCustomFont tvVenueTitle;
    /**
     * Premium badge for the expanded header. It is paired with imgToolbarIsPremium and shown only
     * when isPremium is true.
     */
    @BindView(R.id.imgPremium)
    ImageView imgPremium;
    @BindView(R.id.fllDetails)
    FrameLayout fllDetails;
    @BindView(R.id.imgVenue)
    ImageView imgVenue;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.cordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.imgToolbarFavourite)
    ImageView imgToolbarFavourite;
    @BindView(R.id.imgToolbarIsPremium)
    ImageView imgToolbarIsPremium;
    /**
     * Display-only average rating. saveData fills it from avg_rate, and its touches are consumed.
     */
    @BindView(R.id.venueRating)
    MaterialRatingBar venueRating;
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    /**
     * Opens zone selection. It sits inside parkingLayout, which stays hidden until the parking
     * check reports an available zone.
     */
    @BindView(R.id.btnPayPark)
    ButtonWithCustomFont btnParking;
    @BindView(R.id.llParking)
    LinearLayout parkingLayout;
    @BindView(R.id.llCtaAd)
    LinearLayout llCtaAd;
    @BindView(R.id.ivCtaAds)
    ImageView ivCtaAds;
    @BindView(R.id.tvCharacterCount)
    TextViewWithCustomFont tvCharacterCount;
    /**
     * Google place types. updateView appends them each time it runs, and they are merged with the
     * category slugs in both favourite and review payloads.
     */
    ArrayList<String> categoryIdArray = new ArrayList<>();
    /**
     * mGooglePlaceId comes from the intent, keys every server request and is returned in the
     * result. categoryName is used only to word the share message.
     */
    private String mGooglePlaceId, categoryName;
    /**
     * Comma-separated category ids from the intent. createStringArrayForCategoryId turns them into
     * Realm google titles.
     */
    private String mCategoryId;
    /**
     * location is the user's position from preferences and stays null when it is absent or
     * "0.0,0.0"; distance, directions and the map marker all need it. zoneLocation holds the place
     * coordinates set by checkParkingAvailability and is sent to zone selection.
     */
    private Location location, zoneLocation;
    /**
     * Collects request subscriptions so that onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;
    /**
     * Registered while the field is initialised, which puts it before the activity starts, as
     * registerForActivityResult requires. Results arrive in onActivityResult(ActivityResult).
     */
    private final ActivityResultLauncher<Intent> selectZoneLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
    /**
     * Latest server rating response, from the rating-details, add or update call. The submit
     * button checks it to choose between update and add.
     */
    private VenueDetailResponse venueServerDetails;
    /**
     * Google place details. It stays null until API_GOOGLE_PLACES_DETAIL_INFO succeeds, and the
     * share, call, website, directions and favourite paths read it without a null check.
     */
    private VenueDetailBaseParser venueDetail;
    private NotificationsController notificationsController;
    private AppBarLayout appBarLayout;
    /**
     * Kept so that home and back can cancel a thank-you toast that is still showing.
     */
    private Toast thankYouToast;
    /**
     * isFavourite is flipped before the request finishes, restored by onFailure, and returned on
     * close. isReviewAndRatingUpdated becomes true on any add or update response and is also
     * returned.
     */
    private boolean isFavourite, isReviewAndRatingUpdated;
    /**
     * Read by the offset listener and saveData to decide which premium badge, if any, to show.
     */
    private boolean isPremium = false;
    Unbinder unbinder;
    /**
     * When true, updateView scrolls to the rating section once the details have loaded.
     */
    private boolean fromNotification = false;
    /**
     * Set from the size of the rating list in the rating-details response;
     * postNotificationToServer reads it.
     */
    private boolean hasPlaceBeenRated = false;
    /**
     * Null until onMapReady; displayVenueLocation returns early while it is null.
     */
    GoogleMap map;
    /**
     * Updates the counter on every edit. The length filter stops the text before it passes
     * MAX_REVIEW_LENGTH.
     */
    private TextWatcher characterCountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fills the pattern with the current length and the maximum, for example 37 and 500
            // after 37 characters have been typed.
            tvCharacterCount.setText(String.format(Locale.getDefault(), getString(R.string.characterCounterPatters),
                    etWriteReview.getText().toString().length(),
                    MAX_REVIEW_LENGTH));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind must follow setContentView, because ButterKnife looks the views up in the layout
        // that was just set.
        setContentView(R.layout.activity_venue_detail);
        unbinder = ButterKnife.bind(this);
        supportPostponeEnterTransition();
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        // Looked up directly rather than bound, because setListener attaches the offset listener
        // to it.
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Keeps the expanded title invisible. The collapsed title is set by the offset listener
        // through tvTitle instead.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        // Must run before any API call below, because it creates the disposables container that
        // each call adds to.
        initVar();
        // Supplies mGooglePlaceId, which the requests that follow need, so it must come before
        // them.
        getValueFromIntent();
        setListener();
        // The details response later starts the parking check, so that check does not start here.
        apiCallGetVenueDetails(mGooglePlaceId);
        apiCallForGetRating();
        addFilterAndListenerToReviewEt();
        apiCallCtaAds(mGooglePlaceId);
        // Parking stays hidden until handleParkingAvailableResponse reports a zone.
        manageParkingLayout(false);
    }

    /**
     * setFilters replaces every existing filter on the field with the single length cap.
     */
    private void addFilterAndListenerToReviewEt() {
        etWriteReview.addTextChangedListener(characterCountWatcher);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = MAX_LENGTH_FILTER;
        etWriteReview.setFilters(filters);
    }

    /**
     * Shows a full-screen custom toast inflated from layout_thankyou. Tapping it closes it early,
     * and a delayed cancel removes it after MAX_THANKS_TIME.
     */
    public void showSuccessToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_thankyou, findViewById(R.id.rl_thankyou));
        thankYouToast = new Toast(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thankYouToast.cancel();
            }
        });
        thankYouToast.setView(view);
        // FILL gravity with zero offsets stretches the toast view over the whole screen.
        thankYouToast.setGravity(Gravity.FILL, 0, 0);
        thankYouToast.setDuration(Toast.LENGTH_LONG);
        thankYouToast.show();
        // Handler() with no arguments posts to the looper of the current thread, which is the UI
        // thread when this is called from onSuccess.
        new Handler().postDelayed(thankYouToast::cancel, MAX_THANKS_TIME);
    }

    /**
     * Asks for the map asynchronously, so onMapReady may run before or after the place details
     * arrive. It also rebuilds the user location from a "lat,lng" preference string; for example
     * "40.7,-74.0" gives latitude 40.7 and longitude -74.0.
     */
    private void initVar() {
        disposables = new CompositeDisposable();
        notificationsController = new NotificationsController();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        String latlong = SharedPrefHelper.getPref(this, "CurrentLocationLatLong", "");
        // An empty string or exactly "0.0,0.0" leaves location null. The distance, marker and
        // directions features then stay off.
        if (!TextUtils.isEmpty(latlong) && !latlong.equals("0.0,0.0")) {
            location = new Location("");
            location.setLatitude(Double.valueOf(latlong.split(",")[0]));
            location.setLongitude(Double.valueOf(latlong.split(",")[1]));
        }
    }

    /**
     * Reads the launch extras. requireNonNull throws when the intent carries no extras bundle.
     * Missing string keys read as null, and a missing "FromNotification" reads as false.
     */
    private void getValueFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Objects.requireNonNull(bundle);
        mGooglePlaceId = bundle.getString("google_place_id");
        mCategoryId = bundle.getString("EXTRA_ID");
        categoryName = bundle.getString("CATEGORY_NAME", null);
        fromNotification = bundle.getBoolean("FromNotification");
    }

    /**
     * Opens the list of user reviews for the place, but only while a network connection is
     * available; otherwise it shows the network toast.
     */
    private void navigateToPlaceReviewsActivity(String googlePlaceId) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ViewUsersReviewActivity.class);
            intent.putExtra("google_place_id", googlePlaceId);
            startActivity(intent);
            Helpers.getInstance().hideKeyboard(this);
        }

    }

    private void setListener() {
        // Sends the place coordinates and the parsed country and state, which can be null, to zone
        // selection. The result returns through selectZoneLauncher.
        btnParking.setOnClickListener((view) -> {
            if (!Helpers.getInstance().isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                return;
            }
            final Intent intent = new Intent(this, SelectZoneActivity.class);
            // zoneLocation stays null until checkParkingAvailability runs. The button is hidden
            // until a later parking response, so zoneLocation is normally set by the time it can
            // be tapped.
            intent.putExtra("EXTRA_DATA", zoneLocation);
            intent.putExtra("EXTRA_COUNTRY_STATE", getCountryAndState());
            selectZoneLauncher.launch(intent);
        });
        // Returning true consumes every touch, so these two bars only display values set in code.
        venueRating.setOnTouchListener((v, event) -> true);
        googleRating.setOnTouchListener((v, event) -> true);
        // Returns false so that the scroll view still handles the gesture after the keyboard is
        // hidden.
        scroll.setOnTouchListener((view, motionEvent) -> {
            Helpers.getInstance().hideKeyboard(VenueDetailActivity.this);
            return false;
        });
        etWriteReview.setOnTouchListener(new EditTextTouchListener());

        // Swaps the header icons into the toolbar when the app bar is fully collapsed and back
        // again when it expands. scrollRange is read once, on the first callback.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Fully collapsed means the offset equals minus the range; for example, with a
                // range of 600 an offset of -600 gives 0.
                if (scrollRange + verticalOffset == 0) {
                    tvTitle.setText(TextUtils.isEmpty(tvVenueTitle.getText()) ? "" : tvVenueTitle.getText());
                    imgToolbarFavourite.setVisibility(View.VISIBLE);
                    imgFavourite.setVisibility(View.GONE);
                    if (isPremium) {
                        imgToolbarIsPremium.setVisibility(View.VISIBLE);
                        imgPremium.setVisibility(View.GONE);
                    } else {
                        imgToolbarIsPremium.setVisibility(View.GONE);
                        imgPremium.setVisibility(View.GONE);
                    }
                    isShow = true;
                } else if (isShow) {
                    tvTitle.setText(" ");
                    imgToolbarFavourite.setVisibility(View.GONE);
                    imgFavourite.setVisibility(View.VISIBLE);
                    if (isPremium) {
                        imgToolbarIsPremium.setVisibility(View.GONE);
                        imgPremium.setVisibility(View.VISIBLE);
                    } else {
                        imgToolbarIsPremium.setVisibility(View.GONE);
                        imgPremium.setVisibility(View.GONE);
                    }
                    isShow = false;
                }
            }
        });

        // All four attribute listeners follow one pattern. They act only on user touches, round
        // the value up to a whole star (2.3 becomes 3), and log an analytics event.
        ratingInterior.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // This programmatic setRating fires the listener again with fromUser false, so
                    // the rounding does not loop and the event is logged once.
                    ratingBar.setRating((float) Math.ceil(rating));
                    GoogleAnalyticsController.with().setEvent(VenueDetailActivity.this,
                            "Interior_accessibility_rating",
                            "Interior_accessibility_rating");
                }
            }
        });

        ratingParking.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    ratingBar.setRating((float) Math.ceil(rating));
                    GoogleAnalyticsController.with().setEvent(VenueDetailActivity.this,
                            "Parking_accessibility_rating",
                            "Parking_accessibility_rating");
                }
            }
        });

        ratingBathroom.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    ratingBar.setRating((float) Math.ceil(rating));
                    GoogleAnalyticsController.with().setEvent(VenueDetailActivity.this,
                            "Bathroom_accessibility_rating",
                            "Bathroom_accessibility_rating");
                }
            }
        });
        ratingEntrance.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    ratingBar.setRating((float) Math.ceil(rating));
                    GoogleAnalyticsController.with().setEvent(VenueDetailActivity.this,
                            "Entrance_accessibility_rating",
                            "Entrance_accessibility_rating");
                }
            }
        });
    }

    /**
     * Returns a Disposable for the caller to add to disposables. It posts the place name, brand
     * image, id and address, and the response is stored locally under API_POST_NOTIFICATION.
     */
    private Disposable postNotificationToServer() {
        // Skips the post only when there is no network and hasPlaceBeenRated is false. It then
        // returns a subscription to an empty, already completed observable, so callers can still
        // add the result.
        if (!Helpers.getInstance().isNetworkAvailable(this) && !hasPlaceBeenRated) {
            return Observable.empty().subscribe();
        }
        // Reads venueDetail directly, so this must run after the place details have loaded.
        String image = Constants.getBrandImage(venueDetail.getResult());
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("google_place_title", venueDetail.getResult().getName());
            put("image", image == null ? "" : image);
            put("google_place_id", mGooglePlaceId);
            put("address", venueDetail.getResult().getFormatted_address());
        }};
        return ApiManager.INSTANCE.postNotification(this, this, SharedPrefHelper
                .getPref(this, "AuthToken", null), params, true);
    }

    /**
     * Splits the comma-separated ids and maps each one to its Realm google title; for example
     * "3,7" becomes [title of 3, title of 7]. Null or empty input gives an empty list, and an id
     * with no match adds an empty string.
     */
    private ArrayList<String> createStringArrayForCategoryId(String categoryIds) {
        ArrayList<String> stringArray = new ArrayList<>();
        if (!TextUtils.isEmpty(categoryIds)) {
            String[] values = TextUtils.split(categoryIds, ",");
            if (values != null && values.length > 0) {
                for (String value : values) {
                    stringArray.add(getCategorySlug(value));
                }
            }
        }
        return stringArray;
    }

    /**
     * Opens the default Realm and scans all CategoryRealm rows for the first with this id,
     * returning its google title. With no match or any exception it returns "", and exceptions are
     * logged.
     */
    private String getCategorySlug(String categoryId) {
        String categorySlug = "";
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<CategoryRealm> categoryRealms = realm.where(CategoryRealm.class).findAll();
            if (categoryRealms != null && categoryRealms.size() > 0) {
                for (CategoryRealm categoryRealm : categoryRealms) {
                    if (categoryRealm.getCategoryId().equals(categoryId)) {
                        categorySlug = categoryRealm.getGoogleTitle();
                        break;
                    }
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        return categorySlug;
    }

    /**
     * Builds the body shared by the add and update review calls: place name, image, id and Google
     * rating (0.0 when absent), categories, coordinates, address, trimmed review text and, when
     * set, per-attribute ratings. It reads venueDetail.getResult() directly after the image check.
     */
    private HashMap<String, Object> getStringObjectHashMapForAddReviews() {
        String image = "";
        if (venueDetail != null) {
            if (venueDetail.getResult() != null) {
                image = Constants.getBrandImage(venueDetail.getResult());
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", venueDetail.getResult().getName());
        params.put("image", image != null ? image : "");
        params.put("google_place_id", mGooglePlaceId);
        params.put("google_rating", venueDetail.getResult().getRating() == null ? 0.0 : venueDetail.getResult().getRating().doubleValue());
        //*** CATEGORY ARRAY START ****
        if (categoryIdArray != null && categoryIdArray.size() > 0) {
            params.put("category", Helpers.getInstance().getUniqueArrayResult(categoryIdArray, createStringArrayForCategoryId(mCategoryId)));
        } else {
            ArrayList<String> category = createStringArrayForCategoryId(mCategoryId);
            if (category != null && category.size() > 0) {
                params.put("category", category);
            } else {
                // Puts an explicit null, so the "category" key is present even when both sources
                // are empty.
                params.put("category", null);
            }
        }
        //*** CATEGORY ARRAY END  ****
        params.put("latitude", venueDetail.getResult().getGeometry().getLocation().getLat());
        params.put("longitude", venueDetail.getResult().getGeometry().getLocation().getLng());
        params.put("address", venueDetail.getResult().getFormatted_address());
        params.put("review", etWriteReview.getText().toString().trim());
        // The key is left out when every attribute bar is 0, so a submission with only a review
        // has no "rating" entry.
        if (createJsonDataForShareYourExp() != null && createJsonDataForShareYourExp().length > 0) {
            params.put("rating", createJsonDataForShareYourExp());
        }
        return params;
    }

    /**
     * Same payload as apiCallForUpdateRating; only the endpoint differs.
     */
    private void apiCallForAddRating() {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
        } else {
            // showProgress is matched by dismissProgress at the top of both onSuccess and
            // onFailure.
            showProgress();
            disposables.add(ApiManager.INSTANCE.postRatingAndReviews(this, this, SharedPrefHelper
                    .getPref(this, "AuthToken", null), getStringObjectHashMapForAddReviews()));
        }
    }

    private void apiCallForUpdateRating() {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
        } else {
            showProgress();
            disposables.add(ApiManager.INSTANCE.postUpdateRatingAndReviews(this, this, SharedPrefHelper
                    .getPref(this, "AuthToken", null), getStringObjectHashMapForAddReviews()));

        }
    }

    /**
     * Loads this place's server rating data into API_GET_VENUE_RATING_DETAILS. It runs at create,
     * after each successful add or update, and after sign-in returns. Only a null token picks the
     * call without a token, and no progress indicator is shown.
     */
    private void apiCallForGetRating() {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
        } else {
            if (SharedPrefHelper.getPref(this, "AuthToken", null) == null) {
                disposables.add(ApiManager.INSTANCE.getVenueRatingDetailsWithOutToken(this, this, mGooglePlaceId));
            } else {
                disposables.add(ApiManager.INSTANCE.getVenueRatingDetailsWithToken(this, this
                        , SharedPrefHelper.getPref(this, "AuthToken", null)
                        , mGooglePlaceId));
            }
        }
    }

    /**
     * ButterKnife sends each listed view's click here, and the switch dispatches on the view id.
     */
    @OnClick({R.id.home, R.id.imgFavourite, R.id.imgToolbarFavourite, R.id.share, R.id.imgshare, R.id.llGetDirection, R.id.llMakeCall, R.id.llWebsite, R.id.tvRateNow, R.id.tvTotalReview, R.id.btnVenueDetailSubmit})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnVenueDetailSubmit:
                // Signed-out users are sent to sign-in. When they return, onActivityResult reloads
                // the ratings, but the submission itself is not repeated.
                if (TextUtils.isEmpty(SharedPrefHelper.getPref(VenueDetailActivity.this, "AuthToken", null))) {
                    Intent intent = new Intent(VenueDetailActivity.this, SignInActivity.class);
                    intent.putExtra("EXTRA_TYPE", true);
                    startActivityForResult(intent, Constants.LOGIN_SUCCESS_REQUEST);
                } else if (inputValidation()) {
                    GoogleAnalyticsController.with().setEvent(VenueDetailActivity.this, "Submit_place_review_button_clicked"
                            , "Submit_review_button_clicked");
                    if (venueServerDetails != null) {
                        if (venueServerDetails.getData() != null) {
                            if (venueServerDetails.getData() != null) {
                                // Because && binds tighter than ||, a non-empty review list or a
                                // non-empty rating list is enough to choose update. With neither,
                                // or with no server data, the add call is used.
                                if (venueServerDetails.getData().getReview() != null &&
                                        venueServerDetails.getData().getReview().size() != 0 || venueServerDetails.getData().getRating() != null &&
                                        venueServerDetails.getData().getRating().size() != 0) {
                                    apiCallForUpdateRating();
                                } else {
                                    apiCallForAddRating();
                                }
                            }
                        } else {
                            apiCallForAddRating();
                        }
                    } else {
                        apiCallForAddRating();
                    }
                }
                break;


            case R.id.imgFavourite:
            case R.id.imgToolbarFavourite:
                // Signed out goes to sign-in; signed in toggles the favourite from the current
                // isFavourite value.
                if (TextUtils.isEmpty(SharedPrefHelper.getPref(VenueDetailActivity.this, "AuthToken", null))) {
                    Intent intent = new Intent(VenueDetailActivity.this, SignInActivity.class);
                    intent.putExtra("EXTRA_TYPE", true);
                    startActivityForResult(intent, Constants.LOGIN_SUCCESS_REQUEST);
                } else {
                    if (!isFavourite) {
                        addToFavourite();
                        GoogleAnalyticsController.with().setEvent(VenueDetailActivity.this, "Favorite_button_clicked"
                                , "Favorite_button_clicked");
                    } else {
                        removeFromFavourite();
                    }
                }
                break;
            case R.id.home:
                // Cancels a thank-you toast that is still showing before finishing, so it does not
                // stay on screen after the activity closes.
                if (thankYouToast != null) {
                    thankYouToast.cancel();
                }
                finishActivity();
                Helpers.getInstance().hideKeyboard(this);
                break;

            case R.id.imgshare:
            case R.id.share:
                shareBranchDeeplink();
                break;
            case R.id.llGetDirection:
                // Directions need the stored user location and the place geometry, and venueDetail
                // must already be loaded.
                if (location != null && venueDetail.getResult() != null && venueDetail.getResult().getGeometry() != null) {
                    GoogleAnalyticsController.with().setEvent(this, "Navigate_button"
                            , "Navigate_button");
                    showDirections();
                    // The notification is posted alongside opening directions and is tracked in
                    // disposables.
                    disposables.add(postNotificationToServer());
                }
                break;
            case R.id.llMakeCall:
                // A dial intent is attempted only when a formatted phone number exists; otherwise
                // a toast says that none is available.
                if (venueDetail.getResult() != null && !TextUtils.isEmpty(venueDetail.getResult().getFormatted_phone_number())) {
                    GoogleAnalyticsController.with().setEvent(this, "Call_button"
                            , "Call_button_clicked");
                    makeCall();
                    Helpers.getInstance().createTimedNotification(this, 17, 19);
                    disposables.add(postNotificationToServer());
                } else {
                    showToast(getString(R.string.phone_number_not_available));
                }
                break;
            case R.id.llWebsite:
                // The website row is visible only when updateView found a non-empty website.
                Helpers.getInstance().navigateToWebViewWithPublicURL(this, venueDetail.getResult().getWebsite(), venueDetail.getResult().getName());
                break;
            case R.id.tvRateNow:
                focusOnView();
                break;
            case R.id.tvTotalReview:
                // Opens the review list only when the server reports at least one review or rating
                // for the place.
                if (!TextUtils.isEmpty(mGooglePlaceId) && venueServerDetails != null && venueServerDetails.getData() != null
                        && venueServerDetails.getData().getReviewRatingCount() != null && venueServerDetails.getData().getReviewRatingCount() > 0) {
                    navigateToPlaceReviewsActivity(mGooglePlaceId);
                }
                break;
        }
    }

    /**
     * Builds a Branch link whose control parameters carry type "location" and the place id, then
     * opens a share sheet. The sheet's message names the place, the city found by
     * reverse-geocoding its coordinates and, when known, a singular category.
     */
    private void shareBranchDeeplink() {
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("content/" + 12345)
                .setTitle(getString(R.string.app_name))
                .setContentDescription(venueDetail.getResult().getName())
                .setContentImageUrl("")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("AndroidApp")
                .setFeature("iAccess sharing")
                .setCampaign("")
                .setStage("")
                .addControlParameter("$match_duration", "3600")
                .addControlParameter("$random", Long.toString(Calendar.getInstance().getTimeInMillis()))
                .addControlParameter("type_value", mGooglePlaceId)
                .addControlParameter("type", "location");

        branchUniversalObject.listOnGoogleSearch(this);

        // Singular form of the category name (trailing "s" dropped)
        String singularCategoryName = categoryName == null ? null : (categoryName.substring(categoryName.length() - 1).equals("s")) ? categoryName.substring(0, categoryName.length() - 1) : categoryName;

        String cityName = ReverseGeoCodeUtilKt.getCityFromLocation(this, venueDetail.getResult().getGeometry().getLocation().getLat(),
                venueDetail.getResult().getGeometry().getLocation().getLng());
        String msg = "";
        // With a category the message is filled with category, city and name; without one, a
        // shorter pattern takes only city and name.
        if (singularCategoryName != null && !singularCategoryName.isEmpty()) {
            msg = String.format(getString(R.string.share_location_text), singularCategoryName,
                    cityName, venueDetail.getResult().getName());
        } else {
            msg = String.format(getString(R.string.share_place_location_text), cityName,
                    venueDetail.getResult().getName());
        }
        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(this, getString(R.string.checkout_iaccess_location_title), msg)
                .setAsFullWidthStyle(true);
        branchUniversalObject.showShareSheet(this, linkProperties, shareSheetStyle, null);

    }

    /**
     * Updates the UI before sending, then sends the favourite request and the notification post
     * together. A failure resets the icon in onFailure, and a success only dismisses the progress.
     */
    private void addToFavourite() {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            isFavourite = true;
            setFavouriteImageResources();
            showProgress();
            disposables.addAll(ApiManager.INSTANCE.addToFavourite(this, this, SharedPrefHelper
                    .getPref(this, "AuthToken", null), getStringObjectHashMapFavourite()), postNotificationToServer());
        } else {
            showToast(getString(R.string.network_alert_string));
        }
    }

    /**
     * Sets both hearts to match isFavourite but animates only the one that is visible. When
     * neither is visible, no icon changes.
     */
    private void setFavouriteImageResources() {
        if (imgToolbarFavourite.getVisibility() == View.VISIBLE) {
            if (isFavourite) {
                imgToolbarFavourite.setImageResource(R.drawable.ic_favorite_enable);
                imgFavourite.setImageResource(R.drawable.heart_tab_filled_icn);
                imgToolbarFavourite.startAnimation(MyBounceInterpolator.getHeartAnimation(this));
            } else {
                imgFavourite.setImageResource(R.drawable.heart_tab_blank_icn);
                imgToolbarFavourite.setImageResource(R.drawable.ic_favorite_disable);
            }
        }
        if (imgFavourite.getVisibility() == View.VISIBLE) {
            if (isFavourite) {
                imgToolbarFavourite.setImageResource(R.drawable.ic_favorite_enable);
                imgFavourite.setImageResource(R.drawable.heart_tab_filled_icn);
                imgFavourite.startAnimation(MyBounceInterpolator.getHeartAnimation(this));
            } else {
                imgToolbarFavourite.setImageResource(R.drawable.ic_favorite_disable);
                imgFavourite.setImageResource(R.drawable.heart_tab_blank_icn);
            }
        }
    }

    /**
     * Updates the UI before sending. On success onSuccess removes the local favourite record; on
     * failure onFailure restores the filled heart.
     */
    private void removeFromFavourite() {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            isFavourite = false;
            setFavouriteImageResources();
            showProgress();
            disposables.add(ApiManager.INSTANCE.removeFromFavourite(this, this,
                    SharedPrefHelper.getPref(this, "AuthToken", null),
                    getStringObjectHashMapUnFavourite()));
        } else {
            showToast(getString(R.string.network_alert_string));
        }
    }

    /**
     * Builds the same fields as the review body, except that google_rating is passed as is and may
     * be null. It has no review or rating keys.
     */
    private HashMap<String, Object> getStringObjectHashMapFavourite() {
        String image = "";
        if (venueDetail != null) {
            if (venueDetail.getResult() != null) {
                image = Constants.getBrandImage(venueDetail.getResult());
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", venueDetail.getResult().getName());
        params.put("image", image != null ? image : "");
        params.put("google_place_id", mGooglePlaceId);
        params.put("google_rating", venueDetail.getResult().getRating());
        //*** CATEGORY ARRAY START ****
        if (categoryIdArray != null && categoryIdArray.size() > 0) {
            params.put("category", Helpers.getInstance().getUniqueArrayResult(categoryIdArray, createStringArrayForCategoryId(mCategoryId)));
        } else {
            ArrayList<String> category = createStringArrayForCategoryId(mCategoryId);
            if (category != null && category.size() > 0) {
                params.put("category", category);
            } else {
                params.put("category", null);
            }
        }
        //*** CATEGORY ARRAY END  ****
        params.put("latitude", venueDetail.getResult().getGeometry().getLocation().getLat());
        params.put("longitude", venueDetail.getResult().getGeometry().getLocation().getLng());
        params.put("address", venueDetail.getResult().getFormatted_address());
        // new JSONObject(params) copies the entries added so far, so the nested "params" holds
        // every key above but not itself.
        params.put("params", new JSONObject(params));
        return params;
    }

    /**
     * Unfavouriting needs only the place id.
     */
    private HashMap<String, Object> getStringObjectHashMapUnFavourite() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("google_place_id", mGooglePlaceId);
        return params;
    }

    private void makeCall() {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", venueDetail.getResult().getFormatted_phone_number(), null));
        startActivity(intent);
    }

    /**
     * Builds a maps URL with the user position as saddr and the place as daddr, for example
     * saddr=40.7,-74.0&daddr=40.75,-73.98. setClassName sends the intent to the Google Maps app.
     */
    public void showDirections() {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" + "saddr=" + location.getLatitude()
                        + "," + location.getLongitude()
                        + "&daddr=" + venueDetail.getResult().getGeometry().getLocation().getLat()
                        + "," + venueDetail.getResult().getGeometry().getLocation().getLng()));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Passes the Google API key string resource with the place id. The response arrives as
     * API_GOOGLE_PLACES_DETAIL_INFO.
     */
    private void apiCallGetVenueDetails(String googlePlaceId) {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            showProgress();
            disposables.add(ApiManager.INSTANCE.getVenueDetailsByPlaceId(VenueDetailActivity.this, VenueDetailActivity.this, googlePlaceId, getString(R.string.google_api_key)));
        } else {
            showToast(getString(R.string.network_alert_string));
        }
    }

    @Override
    public void onSuccess(Constants.API_TYPE type, Object response) {
        // Every response hides the progress indicator first, whatever its type.
        dismissProgress();
        switch (type) {
            case API_GOOGLE_PLACES_DETAIL_INFO:
                venueDetail = (VenueDetailBaseParser) response;
                // updateView must run first: checkParkingAvailability reads venueDetail's
                // geometry, and updateView is what fills the screen.
                updateView(venueDetail);
                checkParkingAvailability();
                break;
            case API_REMOVE_FROM_FAVOURITE:
                UserController userController = new UserController();
                userController.removeFavouritesData(mGooglePlaceId);
                break;
            // Add and update are handled the same way. On a true status they refresh the UI from
            // the returned data, reload the ratings for fresh counts and averages, and show the
            // thank-you toast.
            case API_POST_RATING_AND_REVIEWS:
                venueServerDetails = ((VenueDetailResponse) response);
                // The flag becomes true before the status check, so a response with a false status
                // still marks the review as updated.
                isReviewAndRatingUpdated = true;
                if (venueServerDetails.getStatus()) {
                    BranchEventManager.INSTANCE.trackVenueRatingReviewBranchEvent(this, venueServerDetails.getData());
                    saveData(venueServerDetails);
                    apiCallForGetRating();
                    showSuccessToast(venueServerDetails.getMessage());
                } else {
                    showToast(venueServerDetails.getMessage());
                }
                break;
            case API_UPDATE_RATING_AND_REVIEWS:
                isReviewAndRatingUpdated = true;
                venueServerDetails = ((VenueDetailResponse) response);
                if (venueServerDetails.getStatus()) {
                    BranchEventManager.INSTANCE.trackVenueRatingReviewBranchEvent(this, venueServerDetails.getData());
                    saveData(venueServerDetails);
                    apiCallForGetRating();
                    showSuccessToast(venueServerDetails.getMessage());
                } else {
                    showToast(venueServerDetails.getMessage());
                }
                break;
            case API_GET_VENUE_RATING_DETAILS:
                venueServerDetails = ((VenueDetailResponse) response);
                if (venueServerDetails.getStatus()) {
                    saveData(venueServerDetails);
                } else {
                    showToast(venueServerDetails.getMessage());
                }
                // When the response has no rating list, hasPlaceBeenRated keeps its previous
                // value.
                if (venueServerDetails.getData() != null && venueServerDetails.getData().getRating() != null) {
                    hasPlaceBeenRated = venueServerDetails.getData().getRating().size() > 0;
                }
                break;
            case API_POST_NOTIFICATION:
                NotificationBase notificationBase = (NotificationBase) response;
                // Stores the returned notification locally; success and error results are ignored.
                notificationsController.insertNotification(notificationBase, () -> {
                }, e -> {
                });
                break;
            case API_GET_CTA_ADS:
                handleCTAResponse(response);
                break;
            case API_IS_PARKING_AVAILABLE:
                handleParkingAvailableResponse(response);
                break;
        }
    }

    /**
     * Applies the server rating data to the screen. It covers the favourite state, the premium
     * badges (matched to whichever heart is visible), the first saved review, the average rating,
     * the review count label and the four attribute bars. A null response or null data changes
     * nothing.
     */
    private void saveData(VenueDetailResponse venueDetailResponse) {
        if (venueDetailResponse != null) {
            if (venueDetailResponse.getData() != null) {
                if (venueDetailResponse.getData() != null && venueDetailResponse.getData().getIsFavorite() != null) {
                    // Only the value 1 counts as favourite; any other non-null value clears it.
                    if (venueDetailResponse.getData().getIsFavorite() == 1) {
                        isFavourite = true;
                    } else {
                        isFavourite = false;
                    }
                    setFavouriteImageResources();
                }

                if (venueDetailResponse.getData().getIs_premium() != null) {
                    if (venueDetailResponse.getData().getIs_premium() == 1) {
                        isPremium = true;
                        if (imgToolbarFavourite.getVisibility() == View.VISIBLE) {
                            imgToolbarIsPremium.setVisibility(View.VISIBLE);
                        } else {
                            imgToolbarIsPremium.setVisibility(View.GONE);
                        }

                        if (imgFavourite.getVisibility() == View.VISIBLE) {
                            imgPremium.setVisibility(View.VISIBLE);
                        } else {
                            imgPremium.setVisibility(View.GONE);
                        }
                    } else {
                        isPremium = false;
                        imgToolbarIsPremium.setVisibility(View.GONE);
                        imgPremium.setVisibility(View.GONE);
                    }
                } else {
                    isPremium = false;
                    imgToolbarIsPremium.setVisibility(View.GONE);
                    imgPremium.setVisibility(View.GONE);
                }

                if (venueDetailResponse.getData().getReview() != null && venueDetailResponse.getData().getReview().size() > 0 && venueDetailResponse.getData().getReview().get(0).getReview() != null) {
                    etWriteReview.setText(venueDetailResponse.getData().getReview().get(0).getReview());
                } else {
                    etWriteReview.setText("");
                }

                // The avg_rate block below always runs afterwards and overwrites venueRating and
                // tvRatingValue, so the value set here is replaced.
                if (venueDetailResponse.getData().getRatings() != null && venueDetailResponse.getData().getRatings().size() > 0 && venueDetailResponse.getData().getRatings().get(0).getRating() != null) {
                    venueRating.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(venueDetailResponse.getData().getRatings().get(0).getRating())));
                    tvRatingValue.setText(String.valueOf(Helpers.getInstance().getRoundedValue(venueDetailResponse.getData().getRatings().get(0).getRating())));
                } else {
                    venueRating.setRating(0);
                    tvRatingValue.setVisibility(View.GONE);
                }

                if (venueDetailResponse.getData().getReviewRatingCount() != null) {
                    // A count of 0 shows "0 Review" without underline, 1 shows an underlined "1
                    // Review", and 2 or more shows an underlined "n Reviews". A null count shows
                    // an underlined "0 Review".
                    if (venueDetailResponse.getData().getReviewRatingCount() < 2) {
                        if (venueDetailResponse.getData().getReviewRatingCount() == 0) {
                            tvTotalReview.setText(venueDetailResponse.getData().getReviewRatingCount() + " Review");
                        } else {
                            SpannableString content = new SpannableString(venueDetailResponse.getData().getReviewRatingCount() + " Review");
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            tvTotalReview.setText(content);
                        }
                    } else if (venueDetailResponse.getData().getReviewRatingCount() > 1) {
                        SpannableString content = new SpannableString(venueDetailResponse.getData().getReviewRatingCount() + " Reviews");
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        tvTotalReview.setText(content);
                    }
                } else {
                    SpannableString content = new SpannableString("0 Review");
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    tvTotalReview.setText(content);
                }

                // An average of zero or null resets the bar to 0 and hides the value text.
                if (venueDetailResponse.getData().getAvg_rate() != null && venueDetailResponse.getData().getAvg_rate() > 0) {
                    tvRatingValue.setVisibility(View.VISIBLE);
                    venueRating.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(venueDetailResponse.getData().getAvg_rate())));
                    tvRatingValue.setText(String.valueOf(Helpers.getInstance().getRoundedValue(venueDetailResponse.getData().getAvg_rate())));
                } else {
                    venueRating.setRating(0);
                    tvRatingValue.setVisibility(View.GONE);
                }

                // Each rating entry is matched to a bar by its attribute id. Bars with no matching
                // entry keep their current value.
                if (venueDetailResponse.getData().getRating() != null && venueDetailResponse.getData().getRating().size() > 0) {
                    for (int i = 0; i < venueDetailResponse.getData().getRating().size(); i++) {
                        if (venueDetailResponse.getData().getRating().get(i).getPlaceAttributeId() == Constants.ENTRANCE) {
                            ratingEntrance.setRating(Helpers.getInstance().getRating(venueDetailResponse.getData().getRating().get(i).getRating()));
                        }

                        if (venueDetailResponse.getData().getRating().get(i).getPlaceAttributeId() == Constants.BATHROOM) {
                            ratingBathroom.setRating(Helpers.getInstance().getRating(venueDetailResponse.getData().getRating().get(i).getRating()));
                        }

                        if (venueDetailResponse.getData().getRating().get(i).getPlaceAttributeId() == Constants.PARKING) {
                            ratingParking.setRating(Helpers.getInstance().getRating(venueDetailResponse.getData().getRating().get(i).getRating()));
                        }

                        if (venueDetailResponse.getData().getRating().get(i).getPlaceAttributeId() == Constants.INTERIOR) {
                            ratingInterior.setRating(Helpers.getInstance().getRating(venueDetailResponse.getData().getRating().get(i).getRating()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the message for most failures. The two favourite cases also reverse the change made to
     * the UI before sending; other types, such as the rating-details and parking checks, only
     * dismiss progress.
     */
    @Override
    public void onFailure(Constants.API_TYPE type, @Nullable String message) {
        dismissProgress();
        switch (type) {
            case API_GOOGLE_PLACES_DETAIL_INFO:
                showToast(message);
                break;
            case API_ADD_TO_FAVOURITE:
                showToast(message);
                isFavourite = false;
                setFavouriteImageResources();
                break;
            case API_REMOVE_FROM_FAVOURITE:
                showToast(message);
                isFavourite = true;
                setFavouriteImageResources();
                break;
            case API_POST_RATING_AND_REVIEWS:
                showToast(message);
                break;
            case API_UPDATE_RATING_AND_REVIEWS:
                showToast(message);
                break;
            case API_GET_CTA_ADS:
                showToast(message);
                break;
        }
    }

    /**
     * Only dismisses the progress indicator.
     */
    @Override
    public void onLogout() {
        dismissProgress();
    }

    @Override
    public void onSuccess(Constants.API_TYPE type, Object response, RequestBody requestBody) {
        ApiCallback.super.onSuccess(type, response, requestBody);
    }

    /**
     * Fills the header and details from the Google result. A null result shows a generic error and
     * hides the whole coordinator layout instead.
     */
    private void updateView(VenueDetailBaseParser data) {

        if (data.getResult() != null) {
            coordinatorLayout.setVisibility(View.VISIBLE);
            tvVenueTitle.setText(data.getResult().getName());
            tvVenueAddress.setText(data.getResult().getFormatted_address());
            llWebsite.setVisibility((data.getResult().getWebsite() != null && !data.getResult().getWebsite().isEmpty()) ? View.VISIBLE : View.GONE);
            // Distance and the marker need both the stored user location and a non-empty latitude
            // string. The latitude and longitude strings are parsed as doubles.
            if (data.getResult().getGeometry() != null && location != null && data.getResult().getGeometry().getLocation() != null &&
                    !TextUtils.isEmpty(data.getResult().getGeometry().getLocation().getLat())) {
                tvVenueDistance.setText(Helpers.getInstance().getDistanceInMiles(
                        location.getLatitude(),
                        location.getLongitude(),
                        Double.valueOf(data.getResult().getGeometry().getLocation().getLat()),
                        Double.valueOf(data.getResult().getGeometry().getLocation().getLng())));
                // This call covers the case where the map became ready before the details;
                // onMapReady covers the other order.
                displayVenueLocation();
            }

            setVenueTiming();

            if (data.getResult().getRating() != null) {
                googleRating.setRating(Float.valueOf(Helpers.getInstance().getRoundedValue(data.getResult().getRating())));
                tvGoogleRatingValue.setText(String.valueOf(Helpers.getInstance().getRoundedValue(data.getResult().getRating())));
            }
            if (data.getResult().getPhotos() != null && data.getResult().getPhotos().size() > 0) {

                // Loads the first photo through the URL built from its width and photo reference.
                // override(1000) caps the decoded size, and the placeholder also serves as the
                // error image.
                Glide.with(this).load(Constants.getCategoryBrandImage(data.getResult().getPhotos().get(0).getWidth(), data.getResult().getPhotos().get(0).getPhotoReference())).apply(new RequestOptions()
                        .override(1000)
                        .placeholder(R.drawable.category_defualt_listitem_bg)
                        .error(R.drawable.category_defualt_listitem_bg)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imgVenue);

            } else {
                Glide.with(this).load(R.drawable.category_defualt_listitem_bg).into(imgVenue);
            }

            if (data.getResult() != null && data.getResult().getTypes() != null && data.getResult().getTypes().size() > 0) {
                for (int i = 0; i < data.getResult().getTypes().size(); i++) {
                    categoryIdArray.add(data.getResult().getTypes().get(i));
                }
            }

            // Opened from a notification, the screen scrolls straight to the rating section.
            if (fromNotification)
                focusOnView();
        } else {
            showToast(getString(R.string.something_went_wrong));
            coordinatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the open or closed status and the weekly hours. It starts from the "na" string and
     * replaces it only when weekday lines exist. When openNow is null, the status stays visible
     * without new text or background.
     */
    private void setVenueTiming() {
        tvVenueTiming.setText(getString(R.string.na));
        if (venueDetail.getResult().getOpening_hours() != null) {
            tvStatusVenue.setVisibility(View.VISIBLE);

            if (venueDetail.getResult().getOpening_hours().getOpenNow() != null) {
                if (venueDetail.getResult().getOpening_hours().getOpenNow()) {
                    tvStatusVenue.setBackground(getDrawable(R.drawable.round_corner_green));
                    tvStatusVenue.setText(getString(R.string.open));
                } else {
                    tvStatusVenue.setText(getString(R.string.close));
                    tvStatusVenue.setBackground(getDrawable(R.drawable.round_close_status_bg));
                }
            }

            String timing = "";
            if (venueDetail.getResult().getOpening_hours().getWeekdayText().size() > 0) {
                // Joins the day lines with <br> and colours each "Closed" red. For example, ["Mon:
                // 9 AM–5 PM", "Sun: Closed"] becomes two lines, with "Closed" in red on the
                // second.
                timing = TextUtils.join("<br>", venueDetail.getResult().getOpening_hours().getWeekdayText());
                timing = timing.replace("Closed", "<font color='#d0021b'>Closed</font>");
                tvVenueTiming.setText(Html.fromHtml(timing), TextView.BufferType.SPANNABLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the status still takes up its space in the layout.
            tvStatusVenue.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until the map is ready (onMapReady draws it then). Requires the coordinates to
     * parse as doubles. The camera centres on the marker and then zooms to level 13 over 1000 ms.
     */
    private void displayVenueLocation() {
        if (map == null) return;

        LatLng latLong = new LatLng(Double.valueOf(venueDetail.getResult().getGeometry().getLocation().getLat()),
                Double.valueOf(venueDetail.getResult().getGeometry().getLocation().getLng()));

        // On the main thread only one of updateView and onMapReady finds both the map and the
        // details ready, so one marker is drawn for each details response.
        map.addMarker(new MarkerOptions()
                .position(latLong)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_pin_icn))
        );

        map.moveCamera(CameraUpdateFactory.newLatLng(latLong));
        map.animateCamera(CameraUpdateFactory.zoomTo(13), 1000, null);
    }

    /**
     * Stores the map and makes it static: normal type, no map toolbar, no gestures, no my-location
     * layer. It draws the marker now if the details and user location are already present.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        map.getUiSettings().setMapToolbarEnabled(false);

        //disable all gestures
        map.getUiSettings().setAllGesturesEnabled(false);

        // setMyLocationEnabled can throw SecurityException depending on location permission, so
        // the exception is caught and logged.
        try {
            map.setMyLocationEnabled(false);
        } catch (SecurityException ex) {
            Timber.e(ex);
        }
        if (venueDetail != null && venueDetail.getResult() != null && location != null) {
            displayVenueLocation();
        }
    }

    /**
     * Posted so that it runs after pending layout work and getTop reads a laid-out position. It
     * collapses the app bar and scrolls to the entrance rating row.
     */
    private void focusOnView() {
        new Handler().post(() -> {
            appBarLayout.setExpanded(false);
            scroll.smoothScrollTo(0, rlEntranceRating.getTop());
        });
    }

    /**
     * A submission is valid when any attribute bar is above 0 or the trimmed review is non-empty.
     * For example, all bars at 0 with a review of "  " returns false, and the submit click does
     * nothing.
     */
    private boolean inputValidation() {
        boolean returnVal = false;

        if (ratingEntrance.getRating() > 0 || ratingBathroom.getRating() > 0 || ratingParking.getRating() > 0 || ratingInterior.getRating() > 0) {
            returnVal = true;
        }

        if (!returnVal && etWriteReview.getText().toString().trim().length() > 0) {
            returnVal = true;
        }

        return returnVal;
    }

    /**
     * Makes one entry per bar above 0, in the fixed order entrance, bathroom, parking, interior,
     * with the star value cast to int. For example, entrance 3 and parking 5 give two entries; no
     * bars set gives an empty array.
     */
    private ExperienceRatingModel[] createJsonDataForShareYourExp() {
        ArrayList<ExperienceRatingModel> shareYourExpModels = new ArrayList<>();

        if (ratingEntrance.getRating() > 0) {
            shareYourExpModels.add(new ExperienceRatingModel(Constants.ENTRANCE, (int) ratingEntrance.getRating()));
        }

        if (ratingBathroom.getRating() > 0) {
            shareYourExpModels.add(new ExperienceRatingModel(Constants.BATHROOM, (int) ratingBathroom.getRating()));
        }

        if (ratingParking.getRating() > 0) {
            shareYourExpModels.add(new ExperienceRatingModel(Constants.PARKING, (int) ratingParking.getRating()));
        }

        if (ratingInterior.getRating() > 0) {
            shareYourExpModels.add(new ExperienceRatingModel(Constants.INTERIOR, (int) ratingInterior.getRating()));
        }

        ExperienceRatingModel[] array = new ExperienceRatingModel[shareYourExpModels.size()];
        return shareYourExpModels.toArray(array);

    }

    @Override
    protected void onDestroy() {
        // Disposing pending requests stops their callbacks from reaching views after unbind.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Returns the place id, favourite flag and review-updated flag with RESULT_OK. Both home and
     * back end the activity this way.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", mGooglePlaceId);
        intent.putExtra("EXTRA_TYPE", isFavourite);
        intent.putExtra("EXTRA_UPDATED_TYPE", isReviewAndRatingUpdated);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finishActivity sets the result and finishes.
        if (thankYouToast != null) {
            thankYouToast.cancel();
        }
        finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from sign-in reloads the ratings whatever the result code, so the data reflects
        // the signed-in user when the sign-in succeeded.
        if (requestCode == Constants.LOGIN_SUCCESS_REQUEST) {
            apiCallForGetRating();
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            manageParkingLayout(false);
        }
    }


    /**
     * Requests call-to-action ads for the place; the response arrives as API_GET_CTA_ADS.
     */
    private void apiCallCtaAds(String placeId) {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            showProgress();
            disposables.add(ApiManager.INSTANCE.getAdsByPlaceId(this, this, placeId));
        } else {
            showToast(getString(R.string.network_alert_string));
        }
    }

    /**
     * Shows only the first ad. It gets the link colour and underline, and becomes clickable, only
     * when it has both a link and a title; otherwise it gets the accent colour and no click
     * listener. A view event is tracked each time an ad is shown.
     */
    private void handleCTAResponse(Object response) {
        CtaAdsResponse data = (CtaAdsResponse) response;
        // Expects a non-null data list; an empty list hides the ad row.
        if (data != null && data.getData().size() > 0) {
            llCtaAd.setVisibility(View.VISIBLE);
            if (data.getData().get(0).getIconImage() != null) {
                Glide.with(this).load(data.getData().get(0).getIconImage()).into(ivCtaAds);
            }
            if (data.getData().get(0).getTitle() != null) {
                tvCtaAds.setText(data.getData().get(0).getTitle());
            }

            if (data.getData() != null && data.getData().get(0).getLink() != null && data.getData().get(0).getTitle() != null) {
                tvCtaAds.setTextColor(ContextCompat.getColor(this, R.color.buttonBackground));
                tvCtaAds.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                tvCtaAds.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }

            clickListenerForCtaAd(data.getData().get(0));
            BranchEventManager.INSTANCE.trackCtaViewAdBranchEvent(this, data.getData().get(0));
        } else {
            llCtaAd.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the click only for ads with a link and a title. A click tracks the event, reports
     * it to the server when signed in, logs analytics and opens the link in the web view.
     */
    private void clickListenerForCtaAd(Data data) {
        if (data != null && data.getLink() != null && data.getTitle() != null) {
            llCtaAd.setOnClickListener(view -> {
                BranchEventManager.INSTANCE.trackCtaAdClickBranchEvent(this, data);
                final String authToken = SharedPrefHelper.getPref(this, "AuthToken", null);
                if (authToken != null && !authToken.isEmpty()) {
                    // Passes a null callback, so no response from this call reaches onSuccess or
                    // onFailure. It uses the first advertisement place's id.
                    disposables.add(ApiManager.INSTANCE.adClicked(this, null, authToken, new AdRequest(data.getAdvertisementPlace().get(0).getAdvertisementId())));
                }
                GoogleAnalyticsController.with().setEvent(this, "Click_cta_ad", "Click_cta_ad");
                Helpers.getInstance().navigateToWebViewWithPublicURL(this, data.getLink(), data.getTitle());
            });
        }
    }

    private void manageParkingLayout(boolean show) {
        if (show)
            parkingLayout.setVisibility(View.VISIBLE);
        else
            parkingLayout.setVisibility(View.GONE);
    }

    private void handleParkingAvailableResponse(Object responseBean) {
        // Shows parking only when the response reports an available zone.
        manageParkingLayout(((ParkingAvailabilityResponse) responseBean).getZoneAvailable());
    }

    /**
     * Parses the place coordinates, stores them as zoneLocation for the parking button, and asks
     * the server whether a parking zone exists there. The token may be null when signed out.
     */
    private void checkParkingAvailability() {
        if (venueDetail.getResult().getGeometry() != null && venueDetail.getResult().getGeometry().getLocation() != null) {
            showProgress();
            // parseDouble throws NumberFormatException on a non-numeric latitude or longitude
            // string.
            final double lat = Double.parseDouble(venueDetail.getResult().getGeometry().getLocation().getLat());
            final double lang = Double.parseDouble(venueDetail.getResult().getGeometry().getLocation().getLng());
            zoneLocation = new Location("");
            zoneLocation.setLatitude(lat);
            zoneLocation.setLongitude(lang);
            disposables.add(ApiManager.INSTANCE.isParkingAvailable(VenueDetailActivity.this, VenueDetailActivity.this, SharedPrefHelper.getPref(VenueDetailActivity.this, "AuthToken", null), lat, lang));
        }
    }

    /**
     * Finds the state and country in the address components. For each component, the first
     * matching type fills the fields, and later components overwrite earlier ones. Fields that are
     * never found stay "". It returns null when the details or components are missing.
     */
    private CountryState getCountryAndState() {
        if (venueDetail != null && venueDetail.getResult() != null
                && venueDetail.getResult().getAddress_components() != null) {
            ArrayList<AddressComponent> addressComponents = venueDetail.getResult().getAddress_components();
            String stateCode = "", state = "", country = "", countryAlpha2Code = "";
            if (addressComponents != null)
                for (int i = 0; i < addressComponents.size(); i++) {
                    try {
                        AddressComponent addressComponent = addressComponents.get(i);
                        ArrayList<String> types = addressComponent.getTypes();
                        for (int j = 0; j < types.size(); j++) {
                            boolean flag = false;
                            // For example, components typed [locality],
                            // [administrative_area_level_1] "California"/"CA" and [country]
                            // "United States"/"US" yield CountryState("United States", "US",
                            // "California", "CA").
                            if (types.get(j).equalsIgnoreCase("administrative_area_level_1")) {
                                state = addressComponent.getLong_name();
                                stateCode = addressComponent.getShort_name();
                                flag = true;
                            } else if (types.get(j).equalsIgnoreCase("country")) {
                                country = addressComponent.getLong_name();
                                countryAlpha2Code = addressComponent.getShort_name();
                                flag = true;
                            }
                            if (flag) {
                                break;
                            }

                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            return new CountryState(country, countryAlpha2Code, state, stateCode);
        }
        return null;
    }
}
