/*
 * Gson model of the "result" object of VenueDetailBaseParser, with keys named like the Google
 * Places details response: name, address, phone, website, rating, geometry, photos, types, opening
 * hours and address components. Photo and OpeningHours are nested static classes used only by the
 * fields here. Everything is read-only after parsing, and every field stays null when its key is
 * absent, so callers must check lists and nested objects before using them.
 */
package com.brivebex.pojo.venuedetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetail {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("formatted_address")
    @Expose
    private String formatted_address;
    @SerializedName("formatted_phone_number")
    @Expose
    private String formatted_phone_number;
    @SerializedName("website")
    @Expose
    private String website;
    /**
     * Boxed Double, so it is null when the place has no rating.
     */
    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("geometry")
    @Expose
    private Geometry geometry;
    /**
     * Each Photo keeps only a width and a reference string; turning the reference into an image is
     * left to the caller.
     */
    @SerializedName("photos")
    @Expose
    private List<Photo> photos;
    @SerializedName("types")
    @Expose
    private ArrayList<String> types;
    @SerializedName("opening_hours")
    @Expose
    private OpeningHours opening_hours;
    @SerializedName("address_components")
    @Expose
    private ArrayList<AddressComponent> address_components;

    public String getName() {
        return name;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getFormatted_phone_number() {
        return formatted_phone_number;
    }

    public String getWebsite() {
        return website;
    }

    public Double getRating() {
        return rating;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public OpeningHours getOpening_hours() {
        return opening_hours;
    }

    public ArrayList<AddressComponent> getAddress_components() {
        return address_components;
    }

    public static class Photo {

        @SerializedName("width")
        @Expose
        private Integer width;
        @SerializedName("photo_reference")
        @Expose
        private String photoReference;

        public Integer getWidth() {
            return width;
        }

        public String getPhotoReference() {
            return photoReference;
        }
    }

    /**
     * open_now is a boxed Boolean, so a result without it yields null, and unboxing that null in a
     * condition throws.
     */
    public static class OpeningHours {

        @SerializedName("open_now")
        @Expose
        private Boolean openNow;
        @SerializedName("weekday_text")
        @Expose
        private List<String> weekdayText;

        public Boolean getOpenNow() {
            return openNow;
        }

        public List<String> getWeekdayText() {
            return weekdayText;
        }
    }
}
