/*
 * Country and state names with their codes; @Parcelize generates the Parcelable implementation so
 * it can travel in a Bundle.
 */
package com.brivebex.pojo.zone

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CountryState(
    var countryName: String?,
    var countryCode: String?,
    var stateName: String?,
    var stateCode: String?
) : Parcelable
