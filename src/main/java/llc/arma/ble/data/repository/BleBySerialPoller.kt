package llc.arma.ble.data.repository

import android.os.SystemClock

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

import llc.arma.ble.data.repository.extensions.fromByte
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo

class BleBySerialPoller(
    private val repository: BleRepositoryImpl,
    private val serial: String,
    private val firstResult: Ble,
    private val version: BleRepositoryImpl.Version,
) {

    // Checks the latest scan info for the serial once a second and emits an updated copy.
    suspend fun poll(collector: FlowCollector<Ble>) {

        // Runs until the collecting coroutine is cancelled.
        while (true) {

            // While no entry exists for this serial, nothing is emitted and polling continues.
            val scan = repository.resultList[serial]

            if (scan != null) {

                // This also changes firstResult itself, so later rounds start from the last state.
                val ble = firstResult.apply {
                    state = version.updateState(scan)
                    info = scan.updateBleInfo()
                }

                // A new instance is built for each emission, keeping the type-specific state from
                // firstResult.
                val updated = when (ble) {
                    is Ble.Accelerometer -> Ble.Accelerometer(
                        scan.updateBleInfo(),
                        version.updateState(scan),
                        ble.accelerometerState
                    )
                    is Ble.Beacon -> Ble.Beacon(
                        scan.updateBleInfo(),
                        version.updateState(scan)
                    )
                    is Ble.Host -> Ble.Host(
                        scan.updateBleInfo(),
                        version.updateState(scan),
                        ble.hostState
                    )
                    is Ble.Thermometer -> Ble.Thermometer(
                        scan.updateBleInfo(),
                        version.updateState(scan),
                        ble.thermometerState
                    )
                }

                collector.emit(updated)
            }

            // Suspends here, letting cancellation end the loop.
            delay(1000)
        }

    }

}

// Same rules as the local helpers in BleRepositoryImpl.getBleBySerial: tx is narrowed to its low 8
// bits and an unknown value maps to TX.ZERO.
private fun BleRepositoryImpl.Version.updateState(info: BleInfo): Ble.BleState = Ble.BleState(
    tx = Ble.BleState.TX.fromByte(info.tx.toByte()) ?: Ble.BleState.TX.ZERO,
    version = this
)

// RSSI older than 15 seconds is dropped.
private fun BleInfo.updateBleInfo(): BleInfo =
    copy(rssi = if (SystemClock.elapsedRealtime() - scanTime > 15000L) null else rssi)
