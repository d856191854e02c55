/*
 * Wraps a TX level chosen in the selector in an OnPowerChanged event and sends it to the view
 * model.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import llc.arma.ble.app.ui.model.BleView

internal class PowerPickerOnSelect(
    private val viewModel: AccelerometerViewModel
) : (BleView.BleState.TX) -> Unit {
    override fun invoke(tx: BleView.BleState.TX) {
        viewModel.setEvent(AccelerometerContract.Event.OnPowerChanged(tx))
    }
}
