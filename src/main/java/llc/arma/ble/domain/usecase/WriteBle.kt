/*
 * Gives one injectable entry point for writing to a device by serial, overloaded so that a
 * thermometer, beacon, host or accelerometer request each resolves at compile time to the matching
 * BleRepository.writeBle overload. Every overload returns Result<Unit, BleException>, so success
 * carries no data.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.BleRepository

class WriteBle @Inject constructor(
    private val bleRepository: BleRepository
) {
    /**
     * The request's declared type picks the overload; a value not declared as one of the four
     * WriteRequest types will not compile against any of them.
     */
    suspend operator fun invoke(
        serial: String,
        request: Ble.Thermometer.WriteRequest
    ): Result<Unit, BleException> {
        return bleRepository.writeBle(
            serial = serial,
            request = request
        )
    }

    suspend operator fun invoke(
        serial: String,
        request: Ble.Beacon.WriteRequest
    ): Result<Unit, BleException> {
        return bleRepository.writeBle(
            serial = serial,
            request = request
        )
    }

    suspend operator fun invoke(
        serial: String,
        request: Ble.Host.WriteRequest
    ): Result<Unit, BleException> {
        return bleRepository.writeBle(
            serial = serial,
            request = request
        )
    }

    suspend operator fun invoke(
        serial: String,
        request: Ble.Accelerometer.WriteRequest
    ): Result<Unit, BleException> {
        return bleRepository.writeBle(
            serial = serial,
            request = request
        )
    }

}
