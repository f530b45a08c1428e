/*
 * Gson model of one venue's detail payload, read as VenueDetailResponse's data: name, Google
 * rating, favourite and premium flags, an average rate, a review count and three lists. Every
 * field is boxed or a list, so missing keys leave null, and callers must check before unboxing or
 * iterating. Unlike UserReviews, these lists are plain Lists and the class does not extend
 * RealmObject, so it is never stored in Realm.
 */
package com.brivebex.pojo.venuedetailiaccess;

import com.brivebex.pojo.user.Rating;
import com.brivebex.pojo.user.Review;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("google_rating")
    @Expose
    private Double googleRating;
    @SerializedName("isFavorite")
    @Expose
    private Integer isFavorite;
    @SerializedName("is_premium")
    @Expose
    private Integer is_premium;
    @SerializedName("avg_rate")
    @Expose
    private Double avg_rate;
    /**
     * Read as its own number from the server; nothing here computes it from the lists below.
     */
    @SerializedName("reviewRatingCount")
    @Expose
    private Integer reviewRatingCount;
    @SerializedName("review")
    @Expose
    private List<Review> review;
    @SerializedName("ratings")
    @Expose
    private List<Ratings> ratings;
    @SerializedName("rating")
    @Expose
    private List<Rating> rating;

    public String getName() {
        return name;
    }

    public Double getGoogleRating() {
        return googleRating;
    }

    public Integer getIsFavorite() {
        return isFavorite;
    }

    public Integer getIs_premium() {
        return is_premium;
    }

    public Double getAvg_rate() {
        return avg_rate;
    }

    public Integer getReviewRatingCount() {
        return reviewRatingCount;
    }

    public List<Review> getReview() {
        return review;
    }

    public List<Ratings> getRatings() {
        return ratings;
    }

    public List<Rating> getRating() {
        return rating;
    }
}
