/*
 * Looks up one device by serial through BleRepository, suspending until it yields either a Flow of
 * Ble values or a BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.BleRepository

class GetBleBySerial @Inject constructor(
    private val bleRepository: BleRepository
) {

    suspend operator fun invoke(serial: String): Result<Flow<Ble>, BleException> {
        return bleRepository.getBleBySerial(serial)
    }

    /**
     * Has exactly two object cases, so a when over GetBleException is exhaustive without an else
     * branch.
     */
    sealed class GetBleException {
        data object TimeOut : GetBleException()
        data object BlePermissionDenied : GetBleException()
    }

}
