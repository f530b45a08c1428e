/*
 * Pairs a place attribute id with a rating value; the two-argument constructor fills both, while
 * the empty one leaves both at zero until the setters run.
 */
package com.brivebex.pojo;

public class ExperienceRatingModel {
  private int place_attribute_id;
  private int rating;

  public ExperienceRatingModel(int place_attribute_id, int rating) {
    this.place_attribute_id = place_attribute_id;
    this.rating = rating;
  }

  public ExperienceRatingModel() {
  }

  public int getPlace_attribute_id() {
    return place_attribute_id;
  }

  public void setPlace_attribute_id(int place_attribute_id) {
    this.place_attribute_id = place_attribute_id;
  }

  public int getRating() {
    return rating;
  }

  public void setRating(int rating) {
    this.rating = rating;
  }
}
