/*
 * Timer task that pushes a snapshot of every stored scan record into a producer channel on each
 * tick.
 */
package llc.arma.ble.data

import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

import llc.arma.ble.domain.model.BleInfo

internal class ResultListTimerTask(
    private val producer: ProducerScope<List<BleInfo>>,
    private val repository: BleRepositoryImpl
) :
    TimerTask() {
    override fun run() {
        // run cannot suspend, so the suspending send runs in a new IO coroutine. toList copies the
        // values at that moment.
        CoroutineScope(Dispatchers.IO).launch {
            producer.send(repository.resultList.values.toList())
        }
    }
}
