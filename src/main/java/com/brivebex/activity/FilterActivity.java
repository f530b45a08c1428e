/*
 * The seek bars work in whole steps, not miles: toStep and toMiles convert between the two using
 * Constants.MIN and Constants.STEP, so a chosen range always lands on a step boundary. onCreate
 * shows the incoming filter, or a default from MIN to MAX with rating 0 and no categories, and
 * after that each control refreshes its label as it changes. Category choice is handed to
 * MultiSelectCategoryActivity and comes back through onActivityResult, replacing
 * selectedCategoryList. Apply then packs that list together with the distance and the rating.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivebex.R;
import com.brivebex.base.BaseActivity;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.pojo.FilterModel;
import com.brivebex.utils.Constants;

import java.util.ArrayList;

/**
 * Distance range, minimum rating and (when no category is fixed) categories for a listing.
 * Apply returns the filter under "APPLIED_FILTER" with result code 2003.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private SeekBar sbMinDistance;
    private SeekBar sbMaxDistance;
    private RatingBar rbMinRating;
    private TextView tvDistanceRange;
    private TextView tvSelectedCategories;
    /**
     * Set from EXTRA_TYPE in onCreate; when false, the category row is hidden and any categories
     * that came in are dropped.
     */
    private boolean canChooseCategories;
    private ArrayList<CategoryModel> selectedCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        sbMinDistance = findViewById(R.id.sbMinDistance);
        sbMaxDistance = findViewById(R.id.sbMaxDistance);
        rbMinRating = findViewById(R.id.rbMinRating);
        tvDistanceRange = findViewById(R.id.tvDistanceRange);
        tvSelectedCategories = findViewById(R.id.tvSelectedCategories);
        for (int id : new int[]{R.id.home, R.id.tvReset, R.id.llCategories, R.id.btnApply}) {
            findViewById(id).setOnClickListener(this);
        }
        initDistance();

        // Callers send a Boolean (true: no fixed category) or the fixed category id as a String.
        Bundle extras = getIntent().getExtras();
        Object type = extras == null ? null : extras.get("EXTRA_TYPE");
        // For example, Boolean true gives true, a missing or empty value gives true, and the
        // string "12" gives false.
        canChooseCategories = type instanceof Boolean ? (Boolean) type : type == null || type.toString().isEmpty();
        findViewById(R.id.llCategories).setVisibility(canChooseCategories ? View.VISIBLE : View.GONE);

        FilterModel filter = (FilterModel) getIntent().getSerializableExtra("EXTRA_DATA");
        showFilter(filter != null ? filter : defaultFilter());
    }

    private void initDistance() {
        // For example, MIN 0, MAX 50 and STEP 0.5 give 100 steps. The cast truncates, so a partial
        // step left at the top of the range is unreachable.
        int steps = (int) ((Constants.MAX - Constants.MIN) / Constants.STEP);
        sbMinDistance.setMax(steps);
        sbMaxDistance.setMax(steps);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The two bars never cross: moving one past the other pushes the other along.
                if (seekBar == sbMinDistance && progress > sbMaxDistance.getProgress()) {
                    // This setProgress fires the listener again for the other bar, but its
                    // condition is then false, so that call only refreshes the label.
                    sbMaxDistance.setProgress(progress);
                } else if (seekBar == sbMaxDistance && progress < sbMinDistance.getProgress()) {
                    sbMinDistance.setProgress(progress);
                }
                showDistance();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbMinDistance.setOnSeekBarChangeListener(listener);
        sbMaxDistance.setOnSeekBarChangeListener(listener);
    }

    private FilterModel defaultFilter() {
        return new FilterModel(Constants.MIN, Constants.MAX, null, 0, new ArrayList<>());
    }

    private void showFilter(FilterModel filter) {
        // If a filter's min exceeds its max, setting min last pushes max up to match, so the bars
        // still end up uncrossed.
        sbMaxDistance.setProgress(toStep(filter.getMaxValue()));
        sbMinDistance.setProgress(toStep(filter.getMinValue()));
        showDistance();
        rbMinRating.setRating((float) filter.getRatingValue());
        // Copies the list so that edits here never change the caller's filter; when categories are
        // fixed, any incoming selection is discarded.
        selectedCategoryList = canChooseCategories && filter.getSelectedCategoryList() != null
                ? new ArrayList<>(filter.getSelectedCategoryList()) : new ArrayList<>();
        showCategories();
    }

    private void showDistance() {
        tvDistanceRange.setText(formatMiles(toMiles(sbMinDistance)) + " - " + formatMiles(toMiles(sbMaxDistance)) + " miles");
    }

    private void showCategories() {
        StringBuilder names = new StringBuilder();
        for (CategoryModel category : selectedCategoryList) {
            names.append(names.length() > 0 ? ", " : "").append(category.getCategoryName());
        }
        // An empty selection shows "All categories" rather than a blank label.
        tvSelectedCategories.setText(names.length() > 0 ? names.toString() : "All categories");
    }

    private int toStep(double miles) {
        // Rounds to the nearest step: with MIN 0 and STEP 0.5, 3.2 miles gives 6.4, which rounds
        // to 6, and the bar then reads 3 miles.
        return (int) Math.round((miles - Constants.MIN) / Constants.STEP);
    }

    private double toMiles(SeekBar seekBar) {
        return Constants.MIN + seekBar.getProgress() * Constants.STEP;
    }

    private String formatMiles(double miles) {
        // Drops the decimal only for whole values: 5.0 shows as "5" and 2.5 as "2.5".
        return miles % 1 == 0 ? String.valueOf((int) miles) : String.valueOf(miles);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tvReset:
                showFilter(defaultFilter());
                break;
            case R.id.llCategories:
                Intent categories = new Intent(this, MultiSelectCategoryActivity.class);
                categories.putExtra("EXTRA_DATA", selectedCategoryList);
                startActivityForResult(categories, Constants.FILTER_CATEGORY_CODE);
                break;
            case R.id.btnApply:
                // Distances are read back from the bar positions, so the result holds step-aligned
                // miles even if the incoming filter did not.
                FilterModel filter = new FilterModel(toMiles(sbMinDistance), toMiles(sbMaxDistance), null,
                        rbMinRating.getRating(), selectedCategoryList);
                Intent result = new Intent();
                result.putExtra("APPLIED_FILTER", filter);
                setResult(Constants.FILTER_CODE, result);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with another code, leaves the current selection unchanged.
        if (resultCode == Constants.SELECTED_FILTER_CATEGORY_CODE && data != null) {
            ArrayList<CategoryModel> list = (ArrayList<CategoryModel>) data.getSerializableExtra("EXTRA_DATA");
            // A result whose list is missing clears the selection instead of keeping the old one.
            selectedCategoryList = list != null ? list : new ArrayList<>();
            showCategories();
        }
    }
}
