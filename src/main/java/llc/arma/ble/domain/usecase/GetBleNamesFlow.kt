/*
 * Hands back BleNameRepository's stream of stored device names as plain lists with no Result
 * wrapper, so no BleException travels this path.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.domain.repository.BleNameRepository

class GetBleNamesFlow @Inject constructor(
    private val bleNameRepository: BleNameRepository
) {

    operator fun invoke(): Flow<List<BleName>> {
        return bleNameRepository.getNamesFlow()
    }
}
