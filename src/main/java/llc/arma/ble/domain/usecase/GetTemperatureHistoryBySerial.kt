/*
 * Fetches a thermometer's temperature history by serial through BleRepository. The call suspends,
 * then returns a Flow of Result values, each holding either a ProgressState of HistoryPoint lists
 * or a BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.BleRepository

class GetTemperatureHistoryBySerial @Inject constructor(
    private val bleRepository: BleRepository
) {
    suspend operator fun invoke(serial: String): Flow<Result<ProgressState<List<Ble.Thermometer.HistoryPoint>>, BleException>> {
        return bleRepository.getTemperatureHistoryBySerial(serial)
    }
}
