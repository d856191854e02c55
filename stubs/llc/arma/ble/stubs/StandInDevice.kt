/*
 * Stand-in for the maker's BLE devices, which can't be had here: the base of the four device
 * types (StandInBeacon, StandInThermometer, StandInHost, StandInAccelerometer). A device keeps the
 * state that the app's writes change and its reads return, advertises it (StandInRadio) and
 * answers the GATT link (StandInGatt) as the app's data layer expects.
 *
 * Advertisement: the name, the TX power level and manufacturer data for company 0x59: type
 * (1 beacon, 2 thermometer, 3 accelerometer, 4 host), battery (%), history table status (1 not
 * empty, 2 empty, else off) and the TX level again.
 *
 * GATT layout: service 180a with the firmware revision 2a26 (the version "major.minor.patch-release"),
 * and the vendor service a77db03a with
 * - 2a07: TX power level, one signed byte (dBm);
 * - a77db6f2, the command channel (write): 03 + u32 history interval, 02 + u32 read interval,
 *   08 + ASCII password, 09 save; the types add their own (04 history switch, 06 host table);
 * - a77db2d8, the read channel (write a request, then read the reply): 03 the history interval,
 *   08 the read interval (4 bytes each), and the paged transfer of a history (or spectrum):
 *   02 gives its size (u16, 00 00 for none), 01 00 00 .. the first packet, 05 each next one
 *   (Transfer below); the types add their own (06 host table).
 * Numbers are little-endian.
 */
package llc.arma.ble.stubs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.SystemClock
import java.util.UUID
import kotlin.math.min

abstract class StandInDevice(
    val mac: String,
    val name: String,
    private val type: Int,
    var battery: Int,
    var rssi: Int,
    var tx: Byte,
) {
    /** The radio sends this device's advertisement into running scans while this is true. */
    @Volatile
    var advertising = true
    var version = "1.4.0-12"
    var password = "000000"
    var historyInterval = 60_000L
    var readInterval = 30_000L

    /** The vendor service's characteristics beyond TX and the command channel, with properties. */
    protected abstract val characteristics: Map<UUID, Int>

    /** What the next read of the read channel returns: the reply to the request written before. */
    private var reply = ByteArray(0)
    protected var transfer: Transfer? = null

    /** The device clock counts seconds since it was switched on, a day ago. */
    private val startMillis = System.currentTimeMillis() - 86_400_000L

    /** The advertised history table status. */
    protected open fun tableStatus(): Int = 0

    /** The stored history as a paged transfer, or null when there is none. */
    protected open fun history(): Transfer? = null

    fun services(): List<BluetoothGattService> = listOf(
        service(VERSION_SERVICE, mapOf(FIRMWARE to READ)),
        service(SERVICE, mapOf(TX to WRITE, COMMAND_CHANNEL to WRITE) + characteristics),
    )

    @Synchronized
    fun read(uuid: UUID): ByteArray = when (uuid) {
        FIRMWARE -> version.toByteArray()
        READ_CHANNEL -> reply
        else -> readOther(uuid)
    }

    @Synchronized
    fun write(uuid: UUID, value: ByteArray) {
        when (uuid) {
            TX -> tx = value[0]
            COMMAND_CHANNEL -> command(value)
            READ_CHANNEL -> reply = request(value)
            else -> writeOther(uuid, value)
        }
    }

    /** What the device notifies on a subscribed characteristic now, if anything. */
    @Synchronized
    open fun notification(uuid: UUID): ByteArray? = null

    /** The link to the app was closed. */
    @Synchronized
    open fun disconnected() {}

    protected open fun readOther(uuid: UUID) = ByteArray(0)

    protected open fun writeOther(uuid: UUID, value: ByteArray) {}

    protected open fun command(value: ByteArray) {
        when (value[0].toInt()) {
            0x03 -> historyInterval = value.u32At(1)
            0x02 -> readInterval = value.u32At(1)
            0x08 -> password = String(value, 1, value.size - 1, Charsets.US_ASCII)
            // 0x09 saves the settings to flash: the stand-in keeps them anyway.
        }
    }

    protected open fun request(value: ByteArray): ByteArray = when (value[0].toInt()) {
        0x03 -> u32(historyInterval)
        0x08 -> u32(readInterval)
        0x02 -> {
            transfer = history()
            transfer?.size() ?: u16(0)
        }
        0x01 -> transfer?.first() ?: ByteArray(0)
        0x05 -> transfer?.next() ?: ByteArray(0)
        else -> ByteArray(0)
    }

    /** A history transfer whose timing header says: one record per interval, the last 5 s ago. */
    protected fun historyTransfer(payload: ByteArray, unit: Int): Transfer {
        val now = (System.currentTimeMillis() - startMillis) / 1000
        return Transfer(payload, unit, historyInterval, now - LAST_RECORD_AGE_S, now)
    }

    @Suppress("DEPRECATION")
    fun scanResult(device: BluetoothDevice): ScanResult {
        val manufacturer = byteArrayOf(0x59, 0x00, type.toByte(), battery.toByte(), tableStatus().toByte(), tx)
        val advertisement = field(0x01, byteArrayOf(0x06)) + field(0x09, name.toByteArray()) +
            field(0x0A, byteArrayOf(tx)) + field(0xFF, manufacturer)
        return ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi, SystemClock.elapsedRealtimeNanos())
    }

    private fun field(type: Int, data: ByteArray) = byteArrayOf((data.size + 1).toByte(), type.toByte()) + data

    private fun service(uuid: UUID, characteristics: Map<UUID, Int>) =
        BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristics.forEach { (uuid, properties) ->
                addCharacteristic(BluetoothGattCharacteristic(uuid, properties, PERMISSIONS).apply {
                    if (properties and NOTIFY != 0) addDescriptor(BluetoothGattDescriptor(CCCD, PERMISSIONS))
                })
            }
        }

    /**
     * One paged transfer on the read channel. The size (reply to 02) counts units (2-byte values,
     * or bytes for the host). Every packet is 00 00 (FA 00 for the first, which carries the timing
     * header: three u32, for a history the interval in ms, the last record's and the current
     * device time in s) and the units still to come after it (u16), then up to 32 payload bytes.
     * A 05 past the end gets an empty packet.
     */
    class Transfer(private val payload: ByteArray, private val unit: Int, vararg timing: Long) {
        private val header = timing.fold(ByteArray(0)) { bytes, value -> bytes + u32(value) }
        private var sent = 0

        fun size() = u16(payload.size / unit)

        fun first(): ByteArray {
            sent = 0
            return packet(byteArrayOf(0xFA.toByte(), 0x00), header)
        }

        fun next(): ByteArray = if (sent < payload.size) packet(byteArrayOf(0x00, 0x00), ByteArray(0)) else u32(0)

        private fun packet(mark: ByteArray, header: ByteArray): ByteArray {
            val body = payload.copyOfRange(sent, min(sent + PACKET_BYTES, payload.size))
            sent += body.size
            return mark + u16((payload.size - sent) / unit) + header + body
        }
    }

    companion object {
        val VERSION_SERVICE: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        val FIRMWARE: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
        val SERVICE: UUID = UUID.fromString("a77db03a-9bc4-11ed-a8fc-0242ac120002")
        val READ_CHANNEL: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")
        val COMMAND_CHANNEL: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
        val TX: UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb")
        val TEMPERATURE: UUID = UUID.fromString("00002a6e-0000-1000-8000-00805f9b34fb")
        val ACCELEROMETER: UUID = UUID.fromString("00002713-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        const val READ = BluetoothGattCharacteristic.PROPERTY_READ
        const val WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE
        const val NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY
        private const val PERMISSIONS =
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE

        /** The last history record was taken this long before a transfer starts. */
        const val LAST_RECORD_AGE_S = 5L
        private const val PACKET_BYTES = 32

        fun u16(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte())

        fun u32(value: Long) = ByteArray(4) { (value shr (8 * it)).toByte() }

        fun ByteArray.u32At(index: Int): Long =
            (0 until 4).fold(0L) { value, i -> value or ((this[index + i].toLong() and 0xFF) shl (8 * i)) }

        /** Signed 16-bit values, two bytes each. */
        fun shorts(values: List<Int>) = values.fold(ByteArray(0)) { bytes, value -> bytes + u16(value) }
    }
}
