/*
 * Holds one rate entry that Gson reads from the keys increment, total_fees and fees, and makes it
 * Parcelable so it can travel through Android parcels. The Parcel constructor must read the fields
 * in the same order writeToParcel writes them: increment, then totalFees, then fees, each behind
 * its own flag. TotalFees and Fees write and read their own fields inline through their own
 * CREATOR objects.
 */
package com.brivebex.pojo.zone

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Rate(
    @SerializedName("increment")
    val increment: Int?,
    @SerializedName("total_fees")
    val totalFees: TotalFees?,
    @SerializedName("fees")
    val fees: Fees?
) : Parcelable {
    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else TotalFees.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Fees.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * Nested objects carry no length, so a flag or field read out of order shifts every later read
     * in the stream.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (increment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(increment)
        }
        if (totalFees == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            totalFees.writeToParcel(parcel, flags)
        }
        if (fees == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fees.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * RateData calls this CREATOR for each element, and newArray returns a null-filled array for
     * the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<Rate> {
        override fun createFromParcel(parcel: Parcel): Rate {
            return Rate(parcel)
        }

        override fun newArray(size: Int): Array<Rate?> {
            return arrayOfNulls(size)
        }
    }

}
