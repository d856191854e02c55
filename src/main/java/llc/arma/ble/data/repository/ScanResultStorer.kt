/*
 * Saves each scan result's info into the repository's shared map, keyed by device address, so a
 * newer result replaces the older one.
 */
package llc.arma.ble.data.repository

import llc.arma.ble.data.repository.extensions.info

import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanResult

class ScanResultStorer(
    private val repository: BleRepositoryImpl,
) {
    suspend fun store(result: BleScanResult) {
        repository.resultList[result.device.address] = result.info
    }
}
