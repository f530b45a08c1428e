/*
 * Holds a place's name, address and primary image together with an overall rating and a review
 * text, each with its own update time as a string, and a list of AmenityRating. Every field is
 * mutable and starts out null.
 */
package com.brivebex.pojo;

import java.util.List;

public class UserReviewsModel {
    private String name;
    private String address;
    private String getAroundPrimaryImage;
    /**
     * Boxed, so null stands for no rating, which is distinct from 0.0.
     */
    private Double ratings;
    private String ratingUpdatedAt;
    private String reviews;
    private String reviewsUpdatedAt;
    /**
     * Null until set; callers should check it before iterating.
     */
    private List<AmenityRating> amenityRatings;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGetAroundPrimaryImage() {
        return getAroundPrimaryImage;
    }

    public void setGetAroundPrimaryImage(String getAroundPrimaryImage) {
        this.getAroundPrimaryImage = getAroundPrimaryImage;
    }

    public Double getRatings() {
        return ratings;
    }

    public void setRatings(Double ratings) {
        this.ratings = ratings;
    }

    public String getRatingUpdatedAt() {
        return ratingUpdatedAt;
    }

    public void setRatingUpdatedAt(String ratingUpdatedAt) {
        this.ratingUpdatedAt = ratingUpdatedAt;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getReviewsUpdatedAt() {
        return reviewsUpdatedAt;
    }

    public void setReviewsUpdatedAt(String reviewsUpdatedAt) {
        this.reviewsUpdatedAt = reviewsUpdatedAt;
    }

    public List<AmenityRating> getAmenityRatings() {
        return amenityRatings;
    }

    public void setAmenityRatings(List<AmenityRating> amenityRatings) {
        this.amenityRatings = amenityRatings;
    }

    /**
     * Immutable pair of a place attribute id and its rating; both may be null.
     */
    public static class AmenityRating {
        private final Integer placeAttributeId;
        private final Double rating;

        public AmenityRating(Integer placeAttributeId, Double rating) {
            this.placeAttributeId = placeAttributeId;
            this.rating = rating;
        }

        /**
         * Returns the boxed id, which may be null.
         */
        public Integer getPlaceAttributeId() {
            return placeAttributeId;
        }

        /**
         * Truncates toward zero instead of rounding, so 4.7 gives 4, and a missing rating gives 0.
         */
        public int getIntRating() {
            return rating == null ? 0 : rating.intValue();
        }
    }
}
