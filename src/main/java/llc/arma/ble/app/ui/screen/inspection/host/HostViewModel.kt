/*
 * Drives a host-device inspection screen by sending each UI event to a matching reduce overload,
 * which either emits a one-shot effect (navigation, showing or hiding a picker or the write
 * preview) or replaces the screen state. State starts as Loading and becomes Display on the first
 * device update. Display holds the domain origin next to an editable view copy of the host. Picker
 * edits change the view copy, the preview compares it with origin to build a write request, and
 * OnWriteBle sends that request and merges the written values back into origin. A write only goes
 * ahead after a preview has put DisplayPreview into writeState.
 */
package llc.arma.ble.app.ui.screen.inspection.host

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.mapper.BleMapper
import llc.arma.ble.app.ui.mapper.BleViewMapper
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.host.HostContract.Effect.*
import llc.arma.ble.app.ui.screen.inspection.host.HostContract.Event.*
import llc.arma.ble.app.ui.screen.inspection.host.HostContract.State
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.WriteBle

class HostViewModel @Inject constructor(
    private val bleMapper: BleMapper,
    private val writeBle: WriteBle,
    private val bleViewMapper: BleViewMapper
) : BaseViewModel<HostContract.State, HostContract.Event, HostContract.Effect>() {

    /**
     * The screen stays in Loading until the first OnBleChanged supplies a device.
     */
    override fun setInitialState() = HostContract.State.Loading
    /**
     * The current viewState value is read when the event is handled and passed in, so each reduce
     * works on the state as it stood at that moment.
     */
    override fun handleEvents(event: HostContract.Event) {
        when (event) {
            is OnBleChanged -> reduce(viewState.value, event)
            is OnChangePassword -> reduce(viewState.value, event)
            is OnHideWriteBlePreview -> reduce(viewState.value, event)
            is OnShowWriteBlePreview -> reduce(viewState.value, event)
            is OnWriteBle -> reduce(viewState.value, event)
            is OnNavigateUpClicked -> reduce(viewState.value, event)
            is OnShowHostBleTable -> reduce(viewState.value, event)
            is OnShowHostHistory -> reduce(viewState.value, event)
            is OnPowerChanged -> reduce(viewState.value, event)
            is OnPowerEdit -> reduce(viewState.value, event)
            is OnTxChanged -> reduce(viewState.value, event)
            is OnSaveIntervalChanged -> reduce(viewState.value, event)
            is OnShowIntervalEdit -> reduce(viewState.value, event)
            is OnSaveReadIntervalChanged -> reduce(viewState.value, event)
            is OnShowReadIntervalEdit -> reduce(viewState.value, event)
        }
    }

    private fun reduce(state: State, event: OnNavigateUpClicked) {
        setEffect { Navigation.NavigateUp }
    }

    private fun reduce(state: State, event: OnShowHostHistory) {
        // While Loading there is no host info to navigate with, so the event is ignored.
        if (state !is State.Display) return
        setEffect { Navigation.NavigateToHostHistory(state.host.info) }
    }

    private fun reduce(state: State, event: OnShowHostBleTable) {
        if (state !is State.Display) return
        setEffect { Navigation.NavigateToBleTable(state.host.info.serial) }
    }

    private fun reduce(state: State, event: OnPowerEdit) {
        setEffect { ShowPowerPicker }
    }

    private fun reduce(state: State, event: OnTxChanged) {
    }

    private fun reduce(state: State, event: OnPowerChanged) {
        // The chosen power is stored by changing the displayed host in place, and the picker is
        // hidden even when the state is not Display.
        if (state is State.Display) state.host.state.tx = event.tx
        setEffect { HidePowerPicker }
    }

    private fun reduce(state: State, event: OnShowReadIntervalEdit) {
        setEffect { ShowReadIntervalPicker }
    }

    private fun reduce(state: State, event: OnSaveReadIntervalChanged) {
        // As with power, the edit goes into the view copy only; origin keeps the device's value so
        // the preview can tell the two apart.
        if (state is State.Display) state.host.hostState.readInterval = event.interval
        setEffect { HideReadIntervalPicker }
    }

    private fun reduce(state: State, event: OnShowIntervalEdit) {
        setEffect { ShowIntervalPicker }
    }

    private fun reduce(state: State, event: OnSaveIntervalChanged) {
        if (state is State.Display) state.host.hostState.historyInterval = event.interval
        setEffect { HideIntervalPicker }
    }

    private fun reduce(state: State, event: OnBleChanged) {
        when (state) {
            is State.Display -> setState {
                // On later updates only info is taken from the incoming device, while state,
                // hostState and the edited view copy are kept, so pending picker edits survive a
                // refresh.
                state.copy(
                    origin = Ble.Host(
                        info = event.ble.info,
                        state = state.origin.state,
                        hostState = state.origin.hostState
                    )
                )
            }
            is State.Loading -> setState {
                // The first update builds the view copy from the device, and writeState starts as
                // null, so no write can happen before a preview.
                val host = bleMapper.map(event.ble) as BleView.Host
                State.Display(event.ble, host, null)
            }
        }
    }

    private fun reduce(state: State, event: OnChangePassword) {
        setEffect { Navigation.NavigateToChangePassword }
    }

    private fun reduce(state: State, event: OnHideWriteBlePreview) {
        setEffect { HideWriteBlePreview }
    }

    private fun reduce(state: State, event: OnShowWriteBlePreview) {
        if (state !is State.Display) return
        // The edited view is mapped back to the domain type to compare with origin. For example,
        // if origin tx is 4, tx is edited to 8 and the intervals are untouched, the request is tx
        // 8 with both intervals null.
        val host = bleViewMapper.map(state.host) as Ble.Host
        // Only values that differ from the origin are written; unchanged ones stay null
        val bleWriteRequest = Ble.Host.WriteRequest(
            tx = if (host.state.tx == state.origin.state.tx) null else host.state.tx,
            interval = if (host.hostState.historyInterval == state.origin.hostState.historyInterval) null else host.hostState.historyInterval,
            readInterval = if (host.hostState.readInterval == state.origin.hostState.readInterval) null else host.hostState.readInterval
        )
        setState {
            state.copy(writeState = State.Display.WriteState.DisplayPreview(bleWriteRequest))
        }
        setEffect { ShowWriteBlePreview }
    }

    private fun reduce(state: State, event: OnWriteBle) {
        if (state !is State.Display) return
        val writeState = state.writeState
        if (writeState !is State.Display.WriteState.DisplayPreview) return
        // Writing is set before the suspending call so the UI can show progress for the request
        // being sent.
        viewModelScope.launch {
            setState {
                state.copy(writeState = State.Display.WriteState.Writing(writeState.writeRequest))
            }
            val result = writeBle(state.host.info.serial, writeState.writeRequest)
            // Re-read after the write, since OnBleChanged may have refreshed the info while it ran.
            val nextState = viewState.value
            if (nextState !is State.Display) return@launch
            // Values in the request replace the origin's values. Fields the request left null fall
            // back to the existing origin values.
            val ble = Ble.Host(info = nextState.origin.info,
                state = nextState.origin.state.copy(tx = writeState.writeRequest.tx ?: state.origin.state.tx),
                hostState = nextState.origin.hostState.copy(
                    historyInterval = writeState.writeRequest.interval ?: nextState.origin.hostState.historyInterval,
                    readInterval = writeState.writeRequest.readInterval ?: nextState.origin.hostState.readInterval
                )
            )
            result.fold(
                onSuccess = {
                    setState {
                        // Origin and view are both rebuilt from the merged device. After tx 8 is
                        // written, origin tx is 8, so the next preview yields a null tx.
                        nextState.copy(
                            origin = ble,
                            host = bleMapper.map(ble) as BleView.Host,
                            writeState = State.Display.WriteState.Success
                        )
                    }
                },
                onFailure = { error ->
                    setState {
                        // On failure origin and the edited view are left as they were, so the
                        // unwritten edits remain on screen.
                        nextState.copy(writeState = State.Display.WriteState.Failure)
                    }
                }
            )
        }
    }
}
