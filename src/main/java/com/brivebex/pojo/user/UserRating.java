/*
 * Realm and Gson model of one rating with its update time string, held in the ratings list of
 * UserReviews; it has no primary key, so Realm may store identical rows.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class UserRating extends RealmObject implements Serializable {

    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("rating_updated_at")
    @Expose
    private String rating_updated_at;

    public Double getRating() {
        return rating;
    }

    public String getRating_updated_at() {
        return rating_updated_at;
    }
}
