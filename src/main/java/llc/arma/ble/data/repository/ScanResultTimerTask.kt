/*
 * On each timer tick, sends a snapshot list of all stored scan infos into the producer scope.
 */
package llc.arma.ble.data.repository

import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

import llc.arma.ble.domain.model.BleInfo

class ScanResultTimerTask(
    private val scope: ProducerScope<List<BleInfo>>,
    private val repository: BleRepositoryImpl
) : TimerTask() {

    override fun run() {
        // The send suspends, but run cannot, so it goes in a new IO coroutine rather than holding
        // the timer thread.
        CoroutineScope(Dispatchers.IO).launch { scope.send(repository.resultList.values.toList()) }
    }
}
