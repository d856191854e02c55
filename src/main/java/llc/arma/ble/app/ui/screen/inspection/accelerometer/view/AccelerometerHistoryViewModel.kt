/*
 * ViewModel for the accelerometer history screen, turning screen events into state by collecting a
 * history flow for a device serial and exporting finished history to a spreadsheet. Each progress
 * value from the flow becomes a Display state, and a failure becomes Exception. The start, refresh
 * and stop reducers share measureJob, so only one collection updates state at a time. Export reads
 * the data already held in the current Display state.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistoryContract.Effect
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistoryContract.Event
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistoryContract.State
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.ExportToXlsx
import llc.arma.ble.domain.usecase.GetAccelerometerHistoryBySerial

@HiltViewModel
class AccelerometerHistoryViewModel @Inject constructor(
    val getAccelerometerHistoryBySerial: GetAccelerometerHistoryBySerial,
    private val exportToXlsx: ExportToXlsx
) : BaseViewModel<State, Event, Effect>() {

    /**
     * Current history collection. It is cancelled before a new one starts, so an older flow cannot
     * overwrite newer state.
     */
    private var measureJob: Job? = null
    /**
     * Serial last loaded by OnStart, null at first so the first OnStart always loads. Refresh and
     * StopMeasure leave it unchanged.
     */
    private var lastSerial: String? = null

    override fun setInitialState(): State.Display {
        // Starts in Display with Indeterminate progress, so the first OnStart takes its loading
        // branch.
        return State.Display(bleName = "", loadingHistoryState = ProgressState.Indeterminate)
    }

    /**
     * Each event goes to its own reduce overload along with the state current at dispatch time.
     */
    override fun handleEvents(event: Event) {
        when (event) {
            is Event.OnStart -> reduce(viewState.value, event)
            is Event.OnRefreshHistory -> reduce(viewState.value, event)
            is Event.StopMeasure -> reduce(viewState.value, event)
            is Event.OnExport -> reduce(viewState.value, event)
        }
    }

    /**
     * Export acts only on a Display state whose loading has Finished. It passes the device name
     * and the stored point list, and ignores other progress states and Exception.
     */
    private fun reduce(state: State, event: Event.OnExport) {
        when (state) {
            is State.Display -> {
                when (state.loadingHistoryState) {
                    is ProgressState.Finished<*> -> {
                        exportToXlsx.invoke(
                            state.bleName,
                            (state.loadingHistoryState as ProgressState.Finished<List<Ble.Accelerometer.HistoryPoint>>).data
                        )
                    }
                    else -> {}
                }
            }
            is State.Exception -> {

            }
        }
    }

    /**
     * After this, OnStart does nothing because its Exception branch is empty. OnRefreshHistory
     * still reloads.
     */
    private fun reduce(state: State, event: Event.StopMeasure) {
        measureJob?.cancel()
        measureJob = null
        setState { State.Exception }
    }

    /**
     * For example, OnStart with serial "A" loads once, and a second OnStart with "A" is skipped
     * because lastSerial already equals "A".
     */
    private fun reduce(state: State, event: Event.OnStart) {
        viewModelScope.launch {
            when (state) {
                is State.Display -> {
                    // History is only reloaded when a different device is opened
                    if (lastSerial != event.serial) {
                        lastSerial = event.serial
                        setState { State.Display(event.bleName, ProgressState.Indeterminate) }
                        measureJob?.cancel()
                        measureJob = null
                        // launchIn(this) makes the collection a child of the launched coroutine in
                        // viewModelScope, so it also ends when the ViewModel is cleared.
                        measureJob = getAccelerometerHistoryBySerial
                            .invoke(event.serial)
                            .onEach { result ->
                                when (val value = result.value) {
                                    is Result.Failure<*> -> {
                                        // The flow keeps collecting after a failure, so a later
                                        // progress value would bring the screen back to Display.
                                        setState { State.Exception }
                                    }
                                    is ProgressState<*> -> {
                                        setState {
                                            State.Display(
                                                bleName = event.bleName,
                                                loadingHistoryState = value as ProgressState<List<Ble.Accelerometer.HistoryPoint>>
                                            )
                                        }
                                    }
                                }
                            }
                            .launchIn(this)
                    }
                }
                is State.Exception -> {}
            }
        }
    }

    /**
     * Reloads unconditionally, whatever the state and lastSerial. The name is blank until the
     * first emission sets it to event.bleName.
     */
    private fun reduce(state: State, event: Event.OnRefreshHistory) {
        viewModelScope.launch {
            setState { State.Display("", ProgressState.Indeterminate) }
            measureJob?.cancel()
            measureJob = null
            measureJob = getAccelerometerHistoryBySerial
                .invoke(event.serial)
                .onEach { result ->
                    when (val value = result.value) {
                        is Result.Failure<*> -> {
                            setState { State.Exception }
                        }
                        is ProgressState<*> -> {
                            setState {
                                State.Display(
                                    bleName = event.bleName,
                                    loadingHistoryState = value as ProgressState<List<Ble.Accelerometer.HistoryPoint>>
                                )
                            }
                        }
                    }
                }
                .launchIn(this)

        }
    }

}
