/*
 * Opens a BLE GATT connection to the device at the given address, writes one configuration packet
 * to the accelerometer characteristic, then turns each notification into a typed realtime point
 * and emits it as a success. If permission is missing, the flow emits a single failure without
 * connecting. Any non-cancellation error during setup or streaming emits UnexpectedResponse and
 * ends the flow. The connection is disconnected and closed on every exit, including cancellation
 * by the collector.
 */
package llc.arma.ble.data.repository

import android.app.Application
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import llc.arma.ble.data.repository.extensions.checkPermission
import llc.arma.ble.data.repository.extensions.get2byteShortAt
import llc.arma.ble.data.repository.extensions.sendData
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt

fun getAccelerometerRealtimeData(
    app: Application,
    serial: String,
    accelScale: AccelScale,
    accelMode: AccelViewMode,
    fftAxis: FftAxis,
    fftMode: FftViewMode,
    frequency: FftFrequency,
): Flow<Result<Ble.Accelerometer.RealtimePoint, BleException>> = flow {
    if (!app.checkPermission()) {
        emit(Result.failure(BleException.PermissionDenied))
        // Ends the flow after the single failure, so no connection is attempted.
        return@flow
    }
    // The serial string is passed directly as the MAC address.
    val gatt = ClientBleGatt.connect(
        context = app,
        macAddress = serial,
        scope = CoroutineScope(Dispatchers.Default),
    )
    try {
        val services = gatt.discoverServices()
        // A missing service or characteristic throws here, and the catch below reports it as
        // UnexpectedResponse.
        val characteristic = services.findService(serviceUUID)
            ?.findCharacteristic(accelerometerReadUUID)
            ?: throw IllegalStateException()

        // Configure the accelerometer stream before subscribing to notifications
        val settings = DataByteArray.from(
            0x04.toByte(),
            accelMode.sendData,
            accelScale.sendData,
            fftMode.sendData,
            fftAxis.sendData,
            frequency.sendData,
            0x01.toByte()
        )

        characteristic.write(settings)

        characteristic.getNotifications().collect {
            val array = it.value.toList()
            // Each byte pair becomes one short; the modes below index up to values[2], so a payload
            // under 6 bytes throws and ends the stream as UnexpectedResponse.
            val values = array.chunked(2).map { it.toByteArray().get2byteShortAt() }

            val point = when (accelMode) {
                AccelViewMode.ACCELERATION,
                AccelViewMode.RMS,
                AccelViewMode.PEAK_ACCELERATION -> {
                    // Raw shorts are normalised to the range set by accelScale.k, for example raw
                    // 16384 with k = 2 gives 16384 * 2 / 32767 ≈ 1.0.
                    Ble.Accelerometer.RealtimePoint.Common(
                        x = values[0].toFloat() * accelScale.k / Short.MAX_VALUE,
                        y = values[1].toFloat() * accelScale.k / Short.MAX_VALUE,
                        z = values[2].toFloat() * accelScale.k / Short.MAX_VALUE,
                    )
                }

                AccelViewMode.ANGLE -> {
                    Ble.Accelerometer.RealtimePoint.Angle(
                        x = calculateAngle(first = values[2].toFloat(), second = values[1].toFloat()),
                        y = calculateAngle(first = values[2].toFloat(), second = values[0].toFloat()),
                        z = calculateAngle(first = values[0].toFloat(), second = values[1].toFloat()),
                    )
                }

                AccelViewMode.ROTATIONS -> {
                    // The angle is linear in values[0]: 0 gives 0, 100 gives -45 + 2 * 45 = 45,
                    // and -100 gives -45.
                    Ble.Accelerometer.RealtimePoint.Rotation(
                        angle = (-90f / 2f) + ((values[0].toFloat() / 100f + 1f) * (90f / 2f)),
                        speed = values[1].toFloat(),
                        turnovers = values[2],
                    )
                }

                AccelViewMode.VIBRATION -> {
                    // Reads a short straight from the raw payload instead of from values, so this
                    // mode never indexes past values[0].
                    Ble.Accelerometer.RealtimePoint.Vibration(
                        value = it.value.get2byteShortAt().toFloat() * accelScale.k / Short.MAX_VALUE,
                    )
                }
            }

            emit(Result.success(point))
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so a collector stopping the flow is not reported as a BLE
        // failure.
        if (e is CancellationException) throw e
        e.printStackTrace()
        emit(Result.failure(BleException.UnexpectedResponse))
    } finally {
        // Runs after errors, completion and cancellation alike, releasing the connection opened
        // above.
        gatt.disconnect()
        gatt.close()
    }
}
