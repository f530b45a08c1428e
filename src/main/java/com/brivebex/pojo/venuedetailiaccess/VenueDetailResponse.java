/*
 * Gson envelope whose status is a primitive boolean, unlike the string status of the other
 * envelopes, so a missing key reads as false; data holds the venue Datum.
 */
package com.brivebex.pojo.venuedetailiaccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenueDetailResponse {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Datum data;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Datum getData() {
        return data;
    }
}
