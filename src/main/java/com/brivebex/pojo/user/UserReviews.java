/*
 * Realm and Gson model of one reviewed entry in the review page, holding names, an address, an
 * image string and three lists. Objects that Gson builds are unmanaged Realm objects until they
 * are copied into a Realm. The three list keys, "ratings", "reviews" and "rating", differ only
 * slightly and map to different element types, so each must match its server key exactly.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class UserReviews extends RealmObject implements Serializable {

    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("get_around_primary_image")
    @Expose
    private String getAroundPrimaryImage;
    @SerializedName("ratings")
    @Expose
    private RealmList<UserRating> ratings;
    @SerializedName("reviews")
    @Expose
    private RealmList<Review> reviews;
    @SerializedName("rating")
    @Expose
    private RealmList<Rating> rating;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getGetAroundPrimaryImage() {
        return getAroundPrimaryImage;
    }

    public RealmList<UserRating> getRatings() {
        return ratings;
    }

    public RealmList<Review> getReviews() {
        return reviews;
    }

    public RealmList<Rating> getRating() {
        return rating;
    }
}
