/*
 * Requests a host device's history by serial. The call suspends before handing back a Flow whose
 * Result values each carry either a ProgressState around HistoryPoint lists or a BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.BleRepository

class GetHostHistoryBySerial @Inject constructor(
    private val bleRepository: BleRepository
) {
    suspend operator fun invoke(serial: String): Flow<Result<ProgressState<List<Ble.Host.HistoryPoint>>, BleException>> {
        return bleRepository.getHostHistoryBySerial(serial)
    }
}
