package com.brivebex.callback_interface;

public interface FavouriteCategoryClickListener {
    /**
     * Receives the tapped favourite category as a string.
     */
    void onCategoryItemClick(String itemCategoryModel);
}
