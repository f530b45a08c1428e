/*
 * Describes one session as Gson reads it from snake_case keys, and makes it Parcelable. Strings go
 * out with writeString, which carries null by itself, while zoneNumber, the two Booleans and
 * vehicle each get a 0/1 presence flag first. The constructor reads all twelve fields in exactly
 * the order writeToParcel writes them, so adding or moving a field needs the same change in both
 * places.
 */
package com.brivebex.pojo.zone

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("reference_id")
    val referenceId: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("session_type")
    val sessionType: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("zone_number")
    val zoneNumber: Long?,
    @SerializedName("zone_id")
    val zoneId: String?,
    @SerializedName("allows_extensions")
    val allowsExtensions: Boolean?,
    @SerializedName("allows_stops")
    val allowsStops: Boolean?,
    @SerializedName("vehicle")
    val vehicle: Vehicle?,
    @SerializedName("space_number")
    val spaceNumber: String?
) : Parcelable {
    // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else Vehicle.CREATOR.createFromParcel(parcel),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(referenceId)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(sessionType)
        parcel.writeString(status)
        // zoneNumber is a Long, so after the int flag the value goes out with writeLong and the
        // constructor reads it back with readLong.
        if (zoneNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(zoneNumber)
        }
        parcel.writeString(zoneId)
        if (allowsExtensions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present Boolean takes two ints, the flag and then 1 for true or 0 for false; for
            // example, false writes 1, 0 and reads back as false because 0 != 0 is false.
            parcel.writeInt(if (allowsExtensions) 1 else 0)
        }
        if (allowsStops == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowsStops) 1 else 0)
        }
        if (vehicle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Vehicle writes its fields inline and Vehicle.CREATOR reads them back, so spaceNumber
            // follows them in the stream.
            vehicle.writeToParcel(parcel, flags)
        }
        parcel.writeString(spaceNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Session> {
        override fun createFromParcel(parcel: Parcel): Session {
            return Session(parcel)
        }

        override fun newArray(size: Int): Array<Session?> {
            return arrayOfNulls(size)
        }
    }

}
