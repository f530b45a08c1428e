/*
 * Asks for the next page when a downward scroll brings the last item into view. After firing it
 * stays silent until the caller calls setLoaded once the page has arrived, so each time the end is
 * reached only one load is requested.
 */
package com.brivebex.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndRecyclerViewListener extends RecyclerView.OnScrollListener {
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public EndRecyclerViewListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // disable this method call when up scrolling happen
        if (dy > 0) {
            // The cast needs a LinearLayoutManager, or a subclass of it, on the RecyclerView.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            visibleItemCount = linearLayoutManager.getChildCount();
            totalItemCount = linearLayoutManager.getItemCount();
            pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

            if (!loading) {
                // For example, first visible 15 plus 5 visible children reaches a total of 20, so
                // the end is on screen.
                if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                    // Do pagination.. i.e. fetch new data
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        }
    }

    public void setLoaded() {
        loading = false;
    }
}
