/*
 * Wraps a downstream collector and forwards only scan results whose device name contains "ArmA".
 * Unnamed devices and all other results are dropped.
 */
package llc.arma.ble.data

import kotlinx.coroutines.flow.FlowCollector

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

class BleScanFilterCollector(
    private val collector: FlowCollector<BleScanResult>
) :
    FlowCollector<BleScanResult> {
    override suspend fun emit(value: BleScanResult) =
        if (value.device.name?.contains("ArmA") == true) {
            collector.emit(value)
        } else {
            Unit
        }
}
