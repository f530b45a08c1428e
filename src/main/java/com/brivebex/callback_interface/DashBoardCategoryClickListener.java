/*
 * Callback fired when a dashboard category is tapped, passing that category's model.
 */
package com.brivebex.callback_interface;

import com.brivebex.pojo.CategoryModel;

public interface DashBoardCategoryClickListener {
    void onCategoryClick(CategoryModel categoryModel);
}
