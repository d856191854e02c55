/*
 * Turns a no-argument callback into an export event sent to the history view model.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

internal class AccelerometerHistoryExportAction(
    private val viewModel: AccelerometerHistoryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.setEvent(AccelerometerHistoryContract.Event.OnExport)
    }
}
