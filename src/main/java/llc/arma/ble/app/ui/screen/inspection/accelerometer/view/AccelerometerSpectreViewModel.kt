/*
 * Loads an accelerometer spectrum for a device serial and exposes its progress as screen state.
 * Start and refresh events share one reducer, which resets the loading status, cancels any running
 * collection and starts a new one from the use case. A stop event only cancels that collection.
 * While a load runs, the last finished spectrum stays in previousHistory; a failure switches the
 * state to Exception.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreContract.Effect
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreContract.Event
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreContract.State
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.GetAccelerometerSpectreBySerial

class AccelerometerSpectreViewModel @Inject constructor(
    private val getAccelerometerSpectreBySerial: GetAccelerometerSpectreBySerial
) : BaseViewModel<State, Event, Effect>() {

    private var lastSerial: String? = null

    /**
     * The previous collection is cancelled before a new one is stored here.
     */
    private var job: Job? = null

    /**
     * A start from any non-Display state resets to this same state.
     */
    override fun setInitialState(): State = State.Display(
        previousHistory = null,
        loadingHistoryState = ProgressState.Indeterminate
    )

    override fun handleEvents(event: Event) {
        when (event) {
            is Event.OnStart -> reduce(viewState.value, event)
            is Event.OnRefreshHistory -> reduce(viewState.value, event)
            is Event.StopMeasure -> reduce(viewState.value, event)
        }
    }

    private fun reduce(state: State, event: Event.OnStart) {
        viewModelScope.launch {
            // Example: if the last load had Finished with data D, D becomes previousHistory. If it
            // was Indeterminate or Progress, previousHistory becomes null, dropping any older
            // history.
            if (state is State.Display) {
                lastSerial = event.serial

                setState {
                    State.Display(
                        // Сохранить историю, только если предыдущая загрузка завершилась
                        previousHistory = when (state.loadingHistoryState) {
                            is ProgressState.Finished -> state.loadingHistoryState.data
                            is ProgressState.Indeterminate, is ProgressState.Progress -> null
                        },
                        // Сброси статус
                        loadingHistoryState = ProgressState.Indeterminate
                    )
                }
            } else {
                setState {
                    State.Display(
                        previousHistory = null,
                        loadingHistoryState = ProgressState.Indeterminate
                    )
                }
            }
            // Cancelling first keeps late emissions from the old request from overwriting state
            // for the new one.
            job?.cancel()
            job = getAccelerometerSpectreBySerial(
                serial = event.serial,
                accelScale = event.accelScale,
                accelMode = event.accelMode,
                fftAxis = event.fftAxis,
                fftMode = event.fftMode,
                frequency = event.frequency
            ).onEach {
                // The state is read fresh on each emission, so previousHistory carries forward
                // what earlier emissions stored.
                val previousState = viewState.value
                // Once the state is Exception, later emissions change nothing until a new start or
                // refresh.
                if (previousState is State.Display) {
                    when (it.value) {
                        is Result.Failure<*> -> {
                            setState { State.Exception }
                        }

                        else -> {
                            // Any non-failure value is treated as progress of spectrum points.
                            // Finished replaces previousHistory; Indeterminate or Progress keep
                            // the stored one.
                            val value = it.value as ProgressState<List<Ble.Accelerometer.SpectrePoint>>
                            setState {
                                State.Display(
                                    // имеем ли предыдущий результат
                                    previousHistory = when (value) {
                                        is ProgressState.Finished -> value.data
                                        is ProgressState.Indeterminate, is ProgressState.Progress -> previousState.previousHistory
                                    },
                                    loadingHistoryState = value
                                )
                            }
                        }
                    }
                }
            }.launchIn(this)
        }
    }

    private fun reduce(state: State, event: Event.OnRefreshHistory) {
        // A refresh is handled exactly like a start, with the fields placed in OnStart's
        // constructor order.
        reduce(state, Event.OnStart(event.serial, event.accelMode, event.fftAxis, event.fftMode, event.frequency, event.accelScale))
    }

    private fun reduce(state: State, event: Event.StopMeasure) {
        // Only the collection stops; the state keeps whatever the last emission set, even a
        // Progress status.
        job?.cancel()
    }

}
