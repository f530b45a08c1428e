/*
 * Gson envelope for a login response, carrying status and message strings and a Data object that
 * holds the token, the UserProfile and a new-user flag. Both classes implement Serializable, so a
 * parsed response can be passed as a Serializable extra. That also requires UserProfile to be
 * Serializable, which it is.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLoginBase implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("user")
        @Expose
        private UserProfile user;
        @SerializedName("is_new")
        @Expose
        private Boolean is_new;

        public String getToken() {
            return token;
        }

        public UserProfile getUser() {
            return user;
        }

        public Boolean getIs_new() {
            return is_new;
        }
    }
}
