package com.brivebex.callback_interface;

public interface FavouriteCategoryClickListener {
    /**
     * Receives the tapped favourite's place id as a string.
     */
    void onCategoryItemClick(String placeId);
}
