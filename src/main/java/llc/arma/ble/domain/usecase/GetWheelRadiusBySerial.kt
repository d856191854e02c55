package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.repository.RotationsRepository

class GetWheelRadiusBySerial @Inject constructor(
    private val rotationsRepository: RotationsRepository
) {
    /**
     * Radius is a Long from RotationsRepository, with no Result or BleException wrapping; null
     * while none is stored, and the caller picks the default.
     */
    suspend operator fun invoke(serial: String): Long? {
        return rotationsRepository.getWheelRadiusBySerial(serial)
    }
}
