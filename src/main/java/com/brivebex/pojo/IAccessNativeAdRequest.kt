/*
 * Holds ad search parameters; page and pageLimit stay null unless given.
 */
package com.brivebex.pojo

data class IAccessNativeAdRequest (
        var keyword: String?,
        var latitude: String?,
        var longitude: String?,
        var categoryId: String?,
        var page:Int?=null,
        var pageLimit:Int?=null
)
