/*
 * Amenity categories, each tied to a fixed integer code from 1 to 4.
 */
package com.brivebex.utils

enum class Amenities(val value: Int) {
    ENTRANCE(1),
    BATHROOM(2),
    PARKING(3),
    INTERIOR(4)
}
