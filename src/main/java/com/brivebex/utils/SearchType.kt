package com.brivebex.utils

/**
 * Which search box a place prediction came from.
 */
enum class SearchType {
    LOCATION_SEARCH, CITY_STATE_ZIP_SEARCH
}
