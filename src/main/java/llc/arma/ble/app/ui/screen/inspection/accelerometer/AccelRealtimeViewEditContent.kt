/*
 * Shows the realtime view editor only when the view model's state is Display, passing that state
 * in and relaying each of the editor's events to the view model.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelRealtimeViewEdit

internal class AccelRealtimeViewEditContent(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        if (viewState is AccelerometerContract.State.Display) {
            AccelRealtimeViewEdit(
                state = viewState,
                onEvent = AccelRealtimeViewEditOnEvent(viewModel)
            )
        }
    }
}
