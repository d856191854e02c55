/*
 * Draws the scale editor for Display state and relays its events to the view model; other states
 * draw nothing.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelScaleEdit

internal class AccelScaleContent(
    private val viewModel: AccelerometerViewModel
) {
    @Composable
    operator fun invoke() {
        val viewState = viewModel.viewState.value

        if (viewState is AccelerometerContract.State.Display) {
            // The shared editor gets Next.ACCEL as next, while HistoryScaleContent passes
            // Next.HISTORY instead.
            AccelScaleEdit(
                state = viewState,
                next = AccelerometerContract.Event.Next.ACCEL,
                onEvent = AccelScaleOnEvent(viewModel)
            )
        }
    }
}
