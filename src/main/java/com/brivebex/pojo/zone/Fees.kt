/*
 * Holds the fee breakdown of a parking quote, read from JSON by Gson under snake_case keys, and
 * passes it between Android components as a Parcelable made of four nullable strings.
 */
package com.brivebex.pojo.zone

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Fees(
    @SerializedName("parking_fee")
    val parkingFee: String?,
    @SerializedName("convenience_fee")
    val convenienceFee: String?,
    @SerializedName("tax")
    val tax: String?,
    @SerializedName("currency_code")
    val currencyCode: String?
) : Parcelable {

    /**
     * Writes the four strings in a fixed order that createFromParcel reads back; reordering either
     * side would swap the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel)
        {
            writeString(parkingFee)
            writeString(convenienceFee)
            writeString(tax)
            writeString(currencyCode)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static field Android looks up to rebuild Fees from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Fees> {
        override fun createFromParcel(parcel: Parcel): Fees {
            return Fees(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Fees?> {
            return arrayOfNulls(size)
        }
    }
}
