/*
 * Gson model of a place's geometry as nested in PlaceDetail: a Location under "location" with lat
 * and lng. The coordinates are string fields, so Gson reads JSON numbers here as text and callers
 * must convert them; both classes are Serializable.
 */
package com.brivebex.pojo.venuedetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Geometry implements Serializable {

    @SerializedName("location")
    @Expose
    private Location location;

    public Location getLocation() {
        return location;
    }

    public static class Location implements Serializable {

        @SerializedName("lat")
        @Expose
        private String lat;
        @SerializedName("lng")
        @Expose
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
