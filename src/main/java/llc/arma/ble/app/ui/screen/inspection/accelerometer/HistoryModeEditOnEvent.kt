/*
 * Event callback for the history editor that passes each event unchanged to setEvent.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

internal class HistoryModeEditOnEvent(private val viewModel: AccelerometerViewModel) : (AccelerometerContract.Event) -> Unit {
    override fun invoke(event: AccelerometerContract.Event): Unit = viewModel.setEvent(event)
}
