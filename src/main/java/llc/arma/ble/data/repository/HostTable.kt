package llc.arma.ble.data.repository

import android.annotation.SuppressLint
import android.app.Application
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import llc.arma.ble.data.repository.extensions.checkPermission
import llc.arma.ble.data.repository.extensions.get2byteUIntAt
import llc.arma.ble.data.repository.extensions.get4byteUIntAt
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt

/*
 * Host helpers: the host's BLE table and its history, on the same service (serviceUUID) and
 * characteristics as the other devices' readers.
 *
 * - Read commands go to the read characteristic a77db2d8 (hostHistoryReadUUID, the same one the
 *   temperature and accelerometer histories and the interval reads use): write the command, then
 *   read the reply.
 * - Write commands go to the command characteristic a77db6f2 (the interval, save, password and
 *   flash commands' characteristic), followed by the flash command 0x09 as every settings write.
 * - A serial is the device's MAC address "AA:BB:CC:DD:EE:FF"; on the wire it is 6 bytes in the
 *   order written, so "AA:BB:CC:DD:EE:FF" is AA BB CC DD EE FF. Read back, it is upper-case hex.
 * - Multi-byte numbers are little-endian, as in the other histories.
 */

/** Reads the table (0x06 on the read characteristic) and writes it (0x06 on the command one). */
private const val HOST_TABLE_COMMAND: Byte = 0x06

/** Bytes per serial on the wire. */
private const val MAC_SIZE = 6

/** Packets that start with this byte carry the 16-byte timing header, as in the other histories. */
private const val TIMING_HEADER_MARK: Byte = 0xFA.toByte()

private val hostReadUUID: UUID
    get() = hostHistoryReadUUID

private val hostCommandUUID: UUID
    get() = flashWriteUUID

/**
 * Reads the serials stored in the host's BLE table.
 *
 * Protocol, on the read characteristic a77db2d8:
 * - write `06`;
 * - read `n, serial 1 (6 bytes), ..., serial n (6 bytes)`: n is an unsigned byte (0..255), so the
 *   reply is exactly 1 + 6 n bytes. An empty table is the single byte `00`.
 *
 * Any other reply length, a missing service or characteristic, or a GATT error gives
 * UnexpectedResponse; missing Bluetooth permissions give PermissionDenied before connecting.
 */
@SuppressLint("MissingPermission")
suspend fun String.readHostBleTable(app: Application): Result<List<String>, BleException> {
    if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
    val gatt = ClientBleGatt.connect(app, this, CoroutineScope(Dispatchers.Default))
    try {
        val characteristic = gatt.discoverServices().findService(serviceUUID)
            ?.findCharacteristic(hostReadUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        characteristic.write(DataByteArray.from(HOST_TABLE_COMMAND))
        val reply = characteristic.read().value
        val count = reply.firstOrNull()?.toUByte()?.toInt()
            ?: return Result.failure(BleException.UnexpectedResponse)
        if (reply.size != 1 + count * MAC_SIZE) return Result.failure(BleException.UnexpectedResponse)
        return Result.success((0 until count).map { reply.macAt(1 + it * MAC_SIZE) })
    } catch (err: Throwable) {
        err.printStackTrace()
        return Result.failure(BleException.UnexpectedResponse)
    } finally {
        gatt.close()
    }
}

/**
 * Replaces the host's BLE table with the given serials, in this order, and returns how many were
 * written.
 *
 * Protocol, on the command characteristic a77db6f2:
 * - write `06, n, serial 1 (6 bytes), ..., serial n (6 bytes)` (2 + 6 n bytes; n = 0 clears the
 *   table);
 * - write `09` to persist it, as every settings write does.
 *
 * A serial that is not six ':'-separated hex pairs, or more than 255 serials, fails with
 * UnexpectedResponse before connecting.
 */
@SuppressLint("MissingPermission")
suspend fun String.editBleHostTable(ble: List<String>, app: Application): Result<Int, BleException> {
    if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
    if (ble.size > 255) return Result.failure(BleException.UnexpectedResponse)
    val serials = ble.map { it.macToBytes() ?: return Result.failure(BleException.UnexpectedResponse) }
    val gatt = ClientBleGatt.connect(app, this, CoroutineScope(Dispatchers.Default))
    try {
        val characteristic = gatt.discoverServices().findService(serviceUUID)
            ?.findCharacteristic(hostCommandUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        val request = ByteArray(2 + serials.size * MAC_SIZE)
        request[0] = HOST_TABLE_COMMAND
        request[1] = serials.size.toByte()
        serials.forEachIndexed { index, bytes -> bytes.copyInto(request, 2 + index * MAC_SIZE) }
        characteristic.write(DataByteArray(request))
        characteristic.write(DataByteArray.from(0x09))
        return Result.success(serials.size)
    } catch (err: Throwable) {
        err.printStackTrace()
        return Result.failure(BleException.UnexpectedResponse)
    } finally {
        gatt.close()
    }
}

/**
 * Reads the host's history: each record says which table devices the host saw at that time, and
 * whether the record is marked (hit).
 *
 * Protocol, on the read characteristic a77db2d8, the same transfer as the temperature and
 * accelerometer histories:
 * 1. write `02`, read the sync block: `00 00` means no history (Finished with an empty list);
 *    otherwise its first two bytes are the total payload size in bytes (u16).
 * 2. write `01 00 00` followed by the first two bytes of the sync block, read the first packet.
 * 3. every packet: byte 0 is `FA` for a packet with the timing header, else `00`; byte 1 is `00`;
 *    bytes 2-3 are the payload bytes still to come after this packet (u16). A timing packet then
 *    has the record interval in ms at bytes 4-7, the time of the last record at bytes 8-11 and the
 *    device's current time at bytes 12-15 (both in device seconds, u32), payload from byte 16;
 *    any other packet has its payload from byte 4. While bytes 2-3 are not zero, write `05` and
 *    read the next packet; the packet that reports zero is the last (no `05` after it).
 * 4. The payloads joined are the records, oldest first, each `flags, n, serial 1 (6 bytes), ...,
 *    serial n (6 bytes)`: bit 0 of flags is hit; n is an unsigned byte.
 *
 * The last record is dated now - (current time - last record time) seconds, and each earlier one
 * one interval before the next. At least one timing packet is required. Progress is the payload
 * received over received plus still to come. A payload that ends inside a record, a packet
 * shorter than its header (an index out of range), or a GATT error gives UnexpectedResponse.
 */
@SuppressLint("MissingPermission")
fun String.readHostHistory(app: Application): Flow<Result<ProgressState<List<Ble.Host.HistoryPoint>>, BleException>> = flow {
    if (!app.checkPermission()) {
        emit(Result.failure(BleException.PermissionDenied))
        return@flow
    }
    val gatt = ClientBleGatt.connect(app, this@readHostHistory, CoroutineScope(Dispatchers.Default))
    try {
        val characteristic = gatt.discoverServices().findService(serviceUUID)
            ?.findCharacteristic(hostReadUUID)
            ?: throw IllegalStateException("no host history characteristic")

        characteristic.write(DataByteArray.from(0x02))
        val sync = characteristic.read().value
        if (sync.get2byteUIntAt(0) == 0) {
            emit(Result.success(ProgressState.Finished(emptyList())))
            return@flow
        }
        characteristic.write(DataByteArray(byteArrayOf(0x01, 0x00, 0x00, sync[0], sync[1])))
        var packet = characteristic.read().value

        val payload = mutableListOf<Byte>()
        var interval: Long? = null
        var lastRecordTime: Long? = null
        while (true) {
            val body = if (packet[0] == TIMING_HEADER_MARK) {
                interval = packet.get4byteUIntAt(4).toLong() and 0xFFFFFFFFL
                val lastRecord = packet.get4byteUIntAt(8).toLong() and 0xFFFFFFFFL
                val deviceNow = packet.get4byteUIntAt(12).toLong() and 0xFFFFFFFFL
                lastRecordTime = System.currentTimeMillis() - (deviceNow - lastRecord) * 1000
                packet.copyOfRange(16, packet.size)
            } else {
                packet.copyOfRange(4, packet.size)
            }
            payload.addAll(body.toList())
            val remaining = packet.get2byteUIntAt(2)
            emit(Result.success(ProgressState.Progress(payload.size.toFloat() / (payload.size + remaining))))
            if (remaining == 0) break
            characteristic.write(DataByteArray.from(0x05))
            packet = characteristic.read().value
        }

        val bytes = payload.toByteArray()
        val records = mutableListOf<Pair<Boolean, List<String>>>()
        var position = 0
        while (position < bytes.size) {
            val hit = (bytes[position].toInt() and 0x01) != 0
            val count = bytes[position + 1].toInt() and 0xFF
            position += 2
            records.add(hit to (0 until count).map { bytes.macAt(position + it * MAC_SIZE) })
            position += count * MAC_SIZE
        }

        val last = lastRecordTime ?: throw IllegalStateException("no timing packet")
        val step = interval ?: throw IllegalStateException("no timing packet")
        val points = records.mapIndexed { index, (hit, serials) ->
            Ble.Host.HistoryPoint(
                date = last - (records.size - 1 - index) * step,
                hit = hit,
                value = serials
            )
        }
        emit(Result.success(ProgressState.Finished(points)))
    } catch (err: Throwable) {
        err.printStackTrace()
        emit(Result.failure(BleException.UnexpectedResponse))
    } finally {
        gatt.close()
    }
}

/** The 6 bytes at index as "AA:BB:CC:DD:EE:FF". */
private fun ByteArray.macAt(index: Int): String =
    (index until index + MAC_SIZE).joinToString(":") { "%02X".format(this[it].toInt() and 0xFF) }

/** "AA:BB:CC:DD:EE:FF" (either case) as 6 bytes in that order, or null if it is not a MAC. */
private fun String.macToBytes(): ByteArray? {
    val parts = split(':')
    if (parts.size != MAC_SIZE || parts.any { it.length != 2 }) return null
    return ByteArray(MAC_SIZE) { parts[it].toIntOrNull(16)?.toByte() ?: return null }
}
