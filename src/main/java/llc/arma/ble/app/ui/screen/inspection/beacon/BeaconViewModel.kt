/*
 * Drives the beacon inspection screen. handleEvents passes each UI event to a reduce overload, and
 * each overload either emits a one-shot effect or replaces the state. The state starts as Loading
 * and becomes Display on the first OnBleChanged. Display holds the device as read (origin), its
 * editable view form (beacon) and the progress of a write. A write needs OnShowWriteBlePreview
 * first, which stores the request as a preview. OnWriteBle acts only on that preview.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.mapper.BleMapper
import llc.arma.ble.app.ui.mapper.BleViewMapper
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Effect
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnBleChanged
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnChangePassword
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnHideWriteBlePreview
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnNavigateUpClicked
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnPowerChanged
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnPowerEdit
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnShowWriteBlePreview
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnTxChanged
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Event.OnWriteBle
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.State
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.WriteBle

@HiltViewModel
class BeaconViewModel @Inject constructor(
    private val bleMapper: BleMapper,
    private val writeBle: WriteBle,
    private val bleViewMapper: BleViewMapper
) : BaseViewModel<State, Event, Effect>() {

    override fun setInitialState(): State.Loading = State.Loading

    override fun handleEvents(event: Event) {
        // Each branch smart-casts the event, so the matching reduce overload is picked, and passes
        // the state as it is at dispatch time.
        when (event) {
            is OnNavigateUpClicked -> reduce(viewState.value, event)
            is OnTxChanged -> reduce(viewState.value, event)
            is OnBleChanged -> reduce(viewState.value, event)
            is OnChangePassword -> reduce(viewState.value, event)
            is OnHideWriteBlePreview -> reduce(viewState.value, event)
            is OnShowWriteBlePreview -> reduce(viewState.value, event)
            is OnWriteBle -> reduce(viewState.value, event)
            is OnPowerChanged -> reduce(viewState.value, event)
            is OnPowerEdit -> reduce(viewState.value, event)
        }
    }

    private fun reduce(state: State, event: OnPowerChanged) {
        (state as? State.Display)?.beacon?.state?.tx = event.tx
        setEffect { Effect.HidePowerPicker }
    }

    private fun reduce(state: State, event: OnPowerEdit) {
        setEffect { Effect.ShowPowerPicker }
    }

    private fun reduce(state: State, event: OnNavigateUpClicked) {
        setEffect { Effect.Navigation.NavigateUp }
    }

    private fun reduce(state: State, event: OnBleChanged) {
        // In Display, only info is taken from the new reading. origin keeps its previous state and
        // the edited beacon view is left untouched, so user edits survive a refresh.
        if (state is State.Display) setState {
            state.copy(
                origin = Ble.Beacon(
                    info = event.ble.info,
                    state = state.origin.state
                )
            )
        }
        else if (state is State.Loading) setState {
            State.Display(
                origin = event.ble,
                beacon = bleMapper.map(event.ble) as BleView.Beacon,
                writeState = null
            )
        }
    }

    private fun reduce(state: State, event: OnChangePassword) {
        setEffect { Effect.Navigation.NavigateToChangePassword }
    }

    private fun reduce(state: State, event: OnTxChanged) {
    }

    private fun reduce(state: State, event: OnHideWriteBlePreview) {
        setEffect { Effect.HideWriteBlePreview }
    }

    private fun reduce(state: State, event: OnShowWriteBlePreview) {
        if (state is State.Display) {
            val beacon = bleViewMapper.map(state.beacon) as Ble.Beacon
            val writeRequest = Ble.Beacon.WriteRequest(
                tx = if (beacon.state.tx != state.origin.state.tx) beacon.state.tx else null,
            )
            setState {
                state.copy(writeState = State.Display.WriteState.DisplayPreview(writeRequest))
            }
            // The preview state is set before the effect, so the shown preview already holds the
            // request.
            setEffect { Effect.ShowWriteBlePreview }
        }
    }

    private fun reduce(state: State, event: OnWriteBle) {
        if (state !is State.Display) return
        // Anything other than a preview, such as Writing, Success or no write state, is ignored,
        // so a repeated tap while writing starts no second write.
        val writeState = state.writeState as? State.Display.WriteState.DisplayPreview
        if (writeState != null) viewModelScope.launch {
            setState {
                state.copy(
                    writeState = State.Display.WriteState.Writing(
                        writeRequest = writeState.writeRequest
                    )
                )
            }
            // The serial and the request come from the state captured when the event arrived.
            val result = writeBle(serial = state.beacon.info.serial, request = writeState.writeRequest)
            // The state is re-read after the write, since OnBleChanged may have refreshed the info
            // while it ran.
            val current = viewState.value
            if (current !is State.Display) return@launch
            val writeRequest = writeState.writeRequest
            val beacon = Ble.Beacon(
                info = current.origin.info,
                state = current.origin.state.copy(tx = writeRequest.tx ?: state.origin.state.tx),
            )
            // On failure origin and beacon are kept, so the user's edits remain for another
            // attempt.
            result.onFailure {
                setState {
                    current.copy(writeState = State.Display.WriteState.Failure)
                }
            }
            result.onSuccess {
                setState {
                    current.copy(
                        origin = beacon,
                        beacon = bleMapper.map(beacon) as BleView.Beacon,
                        writeState = State.Display.WriteState.Success
                    )
                }
            }
        }
    }

}
