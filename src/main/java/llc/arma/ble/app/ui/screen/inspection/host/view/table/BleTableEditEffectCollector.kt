/*
 * Flow collector that passes each Navigation effect to onEvent; the when has a single branch, so
 * any other effect does nothing.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import kotlinx.coroutines.flow.FlowCollector

class BleTableEditEffectCollector(
    private val onEvent: (BleTableEditContract.Effect.Navigation) -> Unit
) : FlowCollector<BleTableEditContract.Effect> {
    override suspend fun emit(value: BleTableEditContract.Effect) {
        when (value) {
            is BleTableEditContract.Effect.Navigation -> onEvent(value)
        }
    }
}
