/*
 * Gson-mapped holder for one place's rating, the place id and the rating's update time. It is
 * Serializable, so it can go into a Bundle or Intent as a single object.
 */
package com.brivebex.pojo.venuedetailiaccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ratings implements Serializable {

    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("place_id")
    @Expose
    private Integer placeId;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("rating_updated_at")
    @Expose
    private String ratingUpdatedAt;

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Integer placeId) {
        this.placeId = placeId;
    }

    public String getRatingUpdatedAt() {
        return ratingUpdatedAt;
    }

    public void setRatingUpdatedAt(String ratingUpdatedAt) {
        this.ratingUpdatedAt = ratingUpdatedAt;
    }
}
