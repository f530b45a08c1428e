/*
 * Binds the category list and title views of SeeAllCategoryActivity by layout id and clears both
 * fields on unbind, which may run only once per binding.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivebex.R;

public class SeeAllCategoryActivity_ViewBinding implements Unbinder {
    private SeeAllCategoryActivity target;

    /**
     * The decor view is the lookup root, so this must run after the activity's content view is
     * set.
     */
    public SeeAllCategoryActivity_ViewBinding(SeeAllCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SeeAllCategoryActivity_ViewBinding(SeeAllCategoryActivity target, View source) {
        this.target = target;

        // Throws, naming the field, if the layout lacks this id or the view is not a RecyclerView.
        target.rvAllCategoryList = Utils.findRequiredViewAsType(source, R.id.rv_all_category, "field 'rvAllCategoryList'", RecyclerView.class);
        // The title id comes from com.iaccessapp.R, the same class as the activity's annotation.
        // The list id comes from com.brivebex.R.
        target.mTitle = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SeeAllCategoryActivity target = this.target;
        // Setting target to null before the fields makes any repeated unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAllCategoryList = null;
        target.mTitle = null;
    }
}
