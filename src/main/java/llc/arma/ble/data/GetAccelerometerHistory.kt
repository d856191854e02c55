/*
 * Downloads the accelerometer's stored history over BLE as a flow that emits progress fractions
 * and then one final list of points. It checks permission, connects, and reads the current scale
 * and view mode from the control characteristic. It then pages through the history characteristic:
 * a sync request, a start command, then repeated continue requests until the device reports zero
 * remaining. Raw 16-bit samples are collected into one list and finally mapped into timestamped
 * points whose shape depends on the mode.
 */
package llc.arma.ble.data

import android.app.Application
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import llc.arma.ble.data.extensions.checkPermission
import llc.arma.ble.data.extensions.fromByte
import llc.arma.ble.data.extensions.get2byteShortAt
import llc.arma.ble.data.extensions.get2byteUIntAt
import llc.arma.ble.data.extensions.get4byteUIntAt
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

/**
 * The opt-in covers the asUByteArray and toUByteArray conversions used when splitting packets.
 */
@OptIn(ExperimentalUnsignedTypes::class)
fun getAccelerometerHistory(
    address: String,
    app: Application
): Flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>> = flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>> {
    // Without permission the flow emits a failure and ends before any connection is opened.
    if (app.checkPermission().not()) {
        emit(Result.failure(BleException.PermissionDenied))
        return@flow
    }
    // The connection opened here is closed in the finally block, whichever path the flow leaves
    // by.
    val client = ClientBleGatt.connect(app, address, CoroutineScope(Dispatchers.Default))
    try {
        // Read the current scale and view mode
        val controlService = client.discoverServices().findService(getServiceUUID())
        val controlWrite = controlService?.findCharacteristic(getAccelerometerReadUUID()) ?: throw IllegalStateException()
        // Command 4 makes the following read return the settings, with byte 0 as the view mode and
        // byte 1 as the scale; an unknown byte throws and ends as UnexpectedResponse.
        controlWrite.write(DataByteArray.from(byteArrayOf(4)))
        val controlRead = controlWrite.read() ?: throw IllegalStateException()
        val scale = AccelScale.fromByte(controlRead.value[1]) ?: throw IllegalStateException()
        val mode = AccelViewMode.fromByte(controlRead.value[0]) ?: throw IllegalStateException()

        val service = client.discoverServices().findService(getServiceUUID())
        // Returning here still runs the finally block, so the client is closed.
        val read = service?.findCharacteristic(getAccelerometerHistoryReadUUID()) ?: run {
            emit(Result.failure(BleException.UnexpectedResponse))
            return@flow
        }
        // Only a packet starting with 0xfa sets these; if none arrives, the !! uses below throw
        // and the flow emits UnexpectedResponse.
        var timestamp: Long? = null
        var period: Long? = null

        // Command 0x02 asks for the sync block, whose first two bytes give the remaining count.
        read.write(DataByteArray.from(byteArrayOf(0x02)))
        var data = read.read().value
        val result = arrayListOf<Float>()
        val sync = arrayListOf<List<UByte>>()
        // An all-zero sync block means there is no stored history
        if (data.contentEquals(byteArrayOf(0, 0))) {
            emit(Result.success(ProgressState.Finished(emptyList())))
            return@flow
        } else {
            var index: Int = data.get2byteUIntAt(0)
            // The start command is 1, 0, 0 followed by the sync reply, e.g. reply [0x10, 0x00]
            // gives [1, 0, 0, 0x10, 0x00].
            val startCommand = listOf<Byte>(1, 0, 0) + data.toList()
            read.write(DataByteArray(startCommand.toByteArray()))
            data = read.read().value
            while (index != 0) {
                // Packets starting with 0xfa carry the period and device timestamps before the samples
                val chunks = if (data[0] == 0xfa.toByte()) {
                    // The header packet holds the period at byte 4, the end time at byte 8, the
                    // start time at byte 12, and samples from byte 16; other packets have samples
                    // from byte 4.
                    period = data.get4byteUIntAt(4).toLong()
                    val endTimestamp = data.get4byteUIntAt(8).toLong()
                    val startTimestamp =
                        data.get4byteUIntAt(12).toLong()
                    // The last point is dated now minus the device's time span in milliseconds,
                    // e.g. start 1000 and end 940 give now - 60000.
                    timestamp =
                        System.currentTimeMillis() - (startTimestamp - endTimestamp) * 1000
                    data.asUByteArray().toList().subList(16, data.size)
                } else {
                    data.asUByteArray().toList().subList(4, data.size)
                }.chunked(2)
                sync.add(data.asUByteArray().toList())
                // Bytes 2 and 3 of every packet give the remaining count; zero ends the loop.
                index = data.get2byteUIntAt(2)
                for (bs in chunks) {
                    val sample = bs.toUByteArray().toByteArray().get2byteShortAt()
                    result.add(sample)
                }
                // With 30 samples collected and 90 remaining, total is 120 and the progress is
                // 0.25.
                val total = result.size + index
                emit(
                    Result.success(
                        ProgressState.Progress(
                            0f / total
                        )
                    )
                )
                emit(
                    Result.success(
                        ProgressState.Progress(
                            result.size.toFloat() / total
                        )
                    )
                )
                // Command 5 requests the next packet.
                read.write(DataByteArray.from(byteArrayOf(5)))
                data = read.read().value
            }
        }
        emit(
            Result.success(
                ProgressState.Finished(
                    when (mode) {
                        AccelViewMode.ACCELERATION,
                        AccelViewMode.PEAK_ACCELERATION,
                        AccelViewMode.RMS -> {
                            // Each x, y, z triple is scaled by scale.k / 32767; the last triple
                            // gets the timestamp and each earlier one a period less, e.g. 6
                            // samples give 2 points, the first at timestamp - period.
                            result.chunked(3).mapIndexed { index, list ->
                                Ble.Accelerometer.HistoryPoint.Angle(
                                    (timestamp!! - (result.size / 3 - 1 - index) * period!!),
                                    list[0] * scale.k / Short.Companion.MAX_VALUE,
                                    list[1] * scale.k / Short.Companion.MAX_VALUE,
                                    list[2] * scale.k / Short.Companion.MAX_VALUE
                                )
                            }
                        }

                        AccelViewMode.ROTATIONS -> {
                            // Rotation mode uses one sample per point, dated back from the last in
                            // steps of one period.
                            result.mapIndexed { index, value ->
                                Ble.Accelerometer.HistoryPoint.Rotation(
                                    timestamp!! - (result.size - 1 - index) * period!!,
                                    value.toLong()
                                )
                            }
                        }

                        AccelViewMode.VIBRATION -> {
                            result.mapIndexed { index, value ->
                                Ble.Accelerometer.HistoryPoint.Vibration(
                                    timestamp!! - (result.size - 1 - index) * period!!,
                                    value * scale.k / Short.Companion.MAX_VALUE.toInt()
                                )
                            }
                        }

                        AccelViewMode.ANGLE -> {
                            // Angle mode turns each triple into three angles, passing the axis
                            // pairs (z, y), (z, x) and (x, y) to calculateAngle.
                            result.chunked(3).mapIndexed { index, value ->
                                Ble.Accelerometer.HistoryPoint.Angle(
                                    timestamp!! - (result.size / 3 - 1 - index) * period!!,
                                    calculateAngle(value[2], value[1]),
                                    calculateAngle(value[2], value[0]),
                                    calculateAngle(value[0], value[1])
                                )
                            }
                        }
                    }
                )
            )
        )
    } catch (ex: Throwable) {
        // Cancellation is rethrown so a cancelled collector is not reported as a device failure.
        if (ex is CancellationException) throw ex
        ex.printStackTrace()
        emit(Result.failure(BleException.UnexpectedResponse))
    } finally {
        client.close()
    }
}
