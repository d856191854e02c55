/*
 * Passes all six accelerometer and spectrum settings for one serial straight to BleRepository and
 * returns its stream of realtime points, each wrapped in a Result that holds either a point or a
 * BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.BleRepository

class GetAccelerometerMeasureBySerialFlow @Inject constructor(
    private val bleRepository: BleRepository
) {

    /**
     * Not suspend, so it can be called outside a coroutine; only collecting the returned Flow
     * needs one.
     */
    operator fun invoke(
        serial: String,
        accelScale: AccelScale,
        accelMode: AccelViewMode,
        fftAxis: FftAxis,
        fftMode: FftViewMode,
        frequency: FftFrequency
    ): Flow<Result<Ble.Accelerometer.RealtimePoint, BleException>> {
        return bleRepository.getAccelerometerMeasureBySerialFlow(
            serial = serial,
            accelScale = accelScale,
            accelMode = accelMode,
            fftAxis = fftAxis,
            fftMode = fftMode,
            frequency = frequency
        )
    }
}
