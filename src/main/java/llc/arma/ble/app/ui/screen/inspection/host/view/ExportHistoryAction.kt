/*
 * Packs a device's serial into a no-argument callback that asks the history view model to export
 * its history.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import llc.arma.ble.domain.model.BleInfo

internal class ExportHistoryAction(private val viewModel: HostHistoryViewModel, private val ble: BleInfo) :
    () -> Unit {
    override fun invoke() = viewModel.setEvent(HostHistoryContract.Event.OnExportHistory(ble.serial))
}
