/*
 * Maps one rating record from JSON through Gson and keeps it in the local Realm database. Each
 * field names its JSON key, covering the place and attribute rated, the rating value, its owner,
 * the linked review and timestamps. All numbers are boxed, so keys missing from the JSON stay null
 * rather than becoming zero.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Extending RealmObject lets Realm manage this class as a stored table; Realm needs the
 * no-argument constructor below.
 */
public class Rating extends RealmObject implements Serializable{

    @SerializedName("google_place_id")
    @Expose
    private String googlePlaceId;

    /**
     * Double rather than Integer, so fractional ratings from the JSON keep their decimals.
     */
    @SerializedName("rating")
    @Expose
    private Double rating;

    /**
     * Timestamps stay as raw strings; no date parsing happens here, and a null deleted_at stays
     * null.
     */
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("user_id")
    @Expose
    private Integer userId;

    @SerializedName("place_id")
    @Expose
    private Integer placeId;

    @SerializedName("review_id")
    @Expose
    private Integer reviewId;

    /**
     * Uses the same key name as the place_attribute_id field in ExperienceRatingModel.
     */
    @SerializedName("place_attribute_id")
    @Expose
    private Integer placeAttributeId;

    /**
     * Empty constructor that Realm and Gson use to build instances before filling their fields.
     */
    public Rating() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Integer placeId) {
        this.placeId = placeId;
    }

    public Integer getReviewId() {
        return reviewId;
    }

    public void setReviewId(Integer reviewId) {
        this.reviewId = reviewId;
    }

    public Integer getPlaceAttributeId() {
        return placeAttributeId;
    }

    public void setPlaceAttributeId(Integer placeAttributeId) {
        this.placeAttributeId = placeAttributeId;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
