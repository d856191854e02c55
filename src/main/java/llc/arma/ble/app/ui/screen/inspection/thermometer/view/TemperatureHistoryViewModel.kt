/*
 * Loads the temperature history of a thermometer chosen by serial and turns each emission of the
 * history flow into screen state. Events go to one of two reducers; both set an indeterminate
 * progress state, cancel the collection held in measureJob and start a new one. Start events are
 * deduplicated through lastSerial, while refresh events always reload. A failed result becomes the
 * Exception state; any other value is shown as a progress state of history points.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistoryContract.Effect
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistoryContract.Event
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistoryContract.State
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.GetTemperatureHistoryBySerial

class TemperatureHistoryViewModel @Inject constructor(
    private val getTemperatureHistoryBySerial: GetTemperatureHistoryBySerial
) : BaseViewModel<State, Event, Effect>() {

    /**
     * Serial last loaded by a start event; it is null at first, so the first start always loads.
     */
    private var lastSerial: String? = null
    private var measureJob: Job? = null

    override fun setInitialState(): State.Display = State.Display(
        ProgressState.Indeterminate
    )

    override fun handleEvents(event: Event) {
        when (event) {
            is Event.OnStart -> reduce(viewState.value, event)
            is Event.OnRefreshHistory -> reduce(viewState.value, event)
        }
    }

    /**
     * The check needs a Display state, so a start event received while in Exception does nothing;
     * only a refresh leaves that state.
     */
    private fun reduce(state: State, event: Event.OnStart) {
        viewModelScope.launch {
            // Skip reloading when the same serial is already shown
            if (state !is State.Display || lastSerial == event.serial) return@launch
            lastSerial = event.serial
            setState { State.Display(ProgressState.Indeterminate) }


            // launchIn(this) ties collection to viewModelScope, so it stops when the ViewModel is
            // cleared. The previous collection is cancelled first, so it cannot overwrite this one.
            measureJob?.cancel()
            measureJob = getTemperatureHistoryBySerial(event.serial)
                .onEach {
                    if (it.value is Result.Failure<*>) {
                        setState { State.Exception }
                    } else setState { State.Display(it.value as ProgressState<List<Ble.Thermometer.HistoryPoint>>) }
                }
                .launchIn(this)
        }
    }

    /**
     * Ignores lastSerial and leaves it unchanged: after start with A and refresh with B, a later
     * start with A is skipped although B is shown.
     */
    private fun reduce(state: State, event: Event.OnRefreshHistory) {
        viewModelScope.launch {
            setState { State.Display(ProgressState.Indeterminate) }

            measureJob?.cancel()
            measureJob = getTemperatureHistoryBySerial(event.serial)
                .onEach {
                    if (it.value is Result.Failure<*>) {
                        setState { State.Exception }
                    } else setState { State.Display(it.value as ProgressState<List<Ble.Thermometer.HistoryPoint>>) }
                }
                .launchIn(this)
        }
    }
}
