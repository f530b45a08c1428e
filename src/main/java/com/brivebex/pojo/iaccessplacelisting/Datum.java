/*
 * Gson model of one place record: each field is filled from the JSON key named in its
 * @SerializedName. The same class is used for the items of ServerPlacesListingResponse.Page's list
 * and for the single payload of NotificationBase. Coordinates and distance arrive as strings, so a
 * caller that needs numbers has to parse them itself. Only id, address, place id, place title,
 * read flag and creation time have setters, so these are the only fields that can be changed after
 * parsing.
 */
package com.brivebex.pojo.iaccessplacelisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    /**
     * A primitive int, so a missing "id" key leaves 0 rather than null; the boxed fields below
     * stay null instead.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("isFavorite")
    @Expose
    private Integer isFavorite;
    @SerializedName("is_premium")
    @Expose
    private Integer isPremium;
    @SerializedName("google_place_id")
    @Expose
    private String googlePlaceId;
    /**
     * Both ratings are boxed Double, so callers must null-check before unboxing, or a missing
     * value throws NullPointerException.
     */
    @SerializedName("google_rating")
    @Expose
    private Double googleRating;
    @SerializedName("avg_rate")
    @Expose
    private Double avgRate;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("google_place_title")
    @Expose
    private String google_place_title;
    @SerializedName("is_read")
    @Expose
    private Integer is_read;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public Integer getIsPremium() {
        return isPremium;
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

    public Double getAvgRate() {
        return avgRate;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getGoogle_place_title() {
        return google_place_title;
    }

    public void setGoogle_place_title(String google_place_title) {
        this.google_place_title = google_place_title;
    }

    public Integer getIs_read() {
        return is_read;
    }

    public void setIs_read(Integer is_read) {
        this.is_read = is_read;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
