/*
 * Relays each event from SpectreScaleContent's scale editor to the view model unchanged.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

internal class SpectreScaleOnEvent(
    private val viewModel: AccelerometerViewModel
) : (AccelerometerContract.Event) -> Unit {
    override fun invoke(event: AccelerometerContract.Event) {
        viewModel.setEvent(event)
    }
}
