/*
 * Packs a device's name and serial into a no-argument callback that asks the history view model to
 * reload history.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import llc.arma.ble.domain.model.BleInfo

internal class RefreshHistoryAction(private val viewModel: HostHistoryViewModel, private val ble: BleInfo) :
    () -> Unit {
    override fun invoke() =
        viewModel.setEvent(HostHistoryContract.Event.OnRefreshHistory(ble.name, ble.serial))
}
