package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelScaleEdit

internal class AccelerometerScreen3_12(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        if (viewState is AccelerometerContract.State.Display) {
            // Unlike screens 3_10 and 3_11, this passes Next.HISTORY as the calibration event. It
            // is only reached with Display state.
            AccelScaleEdit(
                state = viewState,
                next = AccelerometerContract.Event.Next.HISTORY,
                onEvent = AccelerometerScreen3_12_1(viewModel)
            )
        }
    }
}
