/*
 * Decodes little-endian integers and a temperature from byte arrays, and encodes a UInt as four
 * big-endian bytes; each function is independent.
 */
package llc.arma.ble.data.repository.extensions

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun ByteArray.get2byteShortAt(): Int {
    // Always reads bytes 0 and 1 as a signed short and ignores the rest; an array shorter than two
    // bytes throws.
    return ByteBuffer.wrap(this)
        .order(ByteOrder.LITTLE_ENDIAN)
        .asShortBuffer()
        .let {
            val shorts = ShortArray(1)
            it.get(shorts)
            shorts.first()
        }
        .toInt()
}

fun ByteArray.get4byteUIntAt(idx: Int): Int {
    // The byte at idx is least significant, and "and 0xFF" stops sign extension; totals above
    // Int.MAX_VALUE come out negative.
    return ((this[idx + 3].toInt() and 0xFF) shl 24) or
        ((this[idx + 2].toInt() and 0xFF) shl 16) or
        ((this[idx + 1].toInt() and 0xFF) shl 8) or
        (this[idx].toInt() and 0xFF)
}

fun ByteArray.get2byteUIntAt(idx: Int): Int {
    return ((this[idx + 1].toInt() and 0xFF) shl 8) or
        (this[idx].toInt() and 0xFF)
}

fun UInt.to4ByteArrayInBigEndian(): ByteArray {
    // Shifts by 24, 16, 8 and 0, and toByte keeps the low eight bits, so 0x01020304u gives 1, 2,
    // 3, 4.
    return (3 downTo 0).map { i -> (this shr (i * Byte.SIZE_BITS)).toByte() }.toByteArray()
}

// Two-byte little-endian reading in hundredths of a degree, two's complement for negatives.
@OptIn(ExperimentalUnsignedTypes::class)
fun UByteArray.toTemperature(): Float {
    val temp: UShort = (this[0].toUInt() + 256u * this[1].toUInt()).toUShort()
    // For example, bytes 0x18, 0xFC give 64536; its inverse is 999, plus one is 1000, so the
    // result is -10.0.
    val finalTemp = if (temp > Short.MAX_VALUE.toUShort())
        -((temp.inv().toUInt() + 1u).toFloat())
    else
        temp.toFloat()

    return finalTemp / 100
}
