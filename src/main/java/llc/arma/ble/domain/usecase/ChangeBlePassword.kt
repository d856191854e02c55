/*
 * Passes a new password for the device with the given serial straight to BleRepository and returns
 * its Result unchanged; password comes before serial.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.repository.BleRepository

class ChangeBlePassword @Inject constructor(private val bleRepository: BleRepository) {
    suspend operator fun invoke(password: String, serial: String): Result<Unit, BleException> {
        return bleRepository.changeBlePassword(password, serial)
    }
}
