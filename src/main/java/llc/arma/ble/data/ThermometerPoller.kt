/*
 * Turns the repository's shared scan map into a once-per-second stream of thermometer readings for
 * one serial. Each tick copies the stored record, clears its signal strength when stale, and adds
 * the TX state and thermometer state fixed at construction.
 */
package llc.arma.ble.data

import android.os.SystemClock

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

import llc.arma.ble.data.extensions.fromByte
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo

internal class ThermometerPoller(
    private val repository: BleRepositoryImpl,
    private val serial: String,
    private val result: BleInfo,
    private val tState: Ble.Thermometer.ThermometerState
) : suspend (FlowCollector<Ble>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Ble>) {
        // The loop only ends when the collecting coroutine is cancelled, which delay observes.
        while (true) {
            // If nothing is stored under the serial yet, that tick emits nothing and polling
            // continues.
            repository.resultList[serial]?.let { previousInfo ->
                collector.emit(
                    Ble.Thermometer(
                        previousInfo.copy(
                            // Drop the signal strength once the last scan is older than 15 seconds
                            rssi = if ((SystemClock.elapsedRealtimeNanos() - previousInfo.scanTime) > 15_000_000_000L) {
                                null
                            } else {
                                previousInfo.rssi
                            }
                        ),
                        Ble.BleState(
                            Ble.BleState.TX.fromByte(result.tx.toByte()) ?: Ble.BleState.TX.ZERO
                        ),
                        tState
                    )
                )
            }
            delay(1000)
        }
    }
}
