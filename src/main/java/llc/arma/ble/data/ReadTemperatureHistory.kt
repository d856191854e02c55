/*
 * Reads a thermometer's stored temperature history over BLE and reports it as a flow of progress
 * values that ends in a timestamped list. It connects a GATT client, writes one-byte commands to a
 * single characteristic and reads each reply, then decodes two-byte temperature samples from those
 * replies. Any failure other than cancellation becomes an UnexpectedResponse result.
 */
package llc.arma.ble.data

import android.app.Application

import kotlin.collections.toUByteArray
import kotlin.collections.unsigned.asList

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import llc.arma.ble.data.extensions.checkPermission
import llc.arma.ble.data.extensions.get2byteUIntAt
import llc.arma.ble.data.extensions.get4byteUIntAt
import llc.arma.ble.data.extensions.toTemperature
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble

import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

fun readThermometerHistory(address: String, app: Application): Flow<Result<ProgressState<List<Ble.Thermometer.HistoryPoint>>, BleException>> = flow {
    // Without permission the flow emits PermissionDenied and ends without connecting.
    if (!app.checkPermission()) {
        emit(Result.failure(BleException.PermissionDenied))
        return@flow
    }
    val client = ClientBleGatt.connect(app, address, CoroutineScope(Dispatchers.Default))
    try {
        val services = client.discoverServices()

        // A missing service or characteristic throws here, and the catch turns that into
        // UnexpectedResponse.
        var characteristic = services.findService(serviceUUID)?.findCharacteristic(temperatureHistoryReadUUID) ?: throw IllegalStateException()

        characteristic.write(DataByteArray.from(byteArrayOf(2)))
        var data = characteristic.read().value

        // A reply of two zero bytes to command 2 means there are no samples, so the flow finishes
        // with an empty list.
        if (data contentEquals byteArrayOf(0, 0)) {
            emit(Result.success(ProgressState.Finished(listOf())))
            return@flow
        }

        // The read request is bytes 1, 0, 0 followed by the whole reply to command 2.
        val readCMD = mutableListOf<Byte>(0x01, 0, 0)
        readCMD.addAll(data.toList())

        characteristic.write(DataByteArray(readCMD.toByteArray()))
        data = characteristic.read().value

        // Bytes 2–3 of each reply hold the remaining count. A packet that reports zero is still
        // decoded, and the loop then stops.
        var remaining = data.get2byteUIntAt(2)
        var date: Long? = null
        var interval: Long? = null
        val temperatures = mutableListOf<Float>()

        while (remaining != 0) {
            val remainingUpdate = data.get2byteUIntAt(2)
            var values = data.toUByteArray().asList().subList(4, data.size)
            // 0xFA packets carry the sampling interval and tick counters before the values
            if(data[0] == 0xFA.toByte()) {
                interval = data.get4byteUIntAt(4).toLong()
                val lastTick = data.get4byteUIntAt(8).toLong()
                val tick = data.get4byteUIntAt(12).toLong()
                // For lastTick 440 and tick 500, the newest sample is stamped 60000 ms before now.
                date = System.currentTimeMillis() - (tick - lastTick) * 1000
                values = data.toUByteArray().asList().subList(16, data.size)
            }
            // Each two bytes decode into one temperature.
            temperatures.addAll(values.chunked(2).map { it.toUByteArray().toTemperature() })
            // For example, 30 samples decoded with 90 still remaining gives 30 / 120 = 0.25.
            val totalRemaining = remainingUpdate + temperatures.size
            emit(Result.success(ProgressState.Progress(0f / totalRemaining)))
            emit(Result.success(ProgressState.Progress(temperatures.size.toFloat() / totalRemaining)))

            // Command 5 requests the next packet.
            characteristic.write(DataByteArray.from(byteArrayOf(5)))
            data = characteristic.read().value
            remaining = remainingUpdate
        }

        val history = temperatures.mapIndexed { index, it ->
            val timestamp = date!! - (temperatures.size - 1 - index) * interval!!
            Ble.Thermometer.HistoryPoint(timestamp, it)
        }

        emit(Result.success(ProgressState.Finished(history)))
    } catch (thr: Throwable) {
        // Cancellation is rethrown so the collector's cancellation is not reported as a device
        // failure.
        if (thr is CancellationException) throw thr
        emit(Result.failure(BleException.UnexpectedResponse))
    } finally {
        client.close()
    }
}
