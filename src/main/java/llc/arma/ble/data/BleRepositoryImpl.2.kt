package llc.arma.ble.data

import java.util.UUID
import kotlin.math.PI
import kotlin.math.atan

val serviceUUID: UUID = UUID.fromString("a77db03a-9bc4-11ed-a8fc-0242ac120002")

val accelerometerReadUUID: UUID = UUID.fromString("00002713-0000-1000-8000-00805f9b34fb")
val temperatureHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")
val accelerometerHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val temperatureReadUUID: UUID = UUID.fromString("00002a6e-0000-1000-8000-00805f9b34fb")
val intervalReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val intervalWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
val saveEnabledWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
val passwordWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
val txWriteUUID: UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb")
val flashWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

// Angle of the vector (first, second) in degrees, in the range (-180, 180]
fun calculateAngle(first: Float, second: Float): Float{
    var newX = first
    var ret = 0F

    // The origin is moved onto the positive x axis, so (0, 0) gives 0 degrees.
    if((newX == 0F) && (second == 0F)) {
        newX = 0.0001F
    }
    if(newX > 0F) {
        ret = atan(second / newX)
    }
    else if((newX < 0F) && (second >= 0F)){
        // In the second quadrant atan lands in (-90, 0] degrees, so half a turn is added: (-1, 1)
        // gives -45 + 180 = 135.
        ret = atan(second / newX) + PI.toFloat()
    }
    else if((newX < 0F) && (second < 0F)){
        // In the third quadrant, (-1, -1) gives 45 - 180 = -135.
        ret = atan(second / newX) - PI.toFloat()
    }
    else if((newX == 0F) && (second > 0F)){
        ret = (PI / 2).toFloat()
    }
    else if ((newX == 0F) && (second < 0F)){
        ret = -(PI / 2).toFloat()
    }
    // Radians to degrees, e.g. PI/2 becomes 90.
    return ret * 180F / PI.toFloat()
}
