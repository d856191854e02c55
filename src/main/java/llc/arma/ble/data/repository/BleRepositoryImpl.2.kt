package llc.arma.ble.data.repository

import java.util.UUID
import kotlin.math.PI
import kotlin.math.atan

/**
 * IDs of the form 0000xxxx-0000-1000-8000-00805f9b34fb are 16-bit Bluetooth SIG assigned numbers
 * on the Bluetooth base UUID; the a77db... IDs are vendor-specific.
 */
private val versionServiceUUIDValue = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")

private val firmwareVersionUUIDValue = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

private val serviceUUIDValue = UUID.fromString("a77db03a-9bc4-11ed-a8fc-0242ac120002")

private val accelerometerReadUUIDValue = UUID.fromString("00002713-0000-1000-8000-00805f9b34fb")

/**
 * The temperature history, accelerometer history and interval read UUIDs below hold this same
 * value, so all four address one characteristic.
 */
private val hostHistoryReadUUIDValue = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

private val temperatureHistoryReadUUIDValue = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

private val accelerometerHistoryReadUUIDValue = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

private val temperatureReadUUIDValue = UUID.fromString("00002a6e-0000-1000-8000-00805f9b34fb")

private val intervalReadUUIDValue = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

/**
 * The save-enabled, password and flash write UUIDs hold this same value.
 */
private val intervalWriteUUIDValue = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

private val saveEnabledWriteUUIDValue = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

private val passwordWriteUUIDValue = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

private val txWriteUUIDValue = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb")

private val flashWriteUUIDValue = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

val versionServiceUUID: UUID
    get() = versionServiceUUIDValue

val firmwareVersionUUID: UUID
    get() = firmwareVersionUUIDValue

val serviceUUID: UUID
    get() = serviceUUIDValue

val accelerometerReadUUID: UUID
    get() = accelerometerReadUUIDValue

val hostHistoryReadUUID: UUID
    get() = hostHistoryReadUUIDValue

val temperatureHistoryReadUUID: UUID
    get() = temperatureHistoryReadUUIDValue

val accelerometerHistoryReadUUID: UUID
    get() = accelerometerHistoryReadUUIDValue

val temperatureReadUUID: UUID
    get() = temperatureReadUUIDValue

val intervalReadUUID: UUID
    get() = intervalReadUUIDValue

val intervalWriteUUID: UUID
    get() = intervalWriteUUIDValue

val saveEnabledWriteUUID: UUID
    get() = saveEnabledWriteUUIDValue

val passwordWriteUUID: UUID
    get() = passwordWriteUUIDValue

val txWriteUUID: UUID
    get() = txWriteUUIDValue

val flashWriteUUID: UUID
    get() = flashWriteUUIDValue

// Angle of the vector (first, second) in degrees, in the range -180..180.
fun calculateAngle(first: Float, second: Float): Float {
    // Each branch gives radians in -PI..PI, and multiplying by 180/PI gives degrees, e.g. (1, 1)
    // gives 45.
    return 180 * (if (first == 0f && second == 0F) {
        // At the origin this is atan(0), so the result is 0 degrees.
        atan(second.div(0.0001f))
    } else if (first > 0) {
        atan(second.div(first))
    } else if (first < 0F && second >= 0F) {
        // atan alone stays within -90..90 degrees, so PI moves the left half-plane up: (-1, 1)
        // gives 135 and (-1, 0) gives 180.
        atan(second.div(first)) + PI.toFloat()
    } else if (first < 0F && second < 0F) {
        // (-1, -1) gives atan(1) - PI, which is -135 degrees.
        atan(second.div(first)) - PI.toFloat()
    } else if (first == 0F && second > 0F) {
        (PI / 2).toFloat()
    } else if (first == 0F && second < 0F) {
        (PI / -2).toFloat()
    } else {
        // Reached only when an input is NaN, and it returns 0 then.
        0f
    }) / PI.toFloat()

}
