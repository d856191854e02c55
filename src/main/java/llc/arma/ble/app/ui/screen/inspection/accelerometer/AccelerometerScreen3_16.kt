package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.ReadIntervalEdit

internal class AccelerometerScreen3_16(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        // The state is read on every call, so each draw reflects the latest view state.
        val state = viewModel.viewState.value
        // Only the Display state holds an accelerometer to edit; any other state draws nothing
        // here.
        if (state is AccelerometerContract.State.Display) {
            ReadIntervalEdit(state.accelerometer, AccelerometerScreen3_16_1(viewModel))
        }
    }
}
