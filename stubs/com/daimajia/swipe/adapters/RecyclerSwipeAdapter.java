// Stand-in for AndroidSwipeLayout (com.daimajia.swipe): base of RecyclerView adapters whose rows swipe.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SwipeAdapterInterface {

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }
}
