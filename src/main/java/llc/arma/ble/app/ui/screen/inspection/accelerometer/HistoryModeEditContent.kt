package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelViewEdit

internal class HistoryModeEditContent(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            // Unlike the ACCEL editors in AccelModeEditContent and SpectreModeEditContent, this passes
            // Next.HISTORY; non-Display states draw nothing.
            AccelViewEdit(AccelerometerContract.Event.Next.HISTORY, state,
            HistoryModeEditOnEvent(viewModel))
        }
    }
}
