/*
 * Composable wrapper that draws the FFT mode editor from the view model's current state and sends
 * its edits through an AccelFftModeOnEvent built on the same view model.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable

import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelFftModeEdit

class AccelFftModeContent(
    private val viewModel: AccelerometerViewModel
) {

    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        // Any other state draws nothing.
        if (state is AccelerometerContract.State.Display) {
            AccelFftModeEdit(
                state = state,
                onEvent = AccelFftModeOnEvent(viewModel)
            )
        }
    }
}
