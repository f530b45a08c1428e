package com.brivebex.pojo.geolocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivebex.pojo.venuedetail.Geometry;

import java.io.Serializable;

/**
 * Gson target for a JSON object whose location key holds a Geometry.Location; the Expose mark
 * matters only when Gson is built to require it.
 */
public class GeoLocationBaseParser implements Serializable {
  @Expose
  @SerializedName("location")
  private Geometry.Location location;


  public Geometry.Location getLocation() {
    return location;
  }

  public void setLocation(Geometry.Location location) {
    this.location = location;
  }

}
