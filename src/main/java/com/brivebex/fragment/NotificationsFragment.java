/*
 * Shows the signed-in user's notifications, paged from the server, with a database cache shown
 * while the first page loads. onViewCreated binds views, sets up helpers, shows cached rows and
 * then requests page currentPage through ApiManager. Results come back through onSuccess and
 * onFailure, which save pages via NotificationsController and rebuild the list in updateView.
 * Scrolling near the end asks for the next page. Tapping a row opens VenueDetailActivity and marks
 * the notification read; a row can be deleted, or every notification cleared. The delete callbacks
 * use mGooglePlaceId and itemPosition, which the click handlers store just before they send the
 * request.
 */
package com.brivebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.R;
import com.google.gson.JsonObject;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.adapter.NotificationAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.callback_interface.ItemListenerCallback;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.notifications.NotificationsController;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.iaccessplacelisting.Datum;
import com.brivebex.pojo.iaccessplacelisting.ServerPlacesListingResponse;
import com.brivebex.utils.Constants;
import com.brivebex.utils.EndRecyclerViewListener;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

import timber.log.Timber;

public class NotificationsFragment extends Fragment implements ApiCallback, ItemListenerCallback {
    /**
     * Set from getActivity() in initVars, so it is null before onViewCreated; onDestroy checks it
     * before use.
     */
    private HomeActivity activity;
    private CompositeDisposable compositeDisposable;
    private EndRecyclerViewListener endRecyclerViewListener;
    /**
     * True while the list holds cached database rows; updateView clears it when server data
     * arrives, and until then the load-more listener requests nothing.
     */
    private boolean isAdapterLoadedFromDB;
    /**
     * Unqualified R here is the imported com.facebook.R; every other id is written with its full
     * package.
     */
    @BindView(R.id.home)
    ImageView home;
    @BindView(com.brivebex.R.id.rvNotificationsList)
    RecyclerView rvNotificationsList;
    @BindView(com.brivebex.R.id.progressLoadMore)
    ProgressBar progressLoadMore;

    /**
     * Bound to the tvDone id, relabelled clear_all in initToolbar; tapping it clears every
     * notification through onClick.
     */
    @BindView(com.brivebex.R.id.tvDone)
    TextViewWithCustomFont tvReset;

    @BindView(com.iaccessapp.R.id.tvTitle)
    TextViewWithCustomFont tvTitle;

    @BindView(com.brivebex.R.id.tvNotificationHeader)
    TextViewWithCustomFont tvNotificationHeader;

    @BindView(com.brivebex.R.id.vfNotification)
    ViewFlipper vfNotification;
    Unbinder unbinder;
    NotificationAdapter mAdapter;
    /**
     * Backing list handed to NotificationAdapter; updateView and the callbacks change it and then
     * notify the adapter or swap it in.
     */
    private ArrayList<Datum> mNotificationItems = new ArrayList<>();

    private NotificationsController notificationsController;

    /**
     * currentPage is 1-based and sent as the page number; totalPage is the server's last page and
     * stays 0 until the first response, so load-more does not fire before then because 1 <= 0 is
     * false.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Row index of a pending single delete, set in onDeleteItemClick; -1 means none, and the
     * delete callback then removes no row.
     */
    private int itemPosition = -1;

    /**
     * Both ids are set by the row click handlers before a request and read later by
     * getReadNotificationBody and the delete callback.
     */
    private String mGooglePlaceId = "";
    private String mNotificationID = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(com.brivebex.R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initVars' container already holds the first-page fetch; replacing it would leave that
        // request out of onDestroy's dispose.
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
    }

    /**
     * Reads the unread count from the database: a positive count is shown on the activity's badge
     * at slot 3, and zero or less removes the badge.
     */
    private void setBadgeCount() {
        int unreadCount = notificationsController.getUnreadNotificationsCount();
        if (unreadCount > 0) {
            activity.addBadgeAt(3, unreadCount);
        } else {
            activity.removeBadge();
        }
    }

    private void setAdapter() {
        rvNotificationsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new NotificationAdapter(getContext(), mNotificationItems, this);
        // Another page is requested only when online, the cached rows are already replaced, and
        // currentPage <= totalPage.
        endRecyclerViewListener = new EndRecyclerViewListener(new EndRecyclerViewListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!Helpers.getInstance().isNetworkAvailable(getContext())) {
                    return;
                }
                if (!isAdapterLoadedFromDB && currentPage <=
                        totalPage) {
                    progressLoadMore.setVisibility(View.VISIBLE);
                    // The page is advanced first because getNotificationsFromApi reads
                    // currentPage.
                    currentPage++;
                    getNotificationsFromApi(false);
                }
            }
        });
        // Passing true removes and recycles any views the previous adapter left in the
        // RecyclerView.
        rvNotificationsList.swapAdapter(mAdapter, true);
        rvNotificationsList.addOnScrollListener(endRecyclerViewListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound fields stay null until this call, so initToolbar and everything after it must
        // run later.
        unbinder = ButterKnife.bind(this, view);
        initToolbar();
        // initVars must come before setAdapter and the database load, which use
        // notificationsController, compositeDisposable and activity; setAdapter must come before
        // the load, which notifies mAdapter.
        initVars();
        setAdapter();
        // The database load returns true only when the cache is empty, so the blocking progress
        // dialog appears only when there is nothing else to show; otherwise the fetch runs quietly
        // behind the cached rows.
        getNotificationsFromApi(getNotificationsFromDb());
        if (activity != null) {
            setBadgeCount();
        }
        GoogleAnalyticsController.with().setEvent(getActivity(), "Notification_button", "Open_Notification_view");
    }

    /**
     * Loads cached notifications; returns true when nothing was cached, so a progress indicator is needed.
     */
    private boolean getNotificationsFromDb() {
        boolean isCacheEmpty = false;
        mNotificationItems.clear();
        // getNotifications is called up to three times here, once for each check and once to copy
        // the rows.
        if (notificationsController.getNotifications() != null && notificationsController.getNotifications().size() > 0) {
            mNotificationItems.addAll(notificationsController.getNotifications());
            isAdapterLoadedFromDB = true;
            tvReset.setVisibility(View.VISIBLE);
            tvNotificationHeader.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            tvNotificationHeader.setVisibility(View.GONE);
            // Child 1 of the flipper is the empty-list view, the same child checkEmptyList shows
            // when there are no items.
            vfNotification.setDisplayedChild(1);
            tvReset.setVisibility(View.GONE);
            isCacheEmpty = true;
        }
        return isCacheEmpty;
    }

    private void initVars() {
        notificationsController = new NotificationsController();
        compositeDisposable = new CompositeDisposable();
        activity = (HomeActivity) getActivity();
    }

    private void initToolbar() {
        tvTitle.setText(getString(com.brivebex.R.string.notifications));
        // INVISIBLE rather than GONE keeps the back button's space, so the toolbar layout does not
        // shift.
        home.setVisibility(View.INVISIBLE);
        tvReset.setText(getString(com.brivebex.R.string.clear_all));

    }

    private void getNotificationsFromApi(boolean showProgress) {
        // When offline this returns with no message, unlike the delete calls, which show a toast.
        if (!Helpers.getInstance().isNetworkAvailable(getContext())) {
            return;
        }
        if (showProgress)
            activity.showProgress();
        // Adding the request to compositeDisposable lets onDestroy cancel it, so its callbacks do
        // not reach a destroyed fragment.
        compositeDisposable.add(
                ApiManager.INSTANCE.getNotification(getContext(), this, SharedPrefHelper.getPref(getContext(), "AuthToken", ""), currentPage));
    }

    /**
     * Built from the field mNotificationID, which onRecyclerViewItemClick sets before calling
     * readNotificationsFromApi.
     */
    private HashMap<String, String> getReadNotificationBody() {
        HashMap<String, String> body = new HashMap<>();
        body.put("notification_id", mNotificationID);
        return body;
    }

    private void readNotificationsFromApi(boolean showProgress, String notificationId) {
        if (!Helpers.getInstance().isNetworkAvailable(getContext())) {
            return;
        }
        if (showProgress)
            activity.showProgress();
        compositeDisposable.add(
                ApiManager.INSTANCE.readUserNotification(getContext(), this, SharedPrefHelper.getPref(getContext(), "AuthToken", ""), getReadNotificationBody()));
    }

    private void deleteAllNotificationsFromApi() {
        // The user triggers deletes, so offline they get a network toast instead of a silent
        // return.
        if (!Helpers.getInstance().isNetworkAvailable(activity)) {
            activity.showToast(getString(com.brivebex.R.string.network_alert_string));
            return;
        }
        activity.showProgress();
        compositeDisposable.add(
                ApiManager.INSTANCE.clearAllNotification(getContext(), this, SharedPrefHelper.getPref(getContext(), "AuthToken", "")));
    }

    private void deleteNotificationsByIdFromApi(String notificationId) {
        if (!Helpers.getInstance().isNetworkAvailable(activity)) {
            activity.showToast(getString(com.brivebex.R.string.network_alert_string));
            return;
        }
        activity.showProgress();
        compositeDisposable.add(
                ApiManager.INSTANCE.deleteSingleNotification(getContext(), this, SharedPrefHelper.getPref(getContext(), "AuthToken", ""), notificationId));
    }

    @OnClick({com.brivebex.R.id.tvDone})
    public void onClick(View view) {
        // The id check leaves room for more ids in the @OnClick list; tvDone is the only one
        // listed now.
        if (view.getId() == com.brivebex.R.id.tvDone) {
            deleteAllNotificationsFromApi();
        }
    }

    /**
     * Trace: cached rows plus page 1 from the server clears the flag, then replaces the list with
     * the page. A later page with rows is appended. A later empty page with an empty list shows
     * the empty view and removes the badge. Any exception thrown along the way is logged and the
     * view stays as it was.
     */
    private void updateView(ArrayList<Datum> datumArrayList) {
        try {
            // Marking the listener loaded allows the next scroll to the end to request another
            // page.
            endRecyclerViewListener.setLoaded();
            progressLoadMore.setVisibility(View.GONE);
            if (isAdapterLoadedFromDB) {
                isAdapterLoadedFromDB = false;
                mNotificationItems.clear();
                // This swap puts the server page in place of the cached rows; the page-1 branch
                // below then swaps again.
                mAdapter.swapData(datumArrayList);
            }
            if (currentPage == 1) {
                mNotificationItems.clear();
                mNotificationItems.addAll(datumArrayList);
                mAdapter.swapData(mNotificationItems);
                checkEmptyList();
            } else {
                if (datumArrayList != null && datumArrayList.size() > 0) {
                    vfNotification.setDisplayedChild(0);
                    tvReset.setVisibility(View.VISIBLE);
                    tvNotificationHeader.setVisibility(View.VISIBLE);
                    mNotificationItems.addAll(datumArrayList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (mNotificationItems.size() == 0) {
                        activity.removeBadge();
                        if (mAdapter.getItemCount() == 0) {
                            checkEmptyList();
                        } else {
                            mNotificationItems.clear();
                            mAdapter.swapData(mNotificationItems);
                            checkEmptyList();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Callbacks can arrive after the user leaves the screen, so this checks that the fragment is
     * still attached and its view exists before UI work.
     */
    protected boolean isViewAlive() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object restApiResponse) {
        // Here progress is dismissed only while the view is alive, but onFailure dismisses it
        // without that check.
        if (isViewAlive())
            activity.dismissProgress();
        switch (apiType) {
            case API_GET_NOTIFICATION:
                ServerPlacesListingResponse serverPlacesListingResponse = (ServerPlacesListingResponse) restApiResponse;
                // The page is saved to the database first. totalPage, the list and the badge
                // change in the success callback; a failed save still shows the page.
                notificationsController.insertNotificationItem(serverPlacesListingResponse, () -> {
                    totalPage = serverPlacesListingResponse.getData().getLastPage();
                    updateView(serverPlacesListingResponse.getData().getData());
                    // The badge is refreshed only after a successful save, because setBadgeCount
                    // counts unread rows in the database.
                    setBadgeCount();
                }, (throwable) -> {
                    totalPage = serverPlacesListingResponse.getData().getLastPage();
                    updateView(serverPlacesListingResponse.getData().getData());
                });
                break;
            case API_DELETE_NOTIFICATION:
                // Local rows are cleared first and the UI is emptied only if that succeeds; on
                // error the list stays as it was.
                notificationsController.clearNotifications(() -> {
                    mNotificationItems.clear();
                    vfNotification.setDisplayedChild(1);
                    tvReset.setVisibility(View.GONE);
                    tvNotificationHeader.setVisibility(View.GONE);
                    activity.removeBadge();
                }, (throwable) -> {

                });
                break;
            case API_DELETE_NOTIFICATION_BY_ID:
                JsonObject response = (JsonObject) restApiResponse;
                // Expects a body shaped like {"status": true, "data": {"unread_count": n}}; n is
                // put on the badge at slot 3.
                if (response != null && response.get("status").getAsBoolean()) {
                    Integer unreadCount =  response.get("data").getAsJsonObject().get("unread_count").getAsInt();
                    activity.addBadgeAt(3, unreadCount);
                }

                // Local removal is keyed by place id; with an empty mGooglePlaceId the database
                // and list are left alone.
                if (!TextUtils.isEmpty(mGooglePlaceId)) {
                    notificationsController.removeNotificationsById(mGooglePlaceId, () -> {
                        if (mNotificationItems != null && mNotificationItems.size() > 0 && itemPosition > -1) {
                            // For example, deleting the third row arrives as itemPosition 2 and
                            // removes mNotificationItems[2].
                            mNotificationItems.remove(itemPosition);
                            mAdapter.swapData(mNotificationItems);
                        }
                        checkEmptyList();
                    }, (throwable) -> {

                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Centralises the empty and non-empty toggling: flipper child, clear-all button, header, and
     * removal of the badge when empty.
     */
    private void checkEmptyList() {
        if (mNotificationItems == null || mNotificationItems.size() == 0) {
            vfNotification.setDisplayedChild(1);
            tvReset.setVisibility(View.GONE);
            tvNotificationHeader.setVisibility(View.GONE);
            activity.removeBadge();
        } else {
            vfNotification.setDisplayedChild(0);
            tvReset.setVisibility(View.VISIBLE);
            tvNotificationHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String errorMsg) {
        activity.dismissProgress();

        switch (apiType) {
            case API_GET_NOTIFICATION:
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                // If rows are already shown, only the loading state is reset; with no rows and an
                // empty adapter, the empty view is shown and clear-all hidden.
                if (mNotificationItems.size() > 0) {
                    endRecyclerViewListener.setLoaded();
                    progressLoadMore.setVisibility(View.GONE);
                } else {
                    progressLoadMore.setVisibility(View.GONE);
                    if (mAdapter != null && mAdapter.getItemCount() == 0) {
                        vfNotification.setDisplayedChild(1);
                        tvReset.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void navigateToDetailScreen(String placeId) {
        if (!Helpers.getInstance().isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getString(com.brivebex.R.string.network_alert_string), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), VenueDetailActivity.class);
        intent.putExtra("google_place_id", placeId);
        intent.putExtra("FromNotification", true);
        // Request code 2006 is matched in onActivityResult to reload after the detail screen
        // returns.
        startActivityForResult(intent, 2006);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2006 && data != null) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                boolean isRedeemed = (boolean) data.getSerializableExtra("EXTRA_UPDATED_TYPE");
                // Resetting to page 1 makes updateView replace the list rather than append to it.
                currentPage = 1;
                getNotificationsFromApi(false);
            }
        }
    }

    @Override
    public void onRecyclerViewItemClick(String placeId, int notificationId) {
        navigateToDetailScreen(placeId);
        // The adapter passes the notification's id in the interface's position slot; it is the
        // id sent to readUserNotification.
        mNotificationID = String.valueOf(notificationId);

        this.mGooglePlaceId = placeId;
        readNotificationsFromApi(false, mNotificationID);

    }

    @Override
    public void onDeleteItemClick(int position, String placeId) {
        // Both values are saved for the API_DELETE_NOTIFICATION_BY_ID branch of onSuccess, which
        // runs after the request returns.
        this.itemPosition = position;
        this.mGooglePlaceId = placeId;
        deleteNotificationsByIdFromApi(placeId);
    }

    @Override
    public void onLogout() {
    }
}
