/*
 * Composable wrapper that shows the interval editor only for a Display state, giving it that
 * state's accelerometer and sending its events straight to the view model's setEvent.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.Composable

import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.IntervalEdit

class IntervalEditContent(
    private val viewModel: AccelerometerViewModel
) {

    @Composable
    operator fun invoke() {
        val state = viewModel.viewState.value
        if (state is AccelerometerContract.State.Display) {
            IntervalEdit(
                state = state.accelerometer,
                onEvent = viewModel::setEvent
            )
        }
    }
}
