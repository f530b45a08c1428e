/*
 * Persists one favourite place as a Realm row, with Gson annotations mapping each field to the
 * snake_case key of the JSON it is read from. Rows are keyed by googlePlaceId, so an upsert of a
 * place that is already stored overwrites that row instead of adding a second one. Every value is
 * a nullable boxed type or a String, so a key missing from the JSON is stored as null rather than
 * as a zero.
 */
package com.brivebex.db.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FavouriteRealm extends RealmObject {
    /**
     * The server id is an ordinary column with no uniqueness rule, so two rows may carry the same
     * id as long as their place ids differ.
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
    /**
     * As the primary key, this value decides which row insertOrUpdate replaces, and Realm does not
     * allow it to change once the row is managed.
     */
    @PrimaryKey
    @SerializedName("google_place_id")
    @Expose
    private String googlePlaceId;
    /**
     * Boxed, so a place with no rating keeps null, which stays distinct from a rating of 0.
     */
    @SerializedName("google_rating")
    @Expose
    private Double googleRating;
    @SerializedName("category_id")
    @Expose
    private String  categoryId;
    /**
     * Coordinates are kept as text exactly as received, so readers must parse them before doing
     * any distance or map math.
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
    @SerializedName("params")
    @Expose
    private String params;
    /**
     * The three timestamps are stored as raw strings; nothing here parses or orders them.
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
    /**
     * The underscore in the field name carries into its accessors, getIs_premium and
     * setIs_premium.
     */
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

    public void setIs_premium(Integer is_premium) {
        this.is_premium = is_premium;
    }
}
