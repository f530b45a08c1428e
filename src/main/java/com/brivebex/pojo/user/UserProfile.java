/*
 * Model of the signed-in user that serves two libraries: Gson fills it from the login and profile
 * responses, and Realm stores it as a table because it extends RealmObject. The @PrimaryKey on id
 * lets Realm keep at most one row per id, so saving with copyToRealmOrUpdate replaces an existing
 * row instead of adding a second one. Only avatar has a setter, so after parsing it is the one
 * field callers can change.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class UserProfile extends RealmObject implements Serializable {

    /**
     * As the primary key it must be unique among stored profiles, and Realm does not allow
     * changing it on a managed object.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("role_id")
    @Expose
    private Integer roleId;
    @SerializedName("is_verified")
    @Expose
    private Integer isVerified;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("fb_id")
    @Expose
    private String fbId;
    @SerializedName("google_id")
    @Expose
    private String googleId;
    @SerializedName("referal_code")
    @Expose
    private String referal_code;
    @SerializedName("is_brand_ambassador")
    @Expose
    private Integer is_brand_ambassador;
    @SerializedName("is_subscribed")
    @Expose
    private Integer is_subscribed;
    /**
     * The field name differs from the JSON key; Gson goes by the "get_around" string, not by the
     * name getAroundId.
     */
    @SerializedName("get_around")
    @Expose
    private String getAroundId;
    @SerializedName("get_around_primary_image")
    @Expose
    private String getAroundPrimaryImage;

    public Integer getId() {
        return id;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public Integer getIsVerified() {
        return isVerified;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFbId() {
        return fbId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getReferal_code() {
        return referal_code;
    }

    public Integer getIs_brand_ambassador() {
        return is_brand_ambassador;
    }

    public Integer getIs_subscribed() {
        return is_subscribed;
    }

    public String getGetAroundId() {
        return getAroundId;
    }

    public String getGetAroundPrimaryImage() {
        return getAroundPrimaryImage;
    }
}
