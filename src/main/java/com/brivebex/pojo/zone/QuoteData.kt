/*
 * Gson model of a parking quote: identifiers, timing strings, zone and account, with nested Fees,
 * TotalFees and ZoneData objects. All fields are nullable, so missing JSON keys become null.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class QuoteData(
    @SerializedName("account_id")
    val accountId: String?,
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("expires")
    val expires: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("zone_id")
    val zoneId: String?,
    @SerializedName("fees")
    val fees: Fees?,
    @SerializedName("total_fees")
    val totalFees: TotalFees?,
    @SerializedName("zone_data")
    val zoneData: ZoneData?
)
