/*
 * Downloads the stored temperature log from a BLE thermometer as a cold flow of progress and final
 * results. After a permission check it connects over GATT and uses one characteristic as a command
 * channel, where each write selects what the next read returns. A header read gives the record
 * count. Packets are then read in a loop, collecting 2-byte samples, until one reports zero
 * remaining. Timestamps are assigned only after the loop, from the timing fields of a packet
 * starting with 0xFA, and the connection is closed on every exit.
 */
package llc.arma.ble.data.repository

import android.app.Application
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.collections.toUByteArray
import llc.arma.ble.data.repository.extensions.checkPermission
import llc.arma.ble.data.repository.extensions.get2byteUIntAt
import llc.arma.ble.data.repository.extensions.get4byteUIntAt
import llc.arma.ble.data.repository.extensions.toTemperature
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt

fun readThermometerHistory(address: String, app: Application): Flow<Result<ProgressState<List<Ble.Thermometer.HistoryPoint>>, BleException>> = flow {
    // Without permission the flow emits one failure and ends before any connection is attempted.
    if (!app.checkPermission()) {
        emit(Result.failure(BleException.PermissionDenied))
        return@flow
    }
    val gatt = ClientBleGatt.connect(app, address, CoroutineScope(Dispatchers.Default))
    try {
        val services = gatt.discoverServices()
        val historyCharacteristic = services
            .findService(serviceUUID)
            ?.findCharacteristic(temperatureHistoryReadUUID)
            ?: throw IllegalStateException()
        historyCharacteristic.write(
            DataByteArray.from(2)
        )
        val header = historyCharacteristic.read().value
        // A header of two zero bytes means there are no records, so an empty Finished is emitted;
        // the finally block still closes the connection.
        if (header contentEquals byteArrayOf(0, 0)) {
            emit(Result.success(ProgressState.Finished(emptyList())))
            return@flow
        }
        var counter = header.get2byteUIntAt(0)
        historyCharacteristic.write(
            DataByteArray((listOf<Byte>(1, 0, 0) + header.toList()).toByteArray())
        )
        var rawData = historyCharacteristic.read().value
        var lastRecordTime: Long? = null
        var timeDelta: Long? = null
        val temperatures = mutableListOf<Float>()

        while (counter != 0) {
            // A packet starting with 0xFA carries the timing header before the samples
            val temperatureBytes = if (rawData[0] == 0xFA.toByte()) {
                timeDelta = rawData.get4byteUIntAt(4).toLong()
                val lastRecord = rawData.get4byteUIntAt(8).toLong()
                val deviceNow = rawData.get4byteUIntAt(12).toLong()
                // The newest sample is stamped at now minus (deviceNow - lastRecord) seconds, e.g. 600
                // gives now - 600000 ms.
                lastRecordTime = System.currentTimeMillis() - (deviceNow - lastRecord) * 1_000
                rawData.toUByteArray().asList().subList(16, rawData.size)
            } else {
                rawData.toUByteArray().asList().subList(4, rawData.size)
            }
            // Bytes 2-3 of each packet give the remaining count; the loop tests it only after this
            // packet's samples are stored and the next packet is read.
            counter = rawData.get2byteUIntAt(2)
            temperatures.addAll(temperatureBytes.chunked(2).map { it.toUByteArray().toTemperature() })
            // For example, 10 samples stored with 30 remaining gives 40, so the second progress
            // value is 0.25.
            val totalCount = temperatures.size + counter
            emit(Result.success(ProgressState.Progress(0 / totalCount.toFloat())))
            emit(Result.success(ProgressState.Progress(temperatures.size / totalCount.toFloat())))
            historyCharacteristic.write(
                DataByteArray.from(5)
            )
            rawData = historyCharacteristic.read().value
        }

        // The last sample gets lastRecordTime and each earlier one is timeDelta less; with no 0xFA
        // packet the !! throws.
        val recordList = temperatures.mapIndexed { index, temperature ->
            Ble.Thermometer.HistoryPoint(
                date = lastRecordTime!! - timeDelta!! * (temperatures.size - 1 - index),
                value = temperature
            )
        }

        emit(Result.success(ProgressState.Finished(recordList)))
    } catch (t: Throwable) {
        // Cancellation is rethrown so that a cancelled collector is not sent a failure result.
        if (t is CancellationException) throw t
        emit(Result.failure(BleException.UnexpectedResponse))
    } finally {
        gatt.close()
    }

}
