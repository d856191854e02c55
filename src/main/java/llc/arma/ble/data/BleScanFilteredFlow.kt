/*
 * Flow that collects its upstream scan results through a BleScanFilterCollector, so collectors
 * only see results that filter passes.
 */
package llc.arma.ble.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

class BleScanFilteredFlow(private val upstream: Flow<BleScanResult>) : Flow<BleScanResult> {
    override suspend fun collect(collector: FlowCollector<BleScanResult>) {
        upstream.collect(BleScanFilterCollector(collector))
    }
}
