/*
 * Draws the Write view only when two checks pass: the state is Display and that state carries a
 * non-null writeState.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.Write

internal class WriteContent(private val viewModel: AccelerometerViewModel) {
    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            val writeState = state.writeState
            // A Display state whose writeState is null draws nothing here.
            if (writeState != null) {
                Write(writeState, WriteOnEvent(viewModel))
            }
        }
    }
}
