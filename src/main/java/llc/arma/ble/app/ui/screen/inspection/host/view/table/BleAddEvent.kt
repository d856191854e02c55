/*
 * Callable object that sends an OnAddBle event for its stored name to the view model when invoked.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import llc.arma.ble.domain.model.BleName

internal class BleAddEvent(
    private val viewModel: BleTableEditViewModel,
    private val name: BleName
) : () -> Unit {
    override fun invoke() {
        viewModel.setEvent(BleTableEditContract.Event.OnAddBle(name))
    }
}
