/*
 * Forwards a spectrum request for one serial to BleRepository, using the same six scale,
 * view-mode, axis, mode and frequency settings as the realtime-point call. The collector receives
 * Result values, each holding either a ProgressState that wraps a list of SpectrePoint or a
 * BleException.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.BleRepository

class GetAccelerometerSpectreBySerial @Inject constructor(
    private val bleRepository: BleRepository
) {
    /**
     * Marked suspend even though it returns a Flow, so callers need a coroutine before they can
     * start collecting.
     */
    suspend operator fun invoke(
        serial: String,
        accelScale: AccelScale,
        accelMode: AccelViewMode,
        fftAxis: FftAxis,
        fftMode: FftViewMode,
        frequency: FftFrequency
    ): Flow<Result<ProgressState<List<Ble.Accelerometer.SpectrePoint>>, BleException>> {
        return bleRepository.getAccelerometerSpectreBySerial(
            serial = serial,
            accelScale = accelScale,
            accelMode = accelMode,
            fftAxis = fftAxis,
            fftMode = fftMode,
            frequency = frequency
        )
    }

}
