/*
 * Callback that stores its name in editBle as the name being edited, then sends an OnAddBle event
 * for that same name to the view model.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.runtime.MutableState

import llc.arma.ble.domain.model.BleName

private class BleTableEditSelectAndAdd(
    private val name: BleName,
    private val viewModel: BleTableEditViewModel,
    private val editBle: MutableState<BleName?>
) : () -> Unit {
    override fun invoke() {
        editBle.value = name
        viewModel.setEvent(BleTableEditContract.Event.OnAddBle(name))
    }
}
