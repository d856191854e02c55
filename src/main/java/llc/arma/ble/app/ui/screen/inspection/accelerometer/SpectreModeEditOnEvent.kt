/*
 * Event callback whose invoke hands each event unchanged to the view model's setEvent.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

internal class SpectreModeEditOnEvent(private val viewModel: AccelerometerViewModel) : (AccelerometerContract.Event) -> Unit {
    override fun invoke(event: AccelerometerContract.Event): Unit = viewModel.setEvent(event)
}
