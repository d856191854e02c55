/*
 * Reads an accelerometer's stored history from a BLE device as a cold Flow, emitting progress
 * fractions while packets arrive and then a finished list of timestamped points. It connects with
 * ClientBleGatt, reads the accelerometer settings characteristic to learn the view mode and scale,
 * then drives the history characteristic with a write-then-read exchange for each packet. Raw
 * bytes are turned into 2-byte signed samples, and a packet starting with 0xFA anchors the
 * timestamps to the phone clock. Any failure other than cancellation is emitted as
 * UnexpectedResponse, and once connected the GATT client is closed on every exit path.
 */
package llc.arma.ble.data.repository

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import llc.arma.ble.data.repository.extensions.checkPermission
import llc.arma.ble.data.repository.extensions.fromByte
import llc.arma.ble.data.repository.extensions.get2byteShortAt
import llc.arma.ble.data.repository.extensions.get2byteUIntAt
import llc.arma.ble.data.repository.extensions.get4byteUIntAt
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt

@OptIn(ExperimentalUnsignedTypes::class)
@SuppressLint("MissingPermission")
fun getAccelerometerHistory(
    address: String,
    app: Application
): Flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>> {
    return flow {
        // These two stay null until a packet starting with 0xFA is parsed; the point mapping below
        // force-unwraps them, so a transfer that has data but no such packet ends in the catch
        // block.
        var lastMeasureSystemTime: Long? = null
        var measureInterval: Long? = null
        val data = mutableListOf<Float>()
        val packets = mutableListOf<List<UByte>>()

        // The check runs before any connection is made, so this return needs no cleanup.
        if(!app.checkPermission()) {
            emit(Result.failure(BleException.PermissionDenied))
            return@flow
        }
        val scope = CoroutineScope(Dispatchers.Default)
        val gatt = ClientBleGatt.connect(app, address, scope)
        try {
            // A missing service or characteristic throws here and is reported as
            // UnexpectedResponse by the catch block.
            val settings = gatt.discoverServices()
                .findService(serviceUUID)
                ?.findCharacteristic(accelerometerReadUUID)
                ?.let { accelChar ->
                    accelChar.write(DataByteArray.from(4))
                    accelChar.read()
                } ?: throw IllegalStateException()

            // Settings byte 1 selects the scale and byte 0 the view mode; a byte that fromByte
            // does not recognise gives null and so fails the whole read.
            val scale = AccelScale.fromByte(settings.value[1]) ?: throw IllegalStateException()
            val mode = AccelViewMode.fromByte(settings.value[0]) ?: throw IllegalStateException()

            val historyChar = gatt.discoverServices()
                .findService(serviceUUID)
                ?.findCharacteristic(accelerometerHistoryReadUUID)
            if (historyChar == null) {
                emit(Result.failure(BleException.UnexpectedResponse))
                return@flow
            }

            historyChar.write(DataByteArray.from(2))
            var packet = historyChar.read().value
            // A reply of exactly two zero bytes means the device has no history, so an empty
            // finished result is emitted without further requests.
            if (packet.contentEquals(byteArrayOf(0, 0))) {
                emit(Result.success(ProgressState.Finished(emptyList())))
                return@flow
            }

            // The first two bytes of a reply give the size of the next chunk, and the loop below
            // runs until a packet announces zero.
            var remaining = packet.get2byteUIntAt(0)
            // Request 0x01 0x00 0x00 followed by the first two bytes of the reply
            val request = mutableListOf<Byte>(1, 0, 0)
            request.addAll(packet.toList().take(2))
            historyChar.write(DataByteArray(request.toByteArray()))
            packet = historyChar.read().value

            while (remaining != 0) {
                Log.d("dataTable", "next package fata size $remaining")
                val samples: List<UByte>
                // Packets starting with 0xFA carry a 16-byte timing header
                if (packet[0] == 0xFA.toByte()) {
                    // Header fields sit at offsets 4, 8 and 12. The device-time gap is multiplied
                    // by 1000 to get milliseconds, so if bleRealTime is 1000 and
                    // bleLastMeasureTime is 990, the last sample is placed 10000 ms before the
                    // current system time.
                    measureInterval = packet.get4byteUIntAt(4).toLong()
                    val bleLastMeasureTime = packet.get4byteUIntAt(8).toLong()
                    val bleRealTime = packet.get4byteUIntAt(12).toLong()
                    lastMeasureSystemTime = System.currentTimeMillis() - (bleRealTime - bleLastMeasureTime) * 1000
                    Log.d(
                        "dataTable",
                        "bleMeasureInterval $measureInterval bleLastMeasureTime $bleLastMeasureTime bleRealTime $bleRealTime lastMeasureSystemTime $lastMeasureSystemTime data size ${packet.toUByteArray().asList().subList(16, packet.size).size}"
                    )
                    samples = packet.toUByteArray().asList().subList(16, packet.size)
                } else {
                    // Other packets have a 4-byte header; in both layouts bytes 2–3 announce the
                    // next packet's size.
                    samples = packet.toUByteArray().asList().subList(4, packet.size)
                }
                packets.add(packet.toUByteArray().toList())
                val nextSize = packet.get2byteUIntAt(2)
                data.addAll(
                    samples.chunked(2)
                        .map { it.toUByteArray().toByteArray().get2byteShortAt().toFloat() }
                )
                // The announced size of the next packet is added to the count of samples collected
                // so far, so with 100 samples and nextSize 50 the progress is 100/150.
                val total = data.size + nextSize
                emit(Result.success(ProgressState.Progress(0f / total)))
                emit(Result.success(ProgressState.Progress(data.size.toFloat() / total)))

                remaining = nextSize
                historyChar.write(DataByteArray.from(5))
                packet = historyChar.read().value
            }

            // Timestamps count backwards from lastMeasureSystemTime. The last point gets that
            // time, and each earlier point is one measureInterval earlier, so three points with an
            // interval of 1000 get t-2000, t-1000 and t.
            val points: List<Ble.Accelerometer.HistoryPoint> = when (mode) {
                AccelViewMode.ROTATIONS -> data.withIndex().map {
                    Ble.Accelerometer.HistoryPoint.Rotation(
                        lastMeasureSystemTime!! - (data.size - 1 - it.index) * measureInterval!!,
                        it.value.toLong()
                    )
                }
                AccelViewMode.ACCELERATION,
                AccelViewMode.PEAK_ACCELERATION,
                AccelViewMode.RMS -> data.chunked(3).withIndex().map {
                    Ble.Accelerometer.HistoryPoint.Angle(
                        lastMeasureSystemTime!! - (data.size / 3 - 1 - it.index) * measureInterval!!,
                        it.value[0] * scale.k / Short.MAX_VALUE,
                        it.value[1] * scale.k / Short.MAX_VALUE,
                        it.value[2] * scale.k / Short.MAX_VALUE
                    )
                }
                // Each triple is turned into three angles by passing calculateAngle the axis pairs
                // (z, y), (z, x) and (x, y).
                AccelViewMode.ANGLE -> data.chunked(3).withIndex().map {
                    Ble.Accelerometer.HistoryPoint.Angle(
                        lastMeasureSystemTime!! - (data.size / 3 - 1 - it.index) * measureInterval!!,
                        calculateAngle(it.value[2], it.value[1]),
                        calculateAngle(it.value[2], it.value[0]),
                        calculateAngle(it.value[0], it.value[1])
                    )
                }
                // Each single sample becomes one point, scaled the same way as the triples.
                AccelViewMode.VIBRATION -> data.withIndex().map {
                    Ble.Accelerometer.HistoryPoint.Vibration(
                        lastMeasureSystemTime!! - (data.size - 1 - it.index) * measureInterval!!,
                        it.value * scale.k / Short.MAX_VALUE
                    )
                }
            }
            emit(Result.success(ProgressState.Finished(points)))
        } catch (e: Throwable) {
            // Cancellation is rethrown so that a collector stopping the flow is not reported as a
            // device error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            emit(Result.failure(BleException.UnexpectedResponse))
        } finally {
            // This runs after success, after the early returns inside try, and after errors.
            gatt.close()
        }
    }
}
