// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): items flow left to right in rows that wrap, scrolling vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

/**
 * Lays out every item on each pass, starting a new row when the next item would pass the right
 * padding, aligns each within its row by vertical gravity, and scrolls by shifting all children
 * within the measured content height.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 1;
    public static final int STRATEGY_DEFAULT = 0;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int scrollOffset, contentHeight;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is bound and attached, not only the visible ones as the library's recycling
        // layout does.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int x = left, top = getPaddingTop(), rowHeight = 0, rowStart = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            if (x + outerWidth(child) > right && x > left) {
                layoutRow(rowStart, i, top, rowHeight);
                top += rowHeight;
                x = left;
                rowHeight = 0;
                rowStart = i;
            }
            x += outerWidth(child);
            rowHeight = Math.max(rowHeight, outerHeight(child));
        }
        layoutRow(rowStart, state.getItemCount(), top, rowHeight);
        contentHeight = top + rowHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    private void layoutRow(int from, int to, int top, int rowHeight) {
        int x = getPaddingLeft();
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(i) : childGravity;
            int height = outerHeight(child), y = top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    y += (rowHeight - height) / 2;
                    break;
                case Gravity.BOTTOM:
                    y += rowHeight - height;
                    break;
            }
            layoutDecoratedWithMargins(child, x, y, x + outerWidth(child), y + height);
            x += outerWidth(child);
        }
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = Math.max(-scrollOffset, Math.min(dy, Math.max(0, contentHeight - getHeight()) - scrollOffset));
        scrollOffset += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    public static class Builder {

        private final ChipsLayoutManager layoutManager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            layoutManager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean isEnabled) {
            layoutManager.scrollingEnabled = isEnabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver gravityResolver) {
            layoutManager.gravityResolver = gravityResolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            // The library also accepts VERTICAL, which throws in this stub.
            if (orientation != HORIZONTAL) throw new IllegalArgumentException("only HORIZONTAL rows are laid out");
            return this;
        }

        public Builder setRowStrategy(int rowStrategy) {
            if (rowStrategy != STRATEGY_DEFAULT) throw new IllegalArgumentException("only STRATEGY_DEFAULT is laid out");
            return this;
        }

        public Builder withLastRow(boolean withLastRow) {
            // Ignored here; in the library it decides whether the last row follows the row
            // strategy.
            return this;
        }

        public ChipsLayoutManager build() {
            return layoutManager;
        }
    }
}
