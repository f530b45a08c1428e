/*
 * Maps a review's text, its place id and its last-update time from JSON through Gson and stores
 * them as a Realm object.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class Review extends RealmObject implements Serializable {

    @SerializedName("review")
    @Expose
    private String review;

    @SerializedName("place_id")
    @Expose
    private Integer placeId;

    /**
     * Kept as the raw string from the JSON; nothing here parses or compares it.
     */
    @SerializedName("review_updated_at")
    @Expose
    private String reviewUpdatedAt;


    /**
     * Empty constructor that Realm and Gson use to create instances.
     */
    public Review() {
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Integer getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Integer placeId) {
        this.placeId = placeId;
    }

    public String getReviewUpdatedAt() {
        return reviewUpdatedAt;
    }

    public void setReviewUpdatedAt(String reviewUpdatedAt) {
        this.reviewUpdatedAt = reviewUpdatedAt;
    }
}
