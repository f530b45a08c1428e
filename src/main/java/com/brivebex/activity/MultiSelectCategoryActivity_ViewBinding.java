/*
 * Binds the category screen's list, title, back and Done views from a root view into
 * MultiSelectCategoryActivity's fields, and sends clicks on back (R.id.home) and Done to its
 * onClick(View). unbind() clears those fields, detaches both listeners and throws
 * IllegalStateException when called a second time.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class MultiSelectCategoryActivity_ViewBinding implements Unbinder {
    private MultiSelectCategoryActivity target;

    /**
     * Kept only so unbind() can remove the listeners from these two views.
     */
    private View homeView;
    private View tvDoneView;

    public MultiSelectCategoryActivity_ViewBinding(MultiSelectCategoryActivity target) {
        // Searches the window's decor view, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MultiSelectCategoryActivity_ViewBinding(final MultiSelectCategoryActivity target, View source) {
        this.target = target;

        View view;
        target.rvCategoriesList = Utils.findRequiredViewAsType(source, R.id.rvCategoriesList, "field 'rvCategoriesList'", RecyclerView.class);
        // The field is named backToolbar while the id is home; lookup errors report the field name
        // from this description string.
        view = Utils.findRequiredView(source, R.id.home, "field 'backToolbar' and method 'onClick'");
        target.backToolbar = Utils.castView(view, R.id.home, "field 'backToolbar'", ImageView.class);
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewWithCustomFont.class);
        view = Utils.findRequiredView(source, R.id.tvDone, "field 'tvToolbarDone' and method 'onClick'");
        target.tvToolbarDone = Utils.castView(view, R.id.tvDone, "field 'tvToolbarDone'", TextViewWithCustomFont.class);
        tvDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MultiSelectCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are nulled, activity code that reads the views after unbind() gets null.
        target.rvCategoriesList = null;
        target.backToolbar = null;
        target.tvTitle = null;
        target.tvToolbarDone = null;

        // Each listener captures the activity, so removing it stops a surviving view from keeping
        // the activity reachable.
        homeView.setOnClickListener(null);
        homeView = null;
        tvDoneView.setOnClickListener(null);
        tvDoneView = null;
    }
}
