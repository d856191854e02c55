/*
 * Removes all stored rotation records for one device serial through RotationsRepository.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.repository.RotationsRepository

class DeleteRotationsBySerial @Inject constructor(private val rotationsRepository: RotationsRepository) {
    suspend operator fun invoke(serial: String) = rotationsRepository.deleteRotationsBySerial(serial)
}
