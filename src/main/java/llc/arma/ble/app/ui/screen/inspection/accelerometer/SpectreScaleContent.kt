package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelScaleEdit

internal class SpectreScaleContent(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        if (viewState is AccelerometerContract.State.Display) {
            // Passes Next.ACCEL as the calibration event, the same value AccelScaleContent passes. It is
            // only reached with Display state.
            AccelScaleEdit(
                state = viewState,
                next = AccelerometerContract.Event.Next.ACCEL,
                onEvent = SpectreScaleOnEvent(viewModel)
            )
        }
    }
}
