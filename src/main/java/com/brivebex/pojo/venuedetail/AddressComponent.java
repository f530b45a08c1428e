/*
 * Gson model of one entry of PlaceDetail's address_components list: a long name, a short name and
 * a list of type strings. It has no setters, so it is read-only after parsing.
 */
package com.brivebex.pojo.venuedetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressComponent {

    @SerializedName("long_name")
    @Expose
    private String long_name;
    @SerializedName("short_name")
    @Expose
    private String short_name;
    @SerializedName("types")
    @Expose
    private ArrayList<String> types;

    public String getLong_name() {
        return long_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public ArrayList<String> getTypes() {
        return types;
    }
}
