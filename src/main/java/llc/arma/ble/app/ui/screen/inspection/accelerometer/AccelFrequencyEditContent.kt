/*
 * Draws AccelFrequencyEdit from the view model's current state when that state is Display; other
 * states draw nothing.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelFrequencyEdit

internal class AccelFrequencyEditContent(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            // The editor gets the whole Display state, and its events reach the view model through
            // AccelFrequencyEditOnEvent.
            AccelFrequencyEdit(state, AccelFrequencyEditOnEvent(viewModel))
        }
    }
}
