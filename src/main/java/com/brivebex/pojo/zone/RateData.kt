/*
 * Holds the JSON "rates" array in the data property together with a detail string, and parcels
 * both. Each Rate is written inline through its own writeToParcel and read back through
 * Rate.CREATOR.
 */
package com.brivebex.pojo.zone

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RateData(
    @SerializedName("rates")
    val data: List<Rate>?,
    @SerializedName("detail")
    val detail: String?
) : Parcelable {
    // The list is preceded by a presence flag, then its size, then each rate
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            // This must be the count that writeToParcel wrote, and it also presizes the list.
            val size = parcel.readInt()
            val list = ArrayList<Rate>(size)
            for (i in 0 until size) {
                list.add(Rate.CREATOR.createFromParcel(parcel))
            }
            list
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list writes flag 1 and size 0, so it comes back empty rather than null; two
            // rates write 1, 2, then each rate's fields.
            parcel.writeInt(data.size)
            for (rate in data) {
                rate.writeToParcel(parcel, flags)
            }
        }
        // detail is written last and read last, after every rate.
        parcel.writeString(detail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RateData> {
        override fun createFromParcel(parcel: Parcel): RateData {
            return RateData(parcel)
        }

        override fun newArray(size: Int): Array<RateData?> {
            return arrayOfNulls(size)
        }
    }

}
