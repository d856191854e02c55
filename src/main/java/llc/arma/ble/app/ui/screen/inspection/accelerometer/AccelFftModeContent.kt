package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable

import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelFftModeEdit

class AccelFftModeContent(
    private val viewModel: AccelerometerViewModel
) {

    @Composable
    operator fun invoke() {
        val s = viewModel.viewState.value
        // Only Display state carries the data to edit; any other state draws nothing.
        if (s is AccelerometerContract.State.Display) {
            AccelFftModeEdit(
                state = s,
                onEvent = AccelFftModeOnEvent(viewModel)
            )
        }
    }
}
