/*
 * Suspends while BleRepository reads the host table for one serial, giving a single Result with
 * either a list of strings or a BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.repository.BleRepository

class GetHostBleTableBySerial @Inject constructor(
    private val bleRepository: BleRepository
) {
    suspend operator fun invoke(serial: String): Result<List<String>, BleException> {
        return bleRepository.getHostBleTableBySerial(serial)
    }
}
