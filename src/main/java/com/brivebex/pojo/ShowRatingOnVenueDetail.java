package com.brivebex.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bundles the rating data for a venue detail screen: overall rating and review as strings, a
 * review count, a favourite flag and a list of id-rating pairs. The list starts empty, so
 * getRating returns null only after setRating(null).
 */
public class ShowRatingOnVenueDetail implements Serializable{
  private String iAccessRating;
  private String iAccessReview;
  private String reviewCount;
  /**
   * Kept as an int, and the setter stores any value it is given.
   */
  private int is_favourite;
  private ArrayList<BasicDataClass> rating = new ArrayList<>();

  public int getIs_favourite() {
    return is_favourite;
  }

  public void setIs_favourite(int isFavourite) {
    this.is_favourite =  isFavourite;
  }

 public String getReviewCount() {
   return reviewCount;
 }

 public void setReviewCount(String reviewCount) {
   this.reviewCount = reviewCount;
 }

  public String getiAccessRating() {
    return iAccessRating;
  }

  public void setiAccessRating(String iAccessRating) {
    this.iAccessRating = iAccessRating;
  }

  public ArrayList<BasicDataClass> getRating() {
    return rating;
  }

  public void setRating(ArrayList<BasicDataClass> rating) {
    this.rating = rating;
  }

  public String getiAccessReview() {
    return iAccessReview;
  }

  public void setiAccessReview(String iAccessReview) {
    this.iAccessReview = iAccessReview;
  }
}
