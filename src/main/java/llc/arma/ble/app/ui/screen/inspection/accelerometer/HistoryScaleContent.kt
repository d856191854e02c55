package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelScaleEdit

internal class HistoryScaleContent(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        if (viewState is AccelerometerContract.State.Display) {
            // Unlike AccelScaleContent and SpectreScaleContent, this passes Next.HISTORY as the calibration event. It
            // is only reached with Display state.
            AccelScaleEdit(
                state = viewState,
                next = AccelerometerContract.Event.Next.HISTORY,
                onEvent = HistoryScaleOnEvent(viewModel)
            )
        }
    }
}
