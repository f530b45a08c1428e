/*
 * Gson envelope for the favourites list. getData() returns a Page, and the Page's own getData()
 * returns the DataFavourite list, so callers go through two nested data levels to reach the items.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserFavourites {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {

        @SerializedName("data")
        @Expose
        private ArrayList<DataFavourite> data;

        public ArrayList<DataFavourite> getData() {
            return data;
        }
    }
}
