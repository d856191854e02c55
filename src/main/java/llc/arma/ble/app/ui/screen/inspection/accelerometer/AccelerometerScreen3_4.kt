package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelViewEdit

internal class AccelerometerScreen3_4(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            // Same Next.ACCEL target as AccelerometerScreen3_3; AccelerometerScreen3_5 differs
            // only by passing HISTORY.
            AccelViewEdit(AccelerometerContract.Event.Next.ACCEL, state, AccelerometerScreen3_4_1(viewModel))
        }
    }
}
