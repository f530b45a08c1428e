/*
 * Models a places search reply for Gson. A base object holds the status, a list of results and a
 * next-page token. Each result nests geometry, location and photo data. Each result is also a map
 * cluster item: it turns its string coordinates into a LatLng and uses its name as both title and
 * snippet. Every nested type is an inner class, so each instance is tied to an enclosing
 * PlacesModel.
 */
package com.brivebex.pojo

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem
import java.io.Serializable
import timber.log.Timber

class PlacesModel : Serializable {

    inner class PlacesBaseModel : Serializable {

        @SerializedName("status")
        var status: String? = null
        @SerializedName("results")
        var placesInfo: MutableList<PlacesInfo> = mutableListOf()
        @SerializedName("next_page_token")
        var next_page_token: String = ""

    }

    inner class PlacesInfo : Serializable ,ClusterItem{
        @SerializedName("avg_rate")
        var avgRate: Double? = null

        @Expose
        @SerializedName("distance")
        var distance: String? = null

        @JvmField
        @SerializedName("geometry")
        var geometry: Geometry? = null

        @Expose
        @SerializedName("image")
        var image: String? = null

        @SerializedName("isFavorite")
        var isFavourite: Boolean = false

        @SerializedName("is_premium")
        var isPremium: Int? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("photos")
        val photos: List<Photo>? = null

        @JvmField
        @SerializedName("place_id")
        var placeId: String? = null

        @SerializedName("rating")
        var rating: Float? = null

        @Expose
        @SerializedName("types")
        var types: ArrayList<String>? = null

        @SerializedName("vicinity")
        var vicinity: String? = null

        // Latitude and longitude are parsed independently; each falls back to 0.0 when missing or invalid
        override fun getPosition(): LatLng {
            val latitude = try {
                geometry?.locationInfo?.lat?.toDouble() ?: 0.0
            } catch (e: Exception) {
                Timber.e(e)
                0.0
            }
            val longitude = try {
                geometry?.locationInfo?.lng?.toDouble() ?: 0.0
            } catch (e: Exception) {
                Timber.e(e)
                0.0
            }
            // A result with no usable coordinates is placed at LatLng(0.0, 0.0) instead of
            // failing.
            return LatLng(latitude, longitude)
        }

        override fun getTitle(): String {
            // Throws NullPointerException when name is null, and getSnippet below does the same.
            return name!!
        }

        override fun getSnippet(): String {
            return name!!
        }
    }

    inner class Geometry : Serializable {
        @JvmField
        @SerializedName("location")
        var locationInfo: LocationInfo? = null
    }

    inner class LocationInfo : Serializable {
        /**
         * Coordinates stay strings here and become doubles only in getPosition.
         */
        @JvmField
        @SerializedName("lat")
        var lat: String? = null
        @JvmField
        @SerializedName("lng")
        var lng: String? = null
    }

    inner class Photo : Serializable {
        @SerializedName("height")
        var height: Int? = null
        @SerializedName("html_attributions")
        var htmlAttributions: List<String>? = null
        @SerializedName("photo_reference")
        var photoReference: String? = null
        @SerializedName("width")
        var width: Int? = null
    }

}
