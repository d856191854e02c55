/*
 * Ends a scan by cancelling both its coroutine job and its periodic timer.
 */
package llc.arma.ble.data

import java.util.Timer

import kotlinx.coroutines.Job

internal class StopBleScan(
    private val job: Job,
    private val timer: Timer
) : () -> Unit {
    override fun invoke() {
        job.cancel()
        timer.cancel()
    }
}
