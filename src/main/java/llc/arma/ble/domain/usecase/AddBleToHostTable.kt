/*
 * Registers devices in a host's table: saves their names locally, then sends only their serials to
 * the host with the given serial.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.domain.repository.BleNameRepository
import llc.arma.ble.domain.repository.BleRepository

class AddBleToHostTable @Inject constructor(
    private val bleRepository: BleRepository,
    private val bleNameRepository: BleNameRepository
) {
    suspend operator fun invoke(serial: String, ble: List<BleName>): Result<Int, BleException> {
        // Names are saved first and stay saved even if the host write fails.
        bleNameRepository.save(ble)
        return bleRepository.addBleToHostTableBySerial(serial, ble.map { it.serial })
    }
}
