package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelViewEdit

internal class AccelModeEditContent(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            // Tagged with Next.ACCEL, the same target as SpectreModeEditContent; states other than
            // Display draw nothing.
            AccelViewEdit(AccelerometerContract.Event.Next.ACCEL, state, AccelModeEditOnEvent(viewModel))
        }
    }
}
