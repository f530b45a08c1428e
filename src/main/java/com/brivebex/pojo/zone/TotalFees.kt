/*
 * Fee amount with its currency code, parsed from JSON by Gson and passable between Android
 * components as a Parcelable.
 */
package com.brivebex.pojo.zone

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TotalFees(
    @SerializedName("amount") val amount: String?,
    @SerializedName("currency_code") val currencyCode: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TotalFees> = Creator()
    }

    class Creator : Parcelable.Creator<TotalFees> {
        override fun createFromParcel(parcel: Parcel): TotalFees {
            // Reads fields in the order writeToParcel wrote them, amount then currency code;
            // swapping the order would swap the values.
            return TotalFees(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<TotalFees?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(currencyCode)
    }

    override fun describeContents(): Int {
        return 0
    }

}
