package llc.arma.ble.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

// Passes on only the devices whose name contains "ArmA" (case-sensitive).
class BleScanResultFilterFlow(
    private val upstream: Flow<BleScanResult>
) : Flow<BleScanResult> {

    override suspend fun collect(collector: FlowCollector<BleScanResult>) {
        // Devices without a name never pass, since a null result compared with true is false.
        upstream.collect { if (it.device.name?.contains("ArmA") == true) collector.emit(it) }
    }
}
