/*
 * Shows TxLevelSelector with the accelerometer's current tx level, only for Display state, and
 * passes any selection to PowerPickerOnSelect.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.common.TxLevelSelector

internal class PowerPickerContent(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        // Other states show no selector.
        if (viewState is AccelerometerContract.State.Display) {
            TxLevelSelector(
                tx = viewState.accelerometer.state.tx,
                onSelect = PowerPickerOnSelect(viewModel)
            )
        }
    }
}
