/*
 * Lists reviews for a place or for the user in a RecyclerView inside a ViewFlipper. The intent
 * must carry extras, and a google_place_id among them selects place mode. In place mode, pages are
 * requested by a counter that starts at 1 and advances after each place response, while the
 * next-page URL in strPageToken only decides whether scrolling to the end loads more. Without a
 * place id, cached Realm reviews are shown first and then replaced by the server list once
 * UserController saves it. The callbacks and the load-more listener share mUserReviewList with the
 * adapter, and a trailing null stands for a page in flight.
 */
package com.brivebex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.adapter.UserReviewsListAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.pojo.UserReviewsModel;
import com.brivebex.pojo.user.UserReviewBase;
import com.brivebex.pojo.user.UserReviews;
import com.brivebex.utils.Constants;
import com.brivebex.utils.EndRecyclerViewListener;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;
import com.brivebex.utils.UserReviewModelMapperKt;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * In this class we are showing all google place reviews with pagination, or the user reviews
 * when no place id is given....
 */

public class ViewUsersReviewActivity extends BaseActivity implements ApiCallback {

    /**
     * Returned by ButterKnife.bind in initVars and released once in onDestroy.
     */
    Unbinder unbinder;
    UserReviewsListAdapter userReviewsAdapter;
    @BindView(R.id.rvUserReviewsDetailList)
    RecyclerView rvUserReviewsDetailList;
    @BindView(R.id.vfReviewsList)
    ViewFlipper vfReviewsList;
    @BindView(R.id.tvTitle)
    TextViewWithCustomFont tvToolbarTitle;
    @BindView(R.id.tvTotalReviewsCount)
    TextViewWithCustomFont tvTotalReviewsCount;

    private String mGooglePlaceId;
    /**
     * The adapter is given this same list, so every change here needs the matching notify call; a
     * trailing null is a loading placeholder.
     */
    private ArrayList<UserReviewsModel> mUserReviewList = new ArrayList<>();
    /**
     * Number of the next place-reviews page to request. Only onSuccess advances it, so a failed
     * request retries the same page.
     */
    private int page = 1;
    private CompositeDisposable disposables;
    private EndRecyclerViewListener endRecyclerViewListener;
    /**
     * Next-page URL from the last place response, checked only for emptiness. A null or empty
     * value ends paging, and user mode never sets it.
     */
    private String strPageToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_reviews);
        // Binding needs the layout set just above, and every later step uses the bound views, so
        // this order must hold.
        initVars();
        getValueFromIntent();
        setAdapter();
        apiCallForReviews(true);
    }

    /**
     * Here we are getting google place id from intent
     */
    private void getValueFromIntent() {
        // Throws NullPointerException when the intent has no extras at all. With extras but no id,
        // mGooglePlaceId is null and user mode is used.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        mGooglePlaceId = bundle.getString("google_place_id");
    }

    /**
     * This method will call google place reviews if place id is not empty else it will call user
     * list reviews of application....
     */
    private void apiCallForReviews(boolean isShowProgress) {
        if (!TextUtils.isEmpty(mGooglePlaceId)) {
            getPlaceReviewsFromServer(isShowProgress);
        } else {
            getUserReviewsFromDatabase();
            getUserReviewsFromServer();
        }
    }


    /**
     * Here we set up rv adapter
     */
    private void setAdapter() {
        rvUserReviewsDetailList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        userReviewsAdapter = new UserReviewsListAdapter(mUserReviewList, false);
        endRecyclerViewListener = new EndRecyclerViewListener(() -> {
            // An offline scroll is ignored before a placeholder is added, so a later scroll can
            // retry.
            if (!Helpers.getInstance().isNetworkAvailable(ViewUsersReviewActivity.this)) {
                return;
            }
            if (!TextUtils.isEmpty(strPageToken)) {
                mUserReviewList.add(null);
                // For example, 20 rows become 21 with the null at index 20, which updateView or
                // onFailure removes again.
                userReviewsAdapter.notifyItemInserted(mUserReviewList.size() - 1);
                apiCallForReviews(false);
            }
        });
        rvUserReviewsDetailList.swapAdapter(userReviewsAdapter, true);
        rvUserReviewsDetailList.addOnScrollListener(endRecyclerViewListener);
    }

    /**
     * This method will handle all initialized views and ui
     */
    private void initVars() {
        disposables = new CompositeDisposable();
        unbinder = ButterKnife.bind(this);
        tvToolbarTitle.setText(getString(R.string.reviews));
    }

    /**
     * This method will get all user reviews from server
     */
    private void getUserReviewsFromServer() {
        // Offline, only the cached list from getUserReviewsFromDatabase stays shown.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            disposables.add(ApiManager.INSTANCE.getUserReviews(this, this,
                    SharedPrefHelper.getPref(this, "AuthToken", null),
                    null, null));
        }
    }

    /**
     * This method will call API to get all reviews for google place id
     */
    private void getPlaceReviewsFromServer(boolean isShowProgress) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
            // Only the first load flips to the empty child; an offline load-more just shows the
            // toast.
            if (isShowProgress) {
                vfReviewsList.setDisplayedChild(1);
            }
            return;
        }
        if (isShowProgress) {
            showProgress();
        }
        // Sends the page counter: 1 on the first load, then 2 on the first load-more after a
        // successful response.
        disposables.add(ApiManager.INSTANCE.getUsersReviewByPlaceId(this, this, mGooglePlaceId, page));
    }

    /**
     * This method will get saved reviews from db and show it
     */
    private void getUserReviewsFromDatabase() {

        // Try-with-resources closes the Realm, so the results are mapped into models inside the
        // block while they can still be read.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<UserReviews> reviews = realm.where(UserReviews.class).findAll();
            if (reviews != null && reviews.size() > 0) {
                vfReviewsList.setDisplayedChild(0);
                mUserReviewList.clear();
                mUserReviewList.addAll(displayUserReviews(reviews));
                userReviewsAdapter.swapData(mUserReviewList);
                // For example, 1 cached row gives "1 Review" and 5 give "5 Reviews".
                String strReviewsCount = "0 Review";
                if (reviews.size() == 1) {
                    strReviewsCount = String.valueOf(reviews.size()) + " Review";
                } else if (reviews.size() > 1) {
                    strReviewsCount = String.valueOf(reviews.size()) + " Reviews";
                }
                tvTotalReviewsCount.setText(strReviewsCount);
            } else {
                vfReviewsList.setDisplayedChild(1);
            }
        } catch (Exception ex) {
            // A Realm or mapping failure is only logged, and the flipper keeps its current child.
            Timber.e(ex);
        }
    }

    /**
     * Builds one model per stored review, in order, copying the name, address and image of each.
     */
    private ArrayList<UserReviewsModel> displayUserReviews(List<UserReviews> reviewsList) {
        ArrayList<UserReviewsModel> reviewModels = new ArrayList<>();
        for (UserReviews userReviews : reviewsList) {
            UserReviewsModel reviewsModel = new UserReviewsModel();
            reviewsModel.setName(userReviews.getFullName());
            reviewsModel.setAddress(userReviews.getAddress());
            reviewsModel.setGetAroundPrimaryImage(userReviews.getGetAroundPrimaryImage());
            // Only the first rating entry is read, and amenity ratings are filled only when a
            // rating exists; an entry without ratings leaves those fields unset.
            if (userReviews.getRatings() != null && userReviews.getRatings().size() > 0) {
                reviewsModel.setRatings(userReviews.getRatings().get(0).getRating());
                reviewsModel.setRatingUpdatedAt(userReviews.getRatings().get(0).getRating_updated_at());
                UserReviewModelMapperKt.updateAmenitiesRatings(userReviews, reviewsModel);
            }
            // Likewise, only the first review text and its update time are copied.
            if (userReviews.getReviews() != null && userReviews.getReviews().size() > 0) {
                reviewsModel.setReviews(userReviews.getReviews().get(0).getReview());
                reviewsModel.setReviewsUpdatedAt(userReviews.getReviews().get(0).getReviewUpdatedAt());
            }
            reviewModels.add(reviewsModel);
        }
        return reviewModels;
    }

    @OnClick({R.id.home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind throws if it is called twice, and this is the only call.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * This method will show the count of user reviews we are showing
     */
    private void getReviewsCount() {
        // Counts mUserReviewList, so any loading placeholder must be removed first. For example, 0
        // rows give "0 Review", 1 gives "1 Review" and 7 give "7 Reviews".
        String userReviewsCount = "0 Review";
        if (mUserReviewList.size() == 1) {
            userReviewsCount = String.valueOf(mUserReviewList.size()) + " Review";
        } else if (mUserReviewList.size() > 1) {
            userReviewsCount = String.valueOf(mUserReviewList.size()) + " Reviews";
        }
        tvTotalReviewsCount.setText(userReviewsCount);
    }

    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object result) {
        dismissProgress();
        // Only the place-reviews case sets this flag.
        boolean isHasLoadingView = false;
        switch (apiType) {
            case API_GET_USER_PROFILE_REVIEWS: {
                UserReviewBase reviewBase = (UserReviewBase) result;
                UserController userController = new UserController();
                if (reviewBase.getData() != null && reviewBase.getData().getData() != null &&
                        reviewBase.getData().getData().size() > 0) {
                    vfReviewsList.setDisplayedChild(0);
                    // The list is refreshed only after the save succeeds; a failed save keeps the
                    // cached rows and shows a toast.
                    userController.insertUserReviewsData(reviewBase.getData().getData(),
                            reviewBase.getData().getCurrentPage()
                            , () -> {
                                if (mUserReviewList != null) {
                                    mUserReviewList.clear();
                                    mUserReviewList.addAll(displayUserReviews(reviewBase.getData().getData()));
                                }
                                userReviewsAdapter.swapData(mUserReviewList);
                                getReviewsCount();
                            }, e -> showToast(getString(R.string.something_went_wrong)));
                } else {
                    // An empty server list shows the empty child even if cached rows were shown
                    // before.
                    vfReviewsList.setDisplayedChild(1);
                }
                break;
            }

            case API_GET_PLACE_REVIEWS: {
                UserReviewBase reviewBase = (UserReviewBase) result;
                if (reviewBase != null && reviewBase.getData() != null &&
                        reviewBase.getData().getData() != null) {
                    // A null or empty next-page URL stops further load-more calls.
                    strPageToken = reviewBase.getData().getNextPageUrl();
                    // On the first page the list is empty, so there is no placeholder to check.
                    if (mUserReviewList.size() > 0) {
                        endRecyclerViewListener.setLoaded();
                        //check if adapter was loading, so we will remove null first
                        if (mUserReviewList.get(mUserReviewList.size() - 1) == null) {
                            isHasLoadingView = true;
                        }
                    }
                    updateView(isHasLoadingView, reviewBase);
                }
                // Advances even when the response carried no data. For example, if the page 2
                // response is null, the next request asks for page 3.
                page++;
                break;
            }
            default:
                break;
        }
    }


    private void updateView(boolean isHasLoadingView, UserReviewBase reviewBase) {
        if (isHasLoadingView) {
            // Removing the trailing null first keeps it out of the appended page and the count.
            // For example, with 20 reviews plus the placeholder, index 20 is removed and position
            // 20 is notified.
            mUserReviewList.remove(mUserReviewList.size() - 1);
            userReviewsAdapter.notifyItemRemoved(mUserReviewList.size());
        }

        endRecyclerViewListener.setLoaded();
        // An empty page adds nothing; the empty child shows only when the adapter holds no rows.
        if (reviewBase.getData().getData().size() > 0) {
            mUserReviewList.addAll(displayUserReviews(reviewBase.getData().getData()));
            userReviewsAdapter.notifyDataSetChanged();
            vfReviewsList.setDisplayedChild(0);
            getReviewsCount();
        } else {
            if (userReviewsAdapter.getItemCount() == 0) {
                vfReviewsList.setDisplayedChild(1);
            } else {
                vfReviewsList.setDisplayedChild(0);
            }
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String msg) {
        dismissProgress();
        showToast(msg);
        // A failed load-more drops its placeholder and lets scrolling ask for the page again.
        if (mUserReviewList.size() > 0 && mUserReviewList.get(mUserReviewList.size() - 1) == null) {
            mUserReviewList.remove(mUserReviewList.size() - 1);
            userReviewsAdapter.notifyItemRemoved(mUserReviewList.size());
        }
        endRecyclerViewListener.setLoaded();
    }

    @Override
    public void onLogout() {
        // Only the progress dialog is closed; the list and page counter are left as they are.
        dismissProgress();
    }
}
