/*
 * Builds the request map for a place notification from the place's name, id and vicinity and an
 * image URL. A null place gives null values for its three keys.
 */
package com.brivebex.adapter

import com.brivebex.pojo.PlacesModel

class PlaceNotificationMap(
    private val placesInfo: PlacesModel.PlacesInfo?,
    private val imageUrl: String?
) : HashMap<String, String?>() {
    init {
        put("google_place_title", placesInfo?.name)
        put("image", imageUrl)
        put("google_place_id", placesInfo?.placeId)
        put("address", placesInfo?.vicinity)
    }
}
