/*
 * List row callbacks for item taps and delete taps; the two methods take position and place id in
 * opposite order.
 */
package com.brivebex.callback_interface;

public interface ItemListenerCallback {
    void   onRecyclerViewItemClick(String placeId, int position);
    void onDeleteItemClick(int position,String placeId);
}
