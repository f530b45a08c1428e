/*
 * Shows the user's favourite places in a paged list, first from the local store and then from the
 * server, with an optional text search and a filter chosen in FilterActivity. The shared fields
 * page and listMode, together with filterView's visibility, decide which request runs. The plain
 * favourites request can run, or the filter request, which also carries category, rating, location
 * and a distance range. Each request reports to onSuccess or onFailure, which merge the page into
 * mDataFavourites, advance page and update the empty state. Results received while listMode is 0
 * are written back to the local store.
 */
package com.brivebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.activity.FilterActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.adapter.UserFavouriteAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.callback_interface.CallbackListener;
import com.brivebex.custom_views.EditTextWithCustomFont;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.FilterModel;
import com.brivebex.pojo.user.DataFavourite;
import com.brivebex.pojo.user.UserFavourites;
import com.brivebex.utils.Constants;
import com.brivebex.utils.EndRecyclerViewListener;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.Nullable;

import timber.log.Timber;

public class FavoritesFragment extends Fragment implements ApiCallback {
    @BindView(R.id.toolbarFavouriteList)
    Toolbar toolbarFavouriteList;
    @BindView(com.iaccessapp.R.id.tvTitle)
    TextViewWithCustomFont tvTitle;

    @BindView(R.id.imgSearch)
    ImageView toolbarSearch;
    @BindView(R.id.rvFavouriteList)
    RecyclerView rvFavouriteList;
    @BindView(R.id.vfFavouriteList)
    ViewFlipper vfFavouriteList;

    @BindView(R.id.rlFilterView)
    View rlFilterView;

    @BindView(R.id.et_search_place)
    EditTextWithCustomFont etSearch;

    @BindView(R.id.tvSearch)
    TextViewWithCustomFont tvSearch;

    @BindView(R.id.tvCancel)
    TextViewWithCustomFont tvCancel;

    @BindView(R.id.vfToolbar)
    ViewFlipper vfToolbar;

    @BindView(R.id.filterView)
    View filterView;

    @BindView(com.facebook.R.id.home)
    ImageView home;

    /**
     * Created once, by setLocalData or onSuccess, and reused; later loads change mDataFavourites
     * and notify it.
     */
    private UserFavouriteAdapter mAdapter;
    Unbinder unbinder;

    private EndRecyclerViewListener endRecyclerViewListener;
    private CompositeDisposable disposables;
    /**
     * Next page to request, starting at 1; each successful list response increments it, and every
     * fresh query resets it to 1 before calling the server.
     */
    private int page = 1;
    // 0 = plain list, 1 = search active, 2 = filter screen opened
    private int listMode = 0;
    /**
     * List handed to the adapter; a trailing null entry is the loading row added while a next page
     * is fetched.
     */
    ArrayList<DataFavourite> mDataFavourites = new ArrayList<>();
    /**
     * Set false when a filter result comes back, so the onResume that follows does not start a
     * second load; onSuccess sets it true again.
     */
    private boolean checkFromOnActivity = true;
    /**
     * Last filter returned by FilterActivity, passed back to it so the screen opens with the
     * current choice; null until a filter is applied.
     */
    FilterModel ratingsFilter;
    /**
     * Built in getCurrentLocation and given both to the adapter and to every filter request.
     */
    Location location;
    /**
     * The adapter reports through this; a true Boolean makes the fragment recheck whether to show
     * the list or the empty view, and any other value is ignored.
     */
    CallbackListener callbackListener = result -> {
        if (result instanceof Boolean) {
            if ((Boolean) result) {
                adjustRecycleView();
            }
        }
    };

    /**
     * initialize Toolbar
     */
    private void initToolbar() {
        tvTitle.setText(getString(R.string.favorites));
        // INVISIBLE rather than GONE, so the hidden icon still keeps its space in the toolbar.
        home.setVisibility(View.INVISIBLE);
        etSearch.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every init step below touches bound views.
        unbinder = ButterKnife.bind(this, view);
        initToolbar();
        // Location is read before initRecyclerView because the adapter created there takes it.
        getCurrentLocation();
        initRecyclerView();
        initVar();
        GoogleAnalyticsController.with().setEvent(getActivity(),"Favorites_button","Open_Favorites_view");
    }

    private void initVar() {
        // Both request methods add to this, so it must exist before onResume triggers the first
        // load.
        disposables = new CompositeDisposable();
        page = 1;
        listMode = 0;
        // Child 0 holds the list; adjustRecycleView switches to child 1 when the list is empty.
        vfFavouriteList.setDisplayedChild(0);
        // Returning true consumes every editor action, not only DONE; only DONE hides the
        // keyboard.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Helpers.getInstance().hideKeyboard(getActivity());

            }
            return true;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searching starts at three characters: typing "caf" sends a query and "ca" sends
                // none. Each change restarts at page 1, going through the filter request while the
                // filter bar is shown.
                if (etSearch.getText().toString().length() > 2) {
                    if (filterView.getVisibility() != View.VISIBLE) {
                        page = 1;
                        getFavouriteListFromServer(false, etSearch.getText().toString());
                    } else {
                        page = 1;
                        callFavouriteByFilter(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field shows the stored favourites at once, then refreshes page 1
                // with an empty search; with the filter bar shown it reloads the filtered list
                // instead. Any non-empty text sets search mode.
                if (editable.length() == 0) {
                    if (filterView.getVisibility() != View.VISIBLE) {
                        listMode = 0;
                        setLocalData();
                        page = 1;
                        getFavouriteListFromServer(true, "");
                    } else {
                        page = 1;
                        callFavouriteByFilter(true);
                    }
                } else {
                    listMode = 1;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped right after a filter result, because onActivityResult has already started that
        // load.
        if (checkFromOnActivity) {
            page = 1;
            // Search or filter mode reloads through the filter request; in plain mode the loader
            // shows only when nothing is listed yet.
            if (listMode > 0) {
                callFavouriteByFilter(true);
            } else {
                if (filterView.getVisibility() != View.VISIBLE) {
                    getFavouriteListFromServer(mDataFavourites.size() == 0, etSearch.getText().toString().trim());
                } else {
                    callFavouriteByFilter(true);
                }
            }
        }
    }

    private void initRecyclerView() {
        rvFavouriteList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setLocalData();
        // At the end of the list a null loading row is appended before the next page is requested.
        // The request uses the current page value, which onSuccess already advanced after the
        // previous page.
        endRecyclerViewListener = new EndRecyclerViewListener(() -> {
            try {
                if (listMode > 0) {
                    mDataFavourites.add(null);
                    mAdapter.notifyItemInserted(mDataFavourites.size() - 1);
                    callFavouriteByFilter(true);
                } else {
                    mDataFavourites.add(null);
                    mAdapter.notifyItemInserted(mDataFavourites.size() - 1);
                    getFavouriteListFromServer(false, etSearch.getText().toString().trim());
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        });
        rvFavouriteList.addOnScrollListener(endRecyclerViewListener);

    }

    /**
     * Sends the plain favourites request for the current page; the response comes back to
     * onSuccess or onFailure as API_FAVOURITE_LIST.
     */
    private void getFavouriteListFromServer(boolean showProgress, String searchText) {
        // Offline: a toast is shown, no loader starts and page is left as it was; onFailure drops
        // a loading row.
        if (!Helpers.getInstance().isNetworkAvailable(getActivity())) {
            onFailure(Constants.API_TYPE.API_FAVOURITE_LIST, getString(R.string.network_alert_string));
            return;
        }
        if (showProgress) {
            ((HomeActivity) getActivity()).showProgress();
        }
        // A new first page cancels the requests still running for an earlier query.
        if (page == 1) disposables.clear();
        // The stored auth token goes with each request, and this fragment receives the result as
        // the ApiCallback.
        disposables.add(ApiManager.INSTANCE.getFavourites(getActivity(), this,
                SharedPrefHelper.getPref(getActivity(), "AuthToken", null), page, searchText));
    }


    /**
     * Reads the saved position as "lat,lng"; for "12.5,77.6" latitude becomes 12.5 and longitude
     * 77.6. An empty value or "0.0,0.0" leaves both at 0.0.
     */
    private void getCurrentLocation() {
        String latLng = SharedPrefHelper.getPref(getContext(), "CurrentLocationLatLong", "");
        location = new Location("");
        if (TextUtils.isEmpty(latLng) || latLng.equals("0.0,0.0")) {
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        } else {
            location.setLatitude(Double.valueOf(latLng.split(",")[0]));
            location.setLongitude(Double.valueOf(latLng.split(",")[1]));
        }
    }

    @OnClick({R.id.imgSearch, R.id.rlFilterView, R.id.tvSearch, R.id.tvCancel})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opening search sets listMode to 1 before any text is typed and switches the toolbar
            // to its search child.
            case R.id.imgSearch:
                listMode = 1;
                etSearch.setVisibility(View.VISIBLE);
                Helpers.getInstance().showKeyboard(getActivity());
                etSearch.requestFocus();
                vfToolbar.setDisplayedChild(1);
                break;
            case R.id.tvSearch:
                Helpers.getInstance().hideKeyboard(getActivity());
                break;
            // Cancel reloads page 1 only when text was entered, using the filter request while the
            // filter bar is shown. In every case it returns the toolbar to child 0 and hides the
            // field.
            case R.id.tvCancel:
                if (etSearch.getText().toString().trim().length() > 0) {
                    listMode = 0;
                    Objects.requireNonNull(etSearch.getText()).clear();
                    page = 1;
                    if (filterView.getVisibility() == View.VISIBLE) {
                        callFavouriteByFilter(true);
                    } else {
                        getFavouriteListFromServer(true, "");
                    }
                }
                vfToolbar.setDisplayedChild(0);
                etSearch.setVisibility(View.GONE);
                Helpers.getInstance().hideKeyboard(getActivity());
                break;
            case R.id.rlFilterView:
                GoogleAnalyticsController.with().setEvent(getActivity(), "Filters_button", "Filter_button_clicked");
                navigateToFilter();
                break;
        }

    }

    /**
     * load the locally stored favourites into the list
     */
    private void setLocalData() {
        // Replaces the list with the stored favourites. The adapter is created on first use and
        // only notified after that.
        mDataFavourites.clear();
        mDataFavourites.addAll(UserController.getInstance().getFavouritesData());
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        else {
            mAdapter = new UserFavouriteAdapter(getContext(), mDataFavourites, location, callbackListener);
            rvFavouriteList.swapAdapter(mAdapter, true);
        }
        adjustRecycleView();
    }

    /**
     * A non-empty list shows the list child, the filter button and the search icon. An empty list
     * shows the empty-state child, and the filter button stays visible only while the filter bar
     * is shown.
     */
    private void adjustRecycleView() {
        if (mDataFavourites.size() > 0) {
            vfFavouriteList.setDisplayedChild(0);
            rlFilterView.setVisibility(View.VISIBLE);
            toolbarSearch.setVisibility(View.VISIBLE);
        } else {
            vfFavouriteList.setDisplayedChild(1);
            if (filterView.getVisibility() == View.VISIBLE) {
                rlFilterView.setVisibility(View.VISIBLE);
            } else {
                rlFilterView.setVisibility(View.GONE);
            }
        }
    }

    private void insertFavouriteList() {
        UserController userController = new UserController();
        // Replaces the whole local store with the list now shown, so the next setLocalData starts
        // from these items. Success is ignored; a failure shows a toast.
        userController.removeAllFavouritesData();
        userController.insertFavouriteList(mDataFavourites
                ,
                () -> {
                },
                throwable -> {
                    Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A FILTER_CODE result either clears the filter or applies it.
        if (requestCode == Constants.FILTER_APPLIED_CODE) {
            if (resultCode == Constants.FILTER_CODE) {
                checkFromOnActivity = false;
                ratingsFilter = (FilterModel) data.getSerializableExtra("APPLIED_FILTER");

                // The filter counts as cleared when it has no category, no rating, a max of 25 and
                // a min of 0.0. These are the same values callFavouriteByFilter sends when no
                // filter is set. The plain request then runs, and search mode is kept if the field
                // has text.
                if (TextUtils.isEmpty(ratingsFilter.getCategoriesString())
                        && !(ratingsFilter.getRatingValue() > 0)
                        && ratingsFilter.getMaxValue() == 25 &&
                        ratingsFilter.getMinValue() == 0.0) {
                    filterView.setVisibility(View.GONE);
                    page = 1;
                    listMode = 0;
                    mDataFavourites.clear();
                    mAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        listMode = 1;
                    }
                    // The list was cleared just above, so this call always shows the progress
                    // indicator.
                    getFavouriteListFromServer(mDataFavourites.size() == 0, etSearch.getText().toString().trim());
                } else {
                    page = 1;
                    mDataFavourites.clear();
                    mAdapter.notifyDataSetChanged();
                    // Any other filter reloads page 1 from an emptied list with the loader.
                    callFavouriteByFilter(true);
                }
            }
        } else if (requestCode == Constants.UPDATE_FAV_UNFAV_STATE && data != null && resultCode == Activity.RESULT_OK) {
            page = 1;
            if (listMode > 0) {
                callFavouriteByFilter(true);
            } else {
                getFavouriteListFromServer(mDataFavourites.size() == 0, etSearch.getText().toString().trim());
            }
        }
    }

    public void navigateToFilter() {
        // Mode 2 makes onResume, scrolling and onSuccess treat the list as filtered until
        // something resets the mode.
        listMode = 2;
        Intent intent = new Intent(getContext(), FilterActivity.class);
        intent.putExtra("EXTRA_DATA", ratingsFilter);
        intent.putExtra("EXTRA_TYPE", true);
        startActivityForResult(intent, Constants.FILTER_APPLIED_CODE);

    }

    /**
     * Shows the filter bar when a non-empty filter is held, then sends the filter request for the
     * current page. The loader appears only for page 1.
     */
    private void callFavouriteByFilter(Boolean showLoader) {
        if (ratingsFilter != null && !ratingsFilter.isEmpty()) {
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
        }
        if (!Helpers.getInstance().isNetworkAvailable(getActivity())) {
            onFailure(Constants.API_TYPE.API_FAVOURITE_LIST, getString(R.string.network_alert_string));
            return;
        }
        if (showLoader && 1 == page) {
            ((HomeActivity) getActivity()).showProgress();
        }
        String minValue = null, maxValue = null, rating = null, category = null;
        if (ratingsFilter != null && !ratingsFilter.isEmpty()) {
            // A minimum distance of 0.5 or less is sent as "0.0": 0.3 becomes "0.0" and 2.0
            // becomes "2.0". The maximum is sent unchanged, while rating and category are null
            // when unset.
            minValue = ratingsFilter.getMinValue() > 0.5 ? String.valueOf(ratingsFilter.getMinValue()) : "0.0";
            maxValue = String.valueOf(ratingsFilter.getMaxValue());
            rating = ratingsFilter.getRatingValue() > 0.0 ? Double.toString(ratingsFilter.getRatingValue()) : null;
            category = !TextUtils.isEmpty(ratingsFilter.getCategoriesString()) ? ratingsFilter.getCategoriesString() : null;

        } else {
            // With no filter, the full 0.0 to 25 range is sent with no rating or category.
            minValue = "0.0";
            maxValue = String.valueOf(25);
            rating = null;
            category = null;
        }
        // Blank or whitespace-only search text is sent as null, not as an empty string.
        String searchText = !TextUtils.isEmpty(etSearch.getText().toString().trim()) ? etSearch.getText().toString().trim() : null;
        // As in the plain request, a new first page cancels requests still running for an earlier
        // query.
        if (page == 1) disposables.clear();
        disposables.add(ApiManager.INSTANCE.getFavouritesByFilter(getActivity(), this,
                SharedPrefHelper.getPref(getActivity(), "AuthToken", null),
                page,
                searchText,
                category,
                rating,
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()),
                minValue,
                maxValue));
    }

    @Override
    public void onDestroy() {
        // Unbinding clears the bound view fields, and dispose cancels every request still held in
        // disposables.
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        if (disposables != null)
            disposables.dispose();
        ((HomeActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object object) {
        ((HomeActivity) getActivity()).dismissProgress();
        switch (apiType) {
            case API_FAVOURITE_LIST:
                // Re-enables the onResume reload that onActivityResult turned off.
                checkFromOnActivity = true;
                ArrayList<DataFavourite> favourites = getDataFavourite(object);
                // Search and filter modes merge the page into the list but do not write the result
                // to the local store.
                if (listMode > 0) {
                    // When no adapter exists yet, the list is built from this page alone and the
                    // adapter is created around it.
                    if (mAdapter == null) {
                        mDataFavourites.clear();
                        if (favourites != null && favourites.size() > 0) {
                            addNewFavourites(favourites);
                        }
                        mAdapter = new UserFavouriteAdapter(getContext(), mDataFavourites, location, callbackListener);
                        rvFavouriteList.swapAdapter(mAdapter, true);
                    } else {
                        // The scroll listener is reset only when the page had items.
                        if (favourites != null && favourites.size() > 0)
                            endRecyclerViewListener.setLoaded();
                        // Page 1 replaces the list. Later pages first drop the trailing loading
                        // row, then append the items whose place id is new. A page of three with
                        // one already listed adds two.
                        if (1 == page) {
                            mDataFavourites.clear();
                            if (favourites != null && favourites.size() > 0) {
                                addNewFavourites(favourites);
                            }
                        } else {
                            if (mDataFavourites.size() > 0) {
                                if (mDataFavourites.get(mDataFavourites.size() - 1) == null) {
                                    mDataFavourites.remove(mDataFavourites.size() - 1);
                                }
                            }
                            addNewFavourites(favourites);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // A fresh first page scrolls back to the top.
                    if (1 == page && mDataFavourites.size() > 0) {
                        rvFavouriteList.scrollToPosition(0);
                    }
                    // The next scroll to the end asks for the page after this one.
                    page++;
                } else {
                    if (mAdapter == null) {
                        mDataFavourites.clear();
                        if (favourites != null && favourites.size() > 0) {
                            addNewFavourites(favourites);
                        }
                        mAdapter = new UserFavouriteAdapter(getContext(), mDataFavourites, location, callbackListener);
                        rvFavouriteList.swapAdapter(mAdapter, true);
                    } else {
                        if (favourites != null && favourites.size() > 0)
                            endRecyclerViewListener.setLoaded();
                        if (page == 1) {
                            mDataFavourites.clear();
                            if (favourites != null && favourites.size() > 0) {
                                addNewFavourites(favourites);
                            }
                        } else {
                            if (mDataFavourites.size() > 0) {
                                if (mDataFavourites.get(mDataFavourites.size() - 1) == null) {
                                    mDataFavourites.remove(mDataFavourites.size() - 1);
                                }
                            }
                            addNewFavourites(favourites);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // Plain mode also advances the page and then overwrites the local store with
                    // the merged list.
                    page++;
                    insertFavouriteList();
                }
                adjustRecycleView();
                break;

            default:
                break;
        }
    }

    // adds the favourites whose place id is not yet in the list
    private void addNewFavourites(ArrayList<DataFavourite> favourites) {
        if (favourites == null) {
            return;
        }
        for (int i = 0; i < favourites.size(); i++) {
            // Each check scans the whole list, so merging n items into m listed items costs about
            // n times m comparisons.
            if (!checkForExist(favourites.get(i).getGooglePlaceId())) {
                mDataFavourites.add(favourites.get(i));
            }
        }
    }

    private boolean checkForExist(String googlePlaceId) {
        boolean flag = false;
        for (int i = 0; i < mDataFavourites.size(); i++) {
            if (mDataFavourites.get(i).getGooglePlaceId().equals(googlePlaceId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Unwraps the list from the response's two nested data levels. It returns null when either
     * level is missing, and addNewFavourites treats null as an empty page.
     */
    private ArrayList<DataFavourite> getDataFavourite(Object object) {
        UserFavourites userFavourites = (UserFavourites) object;
        if (userFavourites.getData() != null) {
            if (userFavourites.getData().getData() != null) {
                return userFavourites.getData().getData();
            } else
                return null;
        } else return null;
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String errorMsg) {
        ((HomeActivity) getActivity()).dismissProgress();
        ((HomeActivity) getActivity()).showToast(errorMsg);
        // A failed next page drops its loading row, and scrolling to the end may ask again.
        if (mDataFavourites.size() > 0 && mDataFavourites.get(mDataFavourites.size() - 1) == null) {
            mDataFavourites.remove(mDataFavourites.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        // Reset even when no loading row was removed, as for a failed first page or an offline
        // request.
        endRecyclerViewListener.setLoaded();
    }

    /**
     * Only the progress indicator is dismissed; no list state is cleared here.
     */
    @Override
    public void onLogout() {
        ((HomeActivity) getActivity()).dismissProgress();
    }
}
