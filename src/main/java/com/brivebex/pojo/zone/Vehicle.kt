/*
 * Vehicle plate, state and country, parsed from JSON by Gson and parcelable so it can travel
 * between Android components.
 */
package com.brivebex.pojo.zone

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Vehicle(
    @SerializedName("vehicle_plate") val vehiclePlate: String?,
    @SerializedName("vehicle_state") val vehicleState: String?,
    @SerializedName("vehicle_country") val vehicleCountry: String?,
) : Parcelable {

    companion object {
        /**
         * Static CREATOR field that Parcelable unmarshalling requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = Creator()
    }

    class Creator : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // Reads the three strings back in the order writeToParcel wrote them (plate, state,
            // country); any mismatch would shift values between fields.
            return Vehicle(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehiclePlate)
        parcel.writeString(vehicleState)
        parcel.writeString(vehicleCountry)
    }

    override fun describeContents(): Int {
        return 0
    }

}
