/*
 * Stops a scan when called as a plain function by cancelling both its coroutine job and its timer.
 */
package llc.arma.ble.data.repository

import java.util.Timer

import kotlinx.coroutines.Job

class CancelScanAction(
    private val job: Job,
    private val timer: Timer
) : () -> Unit {

    override fun invoke() {
        cancelAll()
    }

    private fun cancelAll() {
        job.cancel()
        timer.cancel()
    }

}
