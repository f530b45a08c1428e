/*
 * Lists every category stored in Realm for multi-selection, pre-marks those whose ids match
 * categories passed in the "EXTRA_DATA" extra, and returns the adapter's selection under the same
 * key when Done is tapped. onCreate copies the Realm rows into plain models sorted by position,
 * builds the adapter over that list, then applies the incoming selection. The back button closes
 * the screen without a result. The ApiCallback methods are empty, and nothing in this class issues
 * a request.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.adapter.MultiSelectCategoryAdapter;
import com.brivebex.api.ApiCallback;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.category.CategoryRealm;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.utils.Constants;
import com.brivebex.utils.EndRecyclerViewListener;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.Nullable;

import timber.log.Timber;

public class MultiSelectCategoryActivity extends BaseActivity implements ApiCallback {

    /**
     * Plain copies of the Realm rows, sorted by position and passed to the adapter;
     * displaySelectedFilterList sets the selected flag on these items.
     */
    ArrayList<CategoryModel> categoryList = new ArrayList<>();
    @BindView(R.id.tvTitle)
    TextViewWithCustomFont tvTitle;
    @BindView(R.id.tvDone)
    TextViewWithCustomFont tvToolbarDone;
    @BindView(R.id.rvCategoriesList)
    RecyclerView rvCategoriesList;
    @BindView(R.id.home)
    ImageView backToolbar;
    private EndRecyclerViewListener endRecyclerViewListener;
    private MultiSelectCategoryAdapter mAdapter;
    private CompositeDisposable disposables;
    /**
     * Replaced by the incoming extra, which is null when the caller sent none; onClick creates a
     * new list in that case.
     */
    ArrayList<CategoryModel> selectedCategoryList = new ArrayList<>();
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_multi_select_category);
        unbinder = ButterKnife.bind(this);
        disposables = new CompositeDisposable();
        initVars();
        // Runs before initRecyclerView, so the adapter is built over an already filled and sorted
        // list.
        getCategoryFromDB();
        initRecyclerView();
        // Must come after initRecyclerView, because displaySelectedFilterList calls
        // notifyDataSetChanged on mAdapter.
        getSelectedCategoryByIntent();
    }

    private void initVars() {
        tvTitle.setText(getString(R.string.categories));
    }

    private void getSelectedCategoryByIntent() {
        selectedCategoryList.clear();
        // The cast is unchecked; with no extra the field becomes null, and
        // displaySelectedFilterList then marks nothing.
        selectedCategoryList = (ArrayList<CategoryModel>) getIntent().getSerializableExtra("EXTRA_DATA");
        displaySelectedFilterList(categoryList, selectedCategoryList);
    }

    @OnClick({R.id.home, R.id.tvDone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDone:
                // Reuses the list object: it is created when the intent carried none, or emptied
                // so that only the adapter's current selection is returned.
                if (selectedCategoryList == null) {
                    selectedCategoryList = new ArrayList<>();
                } else if (selectedCategoryList.size() > 0) {
                    selectedCategoryList.clear();
                }
                selectedCategoryList.addAll(mAdapter.getSelectedItem());
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", selectedCategoryList);
                // The result code is Constants.SELECTED_FILTER_CATEGORY_CODE rather than
                // RESULT_OK, so the caller has to check for that code.
                setResult(Constants.SELECTED_FILTER_CATEGORY_CODE, intent);
                finish();
                break;
            // Leaves without setResult, so the caller receives the default canceled result.
            case R.id.home:
                finish();
                break;
        }

    }

    /**
     * An item is marked selected when its category id equals an id in selectedList; items with no
     * match keep their current flag. With no selection, nothing is marked, but the adapter is
     * still refreshed.
     */
    private void displaySelectedFilterList(ArrayList<CategoryModel> categoryList, ArrayList<CategoryModel> selectedList) {
        // The emptiness check reads the field while the loop uses the parameter; onCreate passes
        // the field, so both are the same list.
        if (this.categoryList != null && this.categoryList.size() > 0) {
            if (selectedList != null && selectedList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    for (int j = 0; j < selectedList.size(); j++) {
                        // Ids are compared with equals(); e.g. stored ids 3, 5, 8 and selected ids
                        // 5, 8 mark the second and third items.
                        if (categoryList.get(i).getCategoryId().equals(selectedList.get(j).getCategoryId())) {
                            categoryList.get(i).setSelected(true);
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getCategoryFromDB() {
        // The Realm instance is closed when the block ends, so the rows are copied into plain
        // CategoryModel objects inside it, which stay usable afterwards.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<CategoryRealm> categories = realm.where(CategoryRealm.class).findAll();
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
                // Sorts by position in ascending order, e.g. positions 2, 0, 1 become 0, 1, 2; a
                // null position throws, and the catch below logs it, leaving the list filled but
                // unsorted.
                Collections.sort(categoryList, (o1, o2) -> o1.getPosition().compareTo(o2.getPosition()));
            }
        } catch (Exception e) {
            // On failure the list keeps whatever was added before the error, and the screen still
            // opens.
            Timber.e(e);
        }
    }

    private void initRecyclerView() {
        rvCategoriesList.setLayoutManager(new LinearLayoutManager(MultiSelectCategoryActivity.this, RecyclerView.VERTICAL, false));
        mAdapter = new MultiSelectCategoryAdapter(categoryList);
        // The end-of-list callback is empty, since every category is loaded at once.
        endRecyclerViewListener = new EndRecyclerViewListener(() -> {
        });
        // Passing true also removes and recycles any views the RecyclerView still held from a
        // previous adapter.
        rvCategoriesList.swapAdapter(mAdapter, true);
        rvCategoriesList.addOnScrollListener(endRecyclerViewListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks keep onDestroy from throwing if onCreate stopped before these fields
        // were set.
        if (unbinder != null)
            unbinder.unbind();
        if (disposables != null)
            disposables.dispose();
    }

    /**
     * Empty because ApiCallback requires these methods, while nothing in this class makes a
     * request.
     */
    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object object) {
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String error) {
    }

    @Override
    public void onLogout() {
    }
}
