/*
 * Gson envelope for one page of a user's reviews. The Page carries the page number, the next
 * page's URL, a total count and the UserReviews on this page.
 */
package com.brivebex.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserReviewBase {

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

        @SerializedName("current_page")
        @Expose
        private Integer currentPage;
        @SerializedName("next_page_url")
        @Expose
        private String nextPageUrl;
        @SerializedName("total")
        @Expose
        private Integer total;
        /**
         * Declared as List, so Gson fills it with its default ArrayList; it is a plain list, not a
         * RealmList, even though its items are Realm objects.
         */
        @SerializedName("data")
        @Expose
        private List<UserReviews> data;

        public Integer getCurrentPage() {
            return currentPage;
        }

        public String getNextPageUrl() {
            return nextPageUrl;
        }

        public Integer getTotal() {
            return total;
        }

        public List<UserReviews> getData() {
            return data;
        }
    }
}
