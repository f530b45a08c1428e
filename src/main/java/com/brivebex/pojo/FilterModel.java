/*
 * Carries a search filter made of a min and max range, a category name, a minimum rating and the
 * chosen categories. isEmpty tells whether the filter still holds its default values.
 * getCategoriesString turns the chosen categories into a comma-separated id list.
 */
package com.brivebex.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterModel implements Serializable {
  private double minValue;
  private double maxValue;
  private String categoryName;
  private double ratingValue;
  private ArrayList<CategoryModel> selectedCategoryList;

  public FilterModel(double minValue, double maxValue, String categoryName, double ratingValue, ArrayList<CategoryModel> selectedCategoryList) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.categoryName = categoryName;
    this.ratingValue = ratingValue;
    this.selectedCategoryList = selectedCategoryList;
  }

  public FilterModel() {
  }

  public ArrayList<CategoryModel> getSelectedCategoryList() {
    return selectedCategoryList;
  }

  public void setSelectedCategoryList(ArrayList<CategoryModel> selectedCategoryList) {
    this.selectedCategoryList = selectedCategoryList;
  }

  public double getMinValue() {
    return minValue;
  }

  /**
   * Returns minValue unchanged, except that negative zero comes back as positive zero, because the
   * comparison treats both zeros as equal.
   */
  public double getMinValueDouble() {
    if (0 == minValue) {
      return 0;
    } else return minValue;
  }

  public void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  public double getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(double maxValue) {
    this.maxValue = maxValue;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public double getRatingValue() {
    return ratingValue;
  }

  public void setRatingValue(double ratingValue) {
    this.ratingValue = ratingValue;
  }

  public boolean isEmpty() {
    // The default state is rating 0, min 0, max 25 and no categories; for example min 0, max 25,
    // rating 0 and a null list give true, while max 20 gives false.
    if (ratingValue == 0 && (minValue == 0.0 || minValue == 0) && maxValue == 25 && (selectedCategoryList == null || selectedCategoryList.size() == 0)) {
      return true;
    } else {
      return false;
    }
  }

  public String getCategoriesString() {
    // Requires selectedCategoryList to be non-null; ids 3 and 7 give "3,7", a single id gives no
    // comma, and an empty list gives an empty string.
    String categoriesId = "";
    for (int i = 0; i < selectedCategoryList.size(); i++) {
      categoriesId = categoriesId + selectedCategoryList.get(i).getCategoryId();
      if (i != selectedCategoryList.size() - 1) {
        categoriesId = categoriesId + ",";
      }
    }
    return categoriesId;
  }

}
