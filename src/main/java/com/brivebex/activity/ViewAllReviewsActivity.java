/*
 * Lists reviews in a RecyclerView inside a ViewFlipper, in one of two modes chosen by whether the
 * intent carries a google_place_id extra. With a place id, place reviews are fetched from the
 * server one page at a time. Each response stores its next-page URL in strPageToken, and scrolling
 * to the end appends a null loading placeholder and asks for the page that URL names. Without a
 * place id, cached user reviews are read from Realm and shown at once, then the server list is
 * fetched, saved through UserController and swapped in. Both modes report back through the
 * ApiCallback methods, which share mUserReviewList with the adapter.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.net.Uri;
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
 * This activity show list of all registered user reviews, also it is reused to show all google place
 * reviews with pagination....
 */

public class ViewAllReviewsActivity extends BaseActivity implements ApiCallback {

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

    /**
     * Stays null when the intent has no google_place_id extra, which makes apiCallForReviews use
     * the user-reviews mode.
     */
    private String mGooglePlaceId;
    /**
     * The adapter is given this same list, so every add or remove here must be followed by the
     * matching notify call; a trailing null entry marks a page that is still loading.
     */
    private ArrayList<UserReviewsModel> mUserReviewList = new ArrayList<>();
    private CompositeDisposable disposables;
    private EndRecyclerViewListener endRecyclerViewListener;
    /**
     * Next-page URL from the last place-reviews response. Only that response assigns it, so
     * load-more never fires in user-reviews mode, and a null or empty value means there is no
     * further page.
     */
    private String strPageToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_reviews);
        // ButterKnife binding needs the layout set just above, and every later step uses the bound
        // views, so this order must hold.
        initVars();
        getValueFromIntent();
        setAdapter();
        // The true flag matters only in place mode, where it shows progress and lets an offline
        // first load show the empty child.
        apiCallForReviews(true);
    }

    private void getValueFromIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("google_place_id")) {
            Bundle bundle = Objects.requireNonNull(intent.getExtras());
            mGooglePlaceId = bundle.getString("google_place_id");
        }
    }

    /**
     * This method will call google place reviews if place id is not empty else it will call user
     * list reviews of application....
     */
    private void apiCallForReviews(boolean isShowProgress) {
        if (!TextUtils.isEmpty(mGooglePlaceId)) {
            getPlaceReviewsFromServer(isShowProgress);
        } else {
            // Cached rows appear immediately; the server response then replaces them.
            getUserReviewsFromDatabase();
            getUserReviewsFromServer();
        }
    }

    private void setAdapter() {
        rvUserReviewsDetailList.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false));
        userReviewsAdapter = new UserReviewsListAdapter(mUserReviewList, true);
        endRecyclerViewListener = new EndRecyclerViewListener(new EndRecyclerViewListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An offline scroll is ignored before any placeholder is added, so a later scroll
                // can try again.
                if (!Helpers.getInstance().isNetworkAvailable(ViewAllReviewsActivity.this)) {
                    return;
                }
                if (!TextUtils.isEmpty(strPageToken)) {
                    //add a null placeholder while the next page is loading
                    mUserReviewList.add(null);
                    // Inserted at the last index. For example, 10 reviews become 11 rows with the
                    // placeholder at index 10, which onSuccess or onFailure removes.
                    userReviewsAdapter.notifyItemInserted(mUserReviewList.size() - 1);
                    apiCallForReviews(false);
                }
            }
        });
        // Passing true removes and recycles views kept from any previous adapter.
        rvUserReviewsDetailList.swapAdapter(userReviewsAdapter, true);
        rvUserReviewsDetailList.addOnScrollListener(endRecyclerViewListener);
    }

    private void initVars() {
        disposables = new CompositeDisposable();
        unbinder = ButterKnife.bind(this);
        tvToolbarTitle.setText(getString(R.string.reviews));
    }

    /**
     * This method will get all user reviews from server
     */
    private void getUserReviewsFromServer() {
        // Offline, nothing is requested and whatever getUserReviewsFromDatabase showed stays on
        // screen.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            disposables.add(ApiManager.INSTANCE.getUserReviews(this, this,
                    SharedPrefHelper.getPref(this, "AuthToken", null),
                    null, null));
        }
    }

    /**
     * This method will get all google place reviews with pagination....
     */
    private void getPlaceReviewsFromServer(boolean isShowProgress) {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
            if (isShowProgress) {
                // Only the first load flips to the empty child; an offline load-more just shows
                // the toast.
                vfReviewsList.setDisplayedChild(1);
            }
            return;
        }
        if (isShowProgress) {
            showProgress();
        }
        // A load-more asks for the page that the last response's next-page URL names.
        disposables.add(ApiManager.INSTANCE.getPlaceReviewsByPlaceId(this, this, mGooglePlaceId,
                TextUtils.isEmpty(strPageToken) ? null : Uri.parse(strPageToken).getQueryParameter("page")));
    }

    /**
     * This method will get saved reviews from db and show it
     */
    private void getUserReviewsFromDatabase() {

        // Try-with-resources closes the Realm, so the results are mapped into UserReviewsModel
        // objects inside the block while they can still be read.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<UserReviews> reviews = realm.where(UserReviews.class).findAll();
            if (reviews != null && reviews.size() > 0) {
                vfReviewsList.setDisplayedChild(0);
                mUserReviewList.clear();
                mUserReviewList.addAll(displayUserReviews(reviews));
                userReviewsAdapter.swapData(mUserReviewList);
                // For example, 1 cached row gives "1 Review" and 4 give "4 Reviews".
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

    private List<UserReviewsModel> displayUserReviews(List<UserReviews> reviewsList) {
        // Delegates all field copying to the shared mapper.
        return UserReviewModelMapperKt.getUserReviewsModels(reviewsList);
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

    private void getReviewsCount() {
        // Counts mUserReviewList, so it must run after any placeholder is removed. For example, 12
        // rows give "12 " followed by the reviewsString text, while 0 or 1 rows keep the
        // _3_review_s text.
        String value = getString(R.string._3_review_s);
        if (mUserReviewList.size() > 1) {
            value = getString(R.string.reviewsString);
        }
        String userReviewsCount = String.valueOf(mUserReviewList.size()) + " " +
                value;
        tvTotalReviewsCount.setText(TextUtils.isEmpty(userReviewsCount) ? "0" : userReviewsCount);
    }

    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object result) {
        dismissProgress();
        switch (apiType) {
            case API_GET_USER_PROFILE_REVIEWS: {
                UserReviewBase reviewBase = (UserReviewBase) result;
                UserController userController = new UserController();
                if (reviewBase.getData() != null && reviewBase.getData().getData() != null &&
                        reviewBase.getData().getData().size() > 0) {
                    vfReviewsList.setDisplayedChild(0);
                    // The list is refreshed only in the success callback after the rows are saved;
                    // a failed save keeps the cached rows and shows a toast.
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
                    // An empty server list shows the empty child even if cached rows were
                    // displayed before.
                    vfReviewsList.setDisplayedChild(1);
                }
                break;
            }

            case API_GET_PLACE_REVIEWS: {
                UserReviewBase reviewBase = (UserReviewBase) result;
                boolean isHasLoadingView = false;
                if (reviewBase != null && reviewBase.getData() != null &&
                        reviewBase.getData().getData() != null) {
                    // A null or empty next-page URL stops further load-more calls.
                    strPageToken = reviewBase.getData().getNextPageUrl();
                    // On the first page the list is still empty, so there is no placeholder to
                    // look for.
                    if (mUserReviewList.size() > 0) {
                        endRecyclerViewListener.setLoaded();
                        //check if adapter was loading, so we will remove null first
                        if (mUserReviewList.get(mUserReviewList.size() - 1) == null) {
                            isHasLoadingView = true;
                        }
                    }
                    updateView(isHasLoadingView, reviewBase);
                }
                break;
            }
            default:
                break;
        }
    }


    private void updateView(boolean isHasLoadingView, UserReviewBase reviewBase) {
        if (isHasLoadingView) {
            // Removing the trailing null first keeps it out of the appended page and the count.
            // For example, with 10 reviews plus the placeholder, index 10 is removed and position
            // 10 is notified.
            mUserReviewList.remove(mUserReviewList.size() - 1);
            userReviewsAdapter.notifyItemRemoved(mUserReviewList.size());
        }

        endRecyclerViewListener.setLoaded();
        // An empty page adds nothing; the empty child shows only when the adapter has no rows at
        // all.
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
        // Only the progress dialog is closed; the list is left as it is.
        dismissProgress();
    }
}
