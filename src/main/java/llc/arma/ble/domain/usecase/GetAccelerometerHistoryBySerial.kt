/*
 * Downloads accelerometer history for a serial and, as a side effect, stores its rotation points
 * through RotationsRepository. The returned flow passes every emission through unchanged.
 */
package llc.arma.ble.domain.usecase

import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.Rotation
import llc.arma.ble.domain.repository.BleRepository
import llc.arma.ble.domain.repository.RotationsRepository

class GetAccelerometerHistoryBySerial @Inject constructor(
    private val bleRepository: BleRepository,
    private val rotationsRepository: RotationsRepository
) {
    suspend operator fun invoke(serial: String): Flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>> {
        return bleRepository.getAccelerometerHistoryBySerial(serial).onEach { result ->
            if (result.isSuccess) {
                val value = result.getOrNull()
                // Only the Finished state holds the full point list, so rotations are saved once
                // per completed download, not on each progress update.
                if (value is ProgressState.Finished) {
                    val points = value.data
                    val rotations = points.mapNotNull {
                        if (it is Ble.Accelerometer.HistoryPoint.Rotation) {
                            // Example: a date of 1699999 ms becomes 1699 s, then 1699000 ms.
                            Rotation(
                                serial,
                                // timestamp truncated to whole seconds
                                TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(it.date)),
                                it.value
                            )
                        } else null
                    }
                    // saveRotations suspends inside onEach, so the collector receives the Finished
                    // result only after the save completes; nothing is saved when there are no
                    // rotation points.
                    if (rotations.isNotEmpty()) rotationsRepository.saveRotations(rotations)
                }
            }
        }
    }
}
