/*
 * Builds BleInfo from a Nordic scan result by reading fixed positions in the manufacturer-specific
 * advertising data: byte 0 for device type, byte 1 for battery level, plus the table-status byte.
 * Any missing scan data falls back to a default instead of throwing.
 */
package llc.arma.ble.data.repository.extensions

import llc.arma.ble.domain.model.BleInfo
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

// Byte 2 of the manufacturer data (id 0x59) holds the history table state.
internal val BleScanResult.historyTableStatus: BleInfo.HistoryTableStatus
    get() {
        val byte = this.data?.scanRecord?.manufacturerSpecificData?.get(0x59)?.getByte(2)
        // A null byte, or any value other than 1 or 2, gives DISABLED.
        return when (byte?.toInt()) {
            1 -> BleInfo.HistoryTableStatus.NOT_EMPTY
            2 -> BleInfo.HistoryTableStatus.EMPTY
            else -> BleInfo.HistoryTableStatus.DISABLED
        }
    }

/**
 * Missing fields become defaults: an empty name, battery 0 and tx 0, while rssi may stay null.
 * scanTime turns nanoseconds into milliseconds, so 5,000,000,000 ns becomes 5000.
 */
internal val BleScanResult.info: BleInfo
    get() = BleInfo(
        name = this.device.name ?: "",
        serial = this.device.address,
        batteryLevel = this.batteryLevel ?: 0,
        rssi = this.data?.rssi,
        type = this.type,
        scanTime = this.data?.timestampNanos?.div(1000000) ?: 0,
        tx = this.data?.scanRecord?.txPowerLevel ?: 0,
        tableStatus = this.historyTableStatus
    )

internal val BleScanResult.batteryLevel: Int?
    get() {
        val byte = this.data?.scanRecord?.manufacturerSpecificData?.get(0x59)?.getByte(1)
        // The byte is read as unsigned so values above 127 are not negative; 0xE4 gives 228 rather
        // than -28.
        val unsignedByte = byte?.toUByte()?.toInt()
        if (this.data?.scanRecord?.deviceName?.contains("N00051023") == true) {
            println(unsignedByte)
            println(this.data?.scanRecord?.manufacturerSpecificData?.get(0x59))
        }
        return unsignedByte
    }

internal val BleScanResult.type: BleInfo.Type
    get() {
        val byte = this.data?.scanRecord?.manufacturerSpecificData?.get(0x59)?.getByte(0)
        val unsignedByte = byte?.toUByte()?.toInt()
        // Any code other than 1, 2 or 4, including missing data, is treated as ACCELEROMETER.
        return when (unsignedByte) {
            1 -> BleInfo.Type.BEACON
            2 -> BleInfo.Type.THERMOMETER
            4 -> BleInfo.Type.HOST
            else -> BleInfo.Type.ACCELEROMETER
        }
    }
