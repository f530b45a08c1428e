/*
 * Gson model of one favourite place, read as an element of UserFavourites.Page's list. Unlike the
 * listing Datum, it has a setter for every field except is_premium, so a caller can build or edit
 * one by hand. Every field is a boxed or reference type, so any key missing from the JSON leaves
 * it null, and callers must null-check before unboxing id, the ratings or is_premium. Timestamps
 * and coordinates are kept as raw strings in whatever form the server sends.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataFavourite {

    /**
     * Boxed, unlike the int id of the listing Datum, so a missing id reads as null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("google_place_id")
    @Expose
    private String googlePlaceId;
    /**
     * google_rating and avg_rate are kept side by side as separate values; neither is derived from
     * the other here.
     */
    @SerializedName("google_rating")
    @Expose
    private Double googleRating;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    /**
     * Latitude and longitude are strings: Double.parseDouble throws NumberFormatException on
     * non-numeric text and NullPointerException on null.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Kept as one opaque string; nothing here parses its contents.
     */
    @SerializedName("params")
    @Expose
    private String params;
    /**
     * Only stored; nothing in this class filters out records where it is set.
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
    @SerializedName("avg_rate")
    @Expose
    private Double avgRate;
    @SerializedName("is_premium")
    @Expose
    private Integer is_premium;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public Double getGoogleRating() {
        return googleRating;
    }

    public void setGoogleRating(Double googleRating) {
        this.googleRating = googleRating;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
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

    public Double getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(Double avgRate) {
        this.avgRate = avgRate;
    }

    public Integer getIs_premium() {
        return is_premium;
    }
}
