/*
 * Loads the history points of a host serial into Display state and switches to Exception on a
 * failed result or when measuring is stopped. handleEvents sends each event to the reduce overload
 * that matches its type. OnStart and OnRefreshHistory both read the device names once, then
 * collect the history flow in a job kept in measureJob. Each new collection cancels the previous
 * one, so only one serial updates the state. OnStart ignores a serial equal to lastSerial, while a
 * refresh always reloads. Export hands the loaded points to exportToXlsx only after loading has
 * finished.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.ExportToXlsx
import llc.arma.ble.domain.usecase.GetBleNamesFlow
import llc.arma.ble.domain.usecase.GetHostHistoryBySerial

class HostHistoryViewModel @Inject constructor(
    val getHostHistoryBySerial: GetHostHistoryBySerial,
    val getBleNamesFlow: GetBleNamesFlow,
    private val exportToXlsx: ExportToXlsx
) : BaseViewModel<HostHistoryContract.State, HostHistoryContract.Event, HostHistoryContract.Effect>() {

    /**
     * Serial of the last OnStart that was accepted; only OnStart reads or writes it, so a refresh
     * does not change it.
     */
    var lastSerial: String? = null
    /**
     * The running history collector, if any; StopMeasure, OnStart and refresh cancel it before
     * replacing or dropping it.
     */
    var measureJob: Job? = null

    override fun setInitialState(): HostHistoryContract.State.Display {
        return HostHistoryContract.State.Display(
            bleName = "",
            bleNames = listOf(),
            loadingHistoryState = ProgressState.Indeterminate
        )
    }

    /**
     * Every branch passes the current state snapshot, and the smart-cast event picks the matching
     * reduce overload.
     */
    override fun handleEvents(event: HostHistoryContract.Event) {
        when (event) {
            is HostHistoryContract.Event.OnStart -> {
                reduce(viewState.value, event)
            }

            is HostHistoryContract.Event.OnRefreshHistory -> {
                reduce(viewState.value, event)
            }

            is HostHistoryContract.Event.StopMeasure -> {
                reduce(viewState.value, event)
            }

            is HostHistoryContract.Event.OnExportHistory -> {
                reduce(viewState.value, event)
            }
        }
    }


    private fun reduce(
        state: HostHistoryContract.State,
        event: HostHistoryContract.Event.OnExportHistory
    ) {
        if (state !is HostHistoryContract.State.Display)
            return

        // Only Finished carries data, so an export during Indeterminate or any other progress
        // state does nothing.
        when (state.loadingHistoryState) {
            is ProgressState.Finished<List<Ble.Host.HistoryPoint>> -> {
                exportToXlsx.invokeHost(
                    event.serial,
                    state.loadingHistoryState.data
                )
            }
            else -> {}
        }
    }

    private fun reduce(
        state: HostHistoryContract.State,
        event: HostHistoryContract.Event.StopMeasure
    ) {
        // Cancelling stops further history updates, and the state becomes Exception whatever it
        // was before.
        measureJob?.cancel()
        measureJob = null
        setState {
            HostHistoryContract.State.Exception
        }
    }

    private fun reduce(
        state: HostHistoryContract.State,
        event: HostHistoryContract.Event.OnStart
    ) {
        viewModelScope.launch {
            // The check uses the state captured when the event was handled. After StopMeasure sets
            // Exception, later OnStart events are ignored until a refresh restores Display.
            if (state !is HostHistoryContract.State.Display)
                return@launch

            // For example, OnStart("A") followed by OnStart("A") makes the second call return here
            // without resetting the state.
            if (lastSerial == event.serial)
                return@launch

            lastSerial = event.serial

            setState {
                HostHistoryContract.State.Display(
                    bleName = event.bleName,
                    bleNames = listOf(),
                    loadingHistoryState = ProgressState.Indeterminate
                )
            }

            measureJob?.cancel()
            measureJob = null
            // first() takes a single snapshot of the names, so later name changes appear only
            // after another OnStart or refresh.
            val names = getBleNamesFlow().first()

            // launchIn(this) makes the collector a child of this launch, and measureJob holds that
            // child, so cancelling it stops updates for the old serial. A launch that started while
            // this one read the names may have set it meanwhile.
            measureJob?.cancel()
            measureJob = getHostHistoryBySerial(event.serial).onEach {

                // A Failure ends in Exception; any other value is cast to a progress state of
                // history points and shown with the snapshot names.
                when (val result = it.value) {
                    is Result.Failure<*> -> {
                        setState {
                            HostHistoryContract.State.Exception
                        }
                    }

                    else -> {
                        setState {
                            HostHistoryContract.State.Display(
                                bleName = event.bleName,
                                bleNames = names,
                                loadingHistoryState = result as ProgressState<List<Ble.Host.HistoryPoint>>
                            )
                        }
                    }
                }
            }.launchIn(this)
        }
    }


    private fun reduce(
        state: HostHistoryContract.State,
        event: HostHistoryContract.Event.OnRefreshHistory
    ) {
        viewModelScope.launch {

            // The placeholder has an empty bleName until the first result sets event.bleName. With
            // no state or serial check, this path also recovers from Exception.
            setState {
                HostHistoryContract.State.Display(
                    bleName = "",
                    bleNames = listOf(),
                    loadingHistoryState = ProgressState.Indeterminate
                )
            }

            measureJob?.cancel()
            measureJob = null
            val names = getBleNamesFlow().first()

            measureJob?.cancel()
            measureJob = getHostHistoryBySerial(event.serial).onEach {

                when (val result = it.value) {
                    is Result.Failure<*> -> {
                        setState {
                            HostHistoryContract.State.Exception
                        }
                    }

                    else -> {
                        setState {
                            HostHistoryContract.State.Display(
                                bleName = event.bleName,
                                bleNames = names,
                                loadingHistoryState = result as ProgressState<List<Ble.Host.HistoryPoint>>
                            )
                        }
                    }
                }
            }.launchIn(this)
        }
    }
}
