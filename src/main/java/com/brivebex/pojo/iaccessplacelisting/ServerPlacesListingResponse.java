/*
 * Gson envelope for a paged place listing. The top level holds status and message strings plus a
 * Page, and the Page holds paging details and the list of Datum items. Only data and the Page
 * fields have getters, so status and message are parsed but stay private. Every field carries
 * @Expose, so each is read whether or not the Gson instance excludes unannotated fields.
 */
package com.brivebex.pojo.iaccessplacelisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServerPlacesListingResponse {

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
        @SerializedName("last_page")
        @Expose
        private Integer lastPage;
        @SerializedName("page_token")
        @Expose
        private String pageToken;
        @SerializedName("unread_count")
        @Expose
        private Integer unread_count;
        /**
         * Null, not empty, when the response has no "data" array, so callers iterating it need a
         * null check.
         */
        @SerializedName("data")
        @Expose
        private ArrayList<Datum> data;

        public Integer getCurrentPage() {
            return currentPage;
        }

        public Integer getLastPage() {
            return lastPage;
        }

        public String getPageToken() {
            return pageToken;
        }

        public Integer getUnread_count() {
            return unread_count;
        }

        public ArrayList<Datum> getData() {
            return data;
        }
    }
}
