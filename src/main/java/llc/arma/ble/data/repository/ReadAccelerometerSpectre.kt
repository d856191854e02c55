/*
 * Connects to a BLE device, configures an accelerometer spectrum measurement through one
 * characteristic and pulls the resulting samples in chunks through another. It emits progress
 * values and then a list of spectrum points. After the first settings write, each notification on
 * the settings characteristic starts a request-and-read exchange on the data characteristic. That
 * exchange runs until the device reports no samples left. The settings are then written again, so
 * results keep coming until the collector cancels; any other error becomes one failure result, and
 * the connection is closed however the flow ends.
 */
package llc.arma.ble.data.repository

import android.app.Application
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import llc.arma.ble.data.repository.extensions.checkPermission
import llc.arma.ble.data.repository.extensions.get2byteShortAt
import llc.arma.ble.data.repository.extensions.get2byteUIntAt
import llc.arma.ble.data.repository.extensions.get4byteUIntAt
import llc.arma.ble.data.repository.extensions.sendData
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt

/**
 * This is a cold flow, so each collection opens its own connection.
 */
fun readAccelerometerSpectre(
    address: String,
    app: Application,
    accelScale: AccelScale,
    accelMode: AccelViewMode,
    fftAxis: FftAxis,
    fftMode: FftViewMode,
    frequency: FftFrequency
): Flow<Result<ProgressState<List<Ble.Accelerometer.SpectrePoint>>, BleException>> = flow {
    if (!app.checkPermission()) {
        emit(Result.failure(BleException.PermissionDenied))
        return@flow
    }
    val gatt = ClientBleGatt.connect(app, address, CoroutineScope(Dispatchers.Default))
    try {
        val services = gatt.discoverServices()
        val accelService = services.findService(serviceUUID) ?: throw IllegalStateException()
        val settingsChar =
            accelService.findCharacteristic(accelerometerReadUUID) ?: throw IllegalStateException()
        val dataChar = accelService.findCharacteristic(accelerometerHistoryReadUUID)
            ?: throw IllegalStateException()
        val notificationDescriptor =
            settingsChar.findDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                ?: throw IllegalStateException() //CCCD
        // Notifications must be enabled before the settings write, because the collect below is
        // driven by them.
        notificationDescriptor.write(DataByteArray(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
        val settings = DataByteArray(byteArrayOf(0x04, accelMode.sendData, accelScale.sendData, fftMode.sendData, fftAxis.sendData, frequency.sendData, 0x02))
        settingsChar.write(settings)

        settingsChar.getNotifications().collect {
            dataChar.write(DataByteArray.from(0x02))
            var response = dataChar.read().value
            // A two-zero reply means no data: an empty result is emitted, and the settings are
            // resent to start the next measurement.
            if (response.contentEquals(byteArrayOf(0x00, 0x00))) {
                emit(Result.success(ProgressState.Finished(emptyList())))
                settingsChar.write(settings)
                return@collect
            }
            // The first two bytes hold the number of samples still to fetch; zero here skips the
            // loop and finishes with an empty list.
            var count = response.get2byteUIntAt(0)
            // The request echoes the whole reply back after a three-byte prefix.
            val list = mutableListOf<Byte>(0x01, 0x00, 0x00)
            list.addAll(response.toList())
            dataChar.write(DataByteArray(list.toByteArray()))
            response = dataChar.read().value

            var start: Long? = null
            var step: Long? = null
            val data = ArrayList<Float>()

            while (true) {
                if (count == 0) {
                    break
                }
                // A chunk starting with 0xFA also carries the start value at offset 8 and the step
                // at offset 4, with samples from byte 16; other chunks carry samples from byte 4.
                val body = if (response[0] == 0xFA.toByte()) {
                    start = response.get4byteUIntAt(8).toLong()
                    step = response.get4byteUIntAt(4).toLong()
                    response.asList().subList(16, response.size)
                } else {
                    response.asList().subList(4, response.size)
                }
                // The remaining count comes from bytes 2 and 3 of each chunk, so the loop ends
                // when a chunk reports none left.
                count = response.get2byteUIntAt(2)
                val samples = body.chunked(2)
                    .map { it.toByteArray().get2byteShortAt().toFloat() }
                data.addAll(samples)

                // For example, 30 samples collected with 10 still pending gives a total of 40 and
                // a progress of 0.75.
                val total = (count + data.size).toFloat()

                emit(Result.success(ProgressState.Progress(0 / total)))
                emit(Result.success(ProgressState.Progress(data.size.toFloat() / total)))
                // Writing 0x05 requests the next chunk, which the following read returns.
                dataChar.write(DataByteArray.from(0x05))
                response = dataChar.read().value
            }


            // Point i sits at start + step * i, and the raw sample is scaled so that 32767 maps to
            // accelScale.k.
            emit(
                Result.success(ProgressState.Finished(
                    data.mapIndexed { index, value ->
                        Ble.Accelerometer.SpectrePoint(
                            start!! + step!! * index,
                            value * accelScale.k / Short.MAX_VALUE
                        )
                    }
                ))
            )

            // This write starts the next measurement, whose notification re-enters this collect
            // block.
            settingsChar.write(settings)
        }

    } catch (e: Throwable) {
        // Cancellation is rethrown so the collector stops normally instead of receiving a failure
        // result.
        if (e is CancellationException) throw e
        e.printStackTrace()
        emit(Result.failure(BleException.UnexpectedResponse))
    } finally {
        gatt.close()
    }
}
