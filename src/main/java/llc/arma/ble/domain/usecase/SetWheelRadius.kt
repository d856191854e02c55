/*
 * Stores a Long wheel radius for one serial in RotationsRepository; it returns nothing, and no
 * error comes back as a Result.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.repository.RotationsRepository

class SetWheelRadius @Inject constructor(
    private val rotationsRepository: RotationsRepository
) {
    suspend operator fun invoke(serial: String, radius: Long) {
        rotationsRepository.setWheelRadius(serial = serial, radius = radius)
    }
}
