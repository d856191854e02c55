/*
 * Reads the rotation records for one serial from RotationsRepository. Unlike the BleRepository
 * calls, the list comes back bare, without a Result or BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.model.Rotation
import llc.arma.ble.domain.repository.RotationsRepository

class GetRotationsBySerial @Inject constructor(
    private val rotationsRepository: RotationsRepository
) {
    suspend operator fun invoke(serial: String): List<Rotation> {
        return rotationsRepository.getRotationsBySerial(serial)
    }
}
