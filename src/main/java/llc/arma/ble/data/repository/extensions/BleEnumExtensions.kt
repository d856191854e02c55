/*
 * Converts domain enums to and from the single-byte codes exchanged with the device. Each sendData
 * getter is an exhaustive when over its enum. Each fromByte builds a reverse map from those codes
 * on every call and returns null for a byte with no matching entry.
 */
package llc.arma.ble.data.repository.extensions

import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * The reverse map is keyed by the sendData bytes, so fromByte(3) gives PLUS_3 and fromByte(5)
 * gives null.
 */
internal fun Ble.BleState.TX.Companion.fromByte(value: Byte) = Ble.BleState.TX.entries.associateBy { it.sendData }[value]
/**
 * The byte is the signed number in the entry name, stored in two's complement, so MINUS_40 goes
 * out as 0xD8.
 */
internal val Ble.BleState.TX.sendData: Byte
    get() = when (this) {
        Ble.BleState.TX.MINUS_40 -> (-40).toByte()
        Ble.BleState.TX.MINUS_20 -> (-20).toByte()
        Ble.BleState.TX.MINUS_16 -> (-16).toByte()
        Ble.BleState.TX.MINUS_12 -> (-12).toByte()
        Ble.BleState.TX.MINUS_8 -> (-8).toByte()
        Ble.BleState.TX.MINUS_4 -> (-4).toByte()
        Ble.BleState.TX.ZERO -> 0.toByte()
        Ble.BleState.TX.PLUS_3 -> 3.toByte()
        Ble.BleState.TX.PLUS_4 -> 4.toByte()
    }

/**
 * These codes are positions 0 to 9 in the listed order, not the frequency itself, so F_1620 maps
 * to 8 and F_1344 maps to 9.
 */
internal val FftFrequency.sendData: Byte
    get() = when (this) {
        FftFrequency.OFF -> 0
        FftFrequency.F_1 -> 1
        FftFrequency.F_10 -> 2
        FftFrequency.F_25 -> 3
        FftFrequency.F_50 -> 4
        FftFrequency.F_100 -> 5
        FftFrequency.F_200 -> 6
        FftFrequency.F_400 -> 7
        FftFrequency.F_1620 -> 8
        FftFrequency.F_1344 -> 9
    }.toByte()

internal val FftAxis.sendData: Byte
    get() = when (this) {
        FftAxis.AUTO -> 0
        FftAxis.X -> 1
        FftAxis.Y -> 2
        FftAxis.Z -> 3
    }.toByte()

internal val FftViewMode.sendData: Byte
    get() = when (this) {
        FftViewMode.SPECTRE -> 0
        FftViewMode.X -> 1
        FftViewMode.Y -> 2
        FftViewMode.Z -> 3
    }.toByte()

/**
 * For example, fromByte(4) gives ANGLE, and any byte outside 0 to 5 gives null.
 */
internal fun AccelViewMode.Companion.fromByte(value: Byte) = AccelViewMode.entries.associateBy { it.sendData }[value]
internal val AccelViewMode.sendData: Byte
    get() = when (this) {
        AccelViewMode.ACCELERATION -> 0
        AccelViewMode.PEAK_ACCELERATION -> 1
        AccelViewMode.RMS -> 2
        AccelViewMode.VIBRATION -> 3
        AccelViewMode.ANGLE -> 4
        AccelViewMode.ROTATIONS -> 5
    }.toByte()

internal fun AccelScale.Companion.fromByte(value: Byte) = AccelScale.entries.associateBy { it.sendData }[value]
/**
 * The scale entries map to 0 to 3 in ascending order, so S_16 is sent as 3.
 */
internal val AccelScale.sendData: Byte
    get() = when (this) {
        AccelScale.S_2 -> 0
        AccelScale.S_4 -> 1
        AccelScale.S_8 -> 2
        AccelScale.S_16 -> 3
    }.toByte()
