/*
 * Returns the repository's stream of nearby device lists. The Result wraps the Flow itself, so an
 * error shows up once at this call and never inside an emitted list.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.repository.BleRepository

class GetBleAroundFlow @Inject constructor(
    private val bleRepository: BleRepository
) {
    operator fun invoke(): Result<Flow<List<BleInfo>>, BleException> {
        return bleRepository.getBleAroundFlow()
    }
}
