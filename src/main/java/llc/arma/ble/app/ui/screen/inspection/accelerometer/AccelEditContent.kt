/*
 * Renders the accelerometer edit view from the view model's current state and sends each event it
 * emits back to the view model.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelEdit

internal class AccelEditContent(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        // Other states draw nothing.
        if (viewState is AccelerometerContract.State.Display) {
            AccelEdit(
                state = viewState,
                onEvent = AccelEditOnEvent(viewModel)
            )
        }
    }
}
