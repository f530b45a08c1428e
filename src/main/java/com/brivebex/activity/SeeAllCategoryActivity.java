/*
 * Shows a vertical list of categories read from the local Realm database, sorted by each
 * category's position, under a toolbar title with a back control that closes the screen. onCreate
 * inflates the layout, binds views, then sets up the toolbar, the back listener and the list, in
 * that order because each step uses fields the previous one fills. The same categoryList instance
 * is handed to the adapter and then filled from the database. The ApiCallback methods have empty
 * bodies, so no network response changes the list.
 */
package com.brivebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivebex.adapter.AllCategoryAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.base.BaseActivity;
import com.brivebex.db.category.CategoryRealm;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.utils.Constants;
import com.brivebex.utils.EndRecyclerViewListener;
import com.brivebex.utils.Helpers;
import com.iaccessapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.Nullable;

import timber.log.Timber;

public class SeeAllCategoryActivity extends BaseActivity implements ApiCallback {
    ArrayList<CategoryModel> categoryList = new ArrayList<>();
    @BindView(com.brivebex.R.id.rv_all_category)
    RecyclerView rvAllCategoryList;
    Unbinder unbinder;
    @BindView(R.id.tvTitle)
    TextView mTitle;
    ImageView mBackButton;
    private AllCategoryAdapter mCategoryAdapter;
    CompositeDisposable disposables;
    Toolbar toolbar;
    private EndRecyclerViewListener endRecyclerViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivebex.R.layout.activity_see_all_category);
        // Binding must follow setContentView, since it looks views up in the inflated layout.
        unbinder = ButterKnife.bind(this);
        // Starts the list empty so the database read in initRecyclerView is its only source of
        // rows.
        categoryList.clear();
        initVars();
        // setListeners uses mBackButton, which initVars assigns from the toolbar, so these calls
        // must stay in this order.
        setListeners();
        initRecyclerView();
        GoogleAnalyticsController.with().setEvent(SeeAllCategoryActivity.this,
                "See_All_Categories_Page", "See_all_category_view");
    }

    private void initVars() {
        disposables = new CompositeDisposable();
        // Title and back control are found inside the toolbar; mTitle is reassigned here,
        // replacing the reference ButterKnife bound.
        toolbar = findViewById(com.brivebex.R.id.toolbarSeeAllCategory);
        if (toolbar != null) {
            mBackButton = toolbar.findViewById(com.facebook.R.id.home);
            mTitle = toolbar.findViewById(R.id.tvTitle);
            mTitle.setText(getResources().getString(com.brivebex.R.string.categories));
        }
    }

    private void initRecyclerView() {
        rvAllCategoryList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mCategoryAdapter = new AllCategoryAdapter(SeeAllCategoryActivity.this, categoryList);
        rvAllCategoryList.setAdapter(mCategoryAdapter);
        // The scroll listener is given a callback that reports, through Helpers, whether the
        // network is available.
        endRecyclerViewListener = new EndRecyclerViewListener(() -> Helpers.getInstance()
                .isNetworkAvailable(SeeAllCategoryActivity.this));
        rvAllCategoryList.addOnScrollListener(endRecyclerViewListener);
        // Fills the same list object the adapter was built with.
        getCategoryFromDB();
    }

    private void getCategoryFromDB() {
        // Try-with-resources closes the Realm when the block ends. Any exception from the query or
        // mapping is logged, and the list keeps the rows added before it.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<CategoryRealm> categories;
            categories = realm.where(CategoryRealm.class).findAll();
            // With no rows the loop is skipped and the list stays empty. Each row is copied field
            // by field into a CategoryModel, so the list holds plain objects rather than Realm
            // results.
            if (categories != null && categories.size() > 0) {
                for (CategoryRealm category : categories) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategoryId(category.getCategoryId());
                    categoryModel.setCategoryName(category.getCategoryName());
                    categoryModel.setImageUrl(category.getImageUrl());
                    categoryModel.setGoogleTitle(category.getGoogleTitle());
                    categoryModel.setSlug(category.getSlug());
                    categoryModel.setPosition(category.getPosition());
                    categoryList.add(categoryModel);
                }
            }
            // Sorts ascending by position using its compareTo; for example, positions 3, 1, 2 end
            // up in the order 1, 2, 3.
            Collections.sort(categoryList, (o1, o2) ->
                    o1.getPosition().compareTo(o2.getPosition()));
            realm.close();
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    private void setListeners() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whatever was added to disposables, which initVars created during onCreate.
        disposables.dispose();
    }

    @Override
    public void onLogout() {

    }

    /**
     * These callbacks do nothing; the list comes only from the database.
     */
    @Override
    public void onSuccess(Constants.API_TYPE type, Object response) {

    }

    @Override
    public void onFailure(Constants.API_TYPE type, @Nullable String error) {

    }
}
