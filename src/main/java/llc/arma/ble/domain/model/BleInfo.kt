/*
 * Describes a scanned device and makes it Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor, reached through CREATOR, must keep the
 * same field order, since a Parcel stores no field names. Enums travel as their constant names.
 */
package llc.arma.ble.domain.model

import android.os.Parcel
import android.os.Parcelable

data class BleInfo(
    val name: String,
    val serial: String,
    val batteryLevel: Int,
    val rssi: Int?,
    val type: Type,
    val scanTime: Long,
    val tx: Int,
    val tableStatus: HistoryTableStatus
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        when (parcel.readInt()) {
            // A flag of 0 means rssi was null and no value follows; any other flag reads the
            // value.
            0 -> null
            else -> parcel.readInt()
        },
        Type.valueOf(parcel.readString()!!),
        parcel.readLong(),
        parcel.readInt(),
        HistoryTableStatus.valueOf(parcel.readString()!!)
    ) {}

    enum class Type {
        HOST, BEACON, THERMOMETER, ACCELEROMETER
    }

    enum class HistoryTableStatus {
        DISABLED, EMPTY, NOT_EMPTY
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(serial)
        parcel.writeInt(batteryLevel)
        // Presence flag followed by the value, matching the reading constructor
        if (rssi == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rssi)
        }
        parcel.writeString(type.name)
        parcel.writeLong(scanTime)
        parcel.writeInt(tx)
        parcel.writeString(tableStatus.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BleInfo> {
        override fun createFromParcel(parcel: Parcel): BleInfo = BleInfo(parcel)
        override fun newArray(size: Int): Array<BleInfo?> = arrayOfNulls(size)
    }
}
