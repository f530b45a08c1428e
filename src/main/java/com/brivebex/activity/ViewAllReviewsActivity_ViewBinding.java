/*
 * Links ViewAllReviewsActivity's bound fields and its home click to views found under a root view,
 * and undoes that in unbind. The constructor fills the four view fields and keeps the home view so
 * that unbind can clear its listener. Each lookup throws, naming the field or method, when the id
 * is missing or the view has the wrong type.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.brivebex.custom_views.TextViewWithCustomFont;

public class ViewAllReviewsActivity_ViewBinding implements Unbinder {
    private ViewAllReviewsActivity target;

    private View homeView;

    public ViewAllReviewsActivity_ViewBinding(ViewAllReviewsActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ViewAllReviewsActivity_ViewBinding(final ViewAllReviewsActivity target, View source) {
        this.target = target;

        View view;
        target.rvUserReviewsDetailList = Utils.findRequiredViewAsType(source, R.id.rvUserReviewsDetailList, "field 'rvUserReviewsDetailList'", RecyclerView.class);
        target.vfReviewsList = Utils.findRequiredViewAsType(source, R.id.vfReviewsList, "field 'vfReviewsList'", ViewFlipper.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvToolbarTitle'", TextViewWithCustomFont.class);
        target.tvTotalReviewsCount = Utils.findRequiredViewAsType(source, R.id.tvTotalReviewsCount, "field 'tvTotalReviewsCount'", TextViewWithCustomFont.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        homeView = view;
        // The debouncing listener forwards to onClick, which switches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ViewAllReviewsActivity target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvUserReviewsDetailList = null;
        target.vfReviewsList = null;
        target.tvToolbarTitle = null;
        target.tvTotalReviewsCount = null;

        homeView.setOnClickListener(null);
        homeView = null;
    }
}
