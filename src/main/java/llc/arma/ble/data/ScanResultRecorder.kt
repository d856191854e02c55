/*
 * Stores each scan result's info in the repository's shared map by device address, so a newer
 * result for a device replaces the older one.
 */
package llc.arma.ble.data

import llc.arma.ble.data.extensions.info

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

internal class ScanResultRecorder(
    private val repository: BleRepositoryImpl
) : suspend (BleScanResult) -> Unit {
    override suspend fun invoke(result: BleScanResult) {
        repository.resultList.put(result.device.address, result.info)
    }
}
