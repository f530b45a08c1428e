/*
 * Gson envelope whose "data" object is a single UserProfile; only that payload has a getter, and
 * status and message stay private.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfileBasePojo {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private UserProfile data;

    public UserProfile getData() {
        return data;
    }
}
