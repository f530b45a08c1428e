// Stand-in for AndroidSwipeLayout (com.daimajia.swipe): the adapter side the item manager reads.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
