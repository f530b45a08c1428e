/*
 * Gson envelope whose "result" object is a PlaceDetail; status is parsed as a string and has no
 * getter.
 */
package com.brivebex.pojo.venuedetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenueDetailBaseParser {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("result")
    @Expose
    private PlaceDetail result;

    public PlaceDetail getResult() {
        return result;
    }
}
