/*
 * Draws the accelerometer view editor for the spectre mode while the view model is in Display
 * state, and sends the user's events back to the view model through SpectreModeEditOnEvent.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelViewEdit

internal class SpectreModeEditContent(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        // Loading and error states draw nothing in this slot.
        if (state is AccelerometerContract.State.Display) {
            // Same Next.ACCEL target as AccelModeEditContent; HistoryModeEditContent differs
            // only by passing HISTORY.
            AccelViewEdit(AccelerometerContract.Event.Next.ACCEL, state, SpectreModeEditOnEvent(viewModel))
        }
    }
}
