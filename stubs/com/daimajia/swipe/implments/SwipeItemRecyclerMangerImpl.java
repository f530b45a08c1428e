// Stand-in for AndroidSwipeLayout (com.daimajia.swipe): keeps one swipe row open at a time and remembers which positions are open.
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {

    private final SwipeAdapterInterface swipeAdapter;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Map<SwipeLayout, Integer> positions = new HashMap<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter<?> adapter) {
        if (!(adapter instanceof SwipeAdapterInterface)) throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        swipeAdapter = (SwipeAdapterInterface) adapter;
    }

    public void bindView(View target, int position) {
        SwipeLayout swipeLayout = target.findViewById(swipeAdapter.getSwipeLayoutResourceId(position));
        if (swipeLayout == null) throw new IllegalStateException("can not find SwipeLayout in target view");
        if (!positions.containsKey(swipeLayout)) swipeLayout.addSwipeListener(new PositionMemory());
        positions.put(swipeLayout, position);
        shownLayouts.add(swipeLayout);
        if (openPositions.contains(position)) swipeLayout.open();
        else swipeLayout.close();
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout swipeLayout : shownLayouts.toArray(new SwipeLayout[0])) {
            if (swipeLayout != layout) swipeLayout.close();
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    private class PositionMemory implements SwipeLayout.SwipeListener {
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = positions.get(layout);
            // Always acts as single mode and only resets the remembered positions; the library's
            // single mode also closes the other shown rows when one opens, which this does not.
            openPositions.clear();
            if (position != null) openPositions.add(position);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(positions.get(layout));
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
