/*
 * Draws ReadIntervalEdit only while the view model's state is Display; other states draw nothing.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.ReadIntervalEdit

internal class ReadIntervalEditContent(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            // Only the accelerometer part of the state is passed, not the whole Display state as
            // in the other editors.
            ReadIntervalEdit(state.accelerometer, ReadIntervalEditOnEvent(viewModel))
        }
    }
}
