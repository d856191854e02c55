/*
 * Returns the repository's current list of found devices synchronously, as a list rather than a
 * stream.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.repository.BleRepository

class GetFoundBle @Inject constructor(
    private val bleRepository: BleRepository
) {
    operator fun invoke(): List<BleInfo> {
        return bleRepository.getFoundBle()
    }
}
