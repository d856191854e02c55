/*
 * Drives the thermometer settings screen by turning UI events into new screen states and one-off
 * effects such as pickers, dialogs and navigation. The state starts as Loading and becomes Display
 * on the first device update. Display holds two copies of the device: origin, the device as read,
 * which serves as the baseline for comparisons, and thermometer, an editable view object. Edit
 * events change fields of that view object in place. The write preview compares the view against
 * origin to build a request, so OnShowWriteBlePreview must come before OnWriteBle. The write then
 * runs in viewModelScope and, on success, rebuilds both copies from the request.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.mapper.BleMapper
import llc.arma.ble.app.ui.mapper.BleViewMapper
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.WriteBle

class ThermometerViewModel @Inject constructor(
    private val bleMapper: BleMapper,
    private val bleViewMapper: BleViewMapper,
    private val writeBle: WriteBle,
) :
    BaseViewModel<ThermometerContract.State, ThermometerContract.Event, ThermometerContract.Effect>() {

    /**
     * The screen stays in Loading until the first OnBleChanged event supplies a device.
     */
    override fun setInitialState() = ThermometerContract.State.Loading

    /**
     * Every branch passes the current viewState value to the reduce overload that matches the
     * smart-cast event type, so each handler sees a snapshot taken at dispatch time.
     */
    override fun handleEvents(event: ThermometerContract.Event) {
        when (event) {
            is ThermometerContract.Event.OnNavigateUpClicked -> reduce(viewState.value, event)
            is ThermometerContract.Event.OnBleChanged -> reduce(viewState.value, event)

            is ThermometerContract.Event.OnSaveIntervalChanged -> reduce(
                viewState.value,
                event
            )
            is ThermometerContract.Event.OnSaveIntervalEdit -> reduce(viewState.value, event)

            is ThermometerContract.Event.OnPowerChanged -> reduce(viewState.value, event)
            is ThermometerContract.Event.OnPowerEdit -> reduce(viewState.value, event)

            is ThermometerContract.Event.OnSaveHistoryChanged -> reduce(
                viewState.value,
                event
            )

            is ThermometerContract.Event.OnHideTemperatureHistory -> reduce(
                viewState.value,
                event
            )
            is ThermometerContract.Event.OnShowTemperatureHistory -> reduce(
                viewState.value,
                event
            )

            is ThermometerContract.Event.OnShowWriteBlePreview -> reduce(
                viewState.value,
                event
            )
            is ThermometerContract.Event.OnHideWriteBlePreview -> reduce(
                viewState.value,
                event
            )
            is ThermometerContract.Event.OnWriteBle -> reduce(viewState.value, event)

            is ThermometerContract.Event.OnChangePassword -> reduce(viewState.value, event)
        }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnNavigateUpClicked
    ) {
        // Navigation does not depend on the state, so this effect is sent even while Loading.
        setEffect { ThermometerContract.Effect.Navigation.NavigateUp }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnBleChanged
    ) {
        // On the first device update, both the baseline origin and the editable view are built
        // from the same device.
        if (state is ThermometerContract.State.Loading) {
            setState {
                ThermometerContract.State.Display(
                    origin = event.ble,
                    thermometer = bleMapper.map(event.ble) as BleView.Thermometer,
                    writeState = null,
                )
            }
        } else if (state is ThermometerContract.State.Display) {
            // Later updates replace only the info part of origin and keep its state and
            // thermometerState, so the comparison baseline does not shift under the user's edits;
            // the editable view is left untouched.
            setState {
                state.copy(
                    origin = Ble.Thermometer(
                        event.ble.info,
                        state.origin.state,
                        state.origin.thermometerState,
                    )
                )
            }
        }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnSaveIntervalEdit
    ) {
        setEffect { ThermometerContract.Effect.ShowIntervalPicker }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnSaveIntervalChanged
    ) {
        if (state is ThermometerContract.State.Display) {
            // The field on the existing view object is changed directly and no new state is set
            // here; the preview reads the value back when it maps the view.
            state.thermometer.thermometerState.historyInterval = event.interval
        }
        // The picker is hidden in every state, including Loading, where the chosen value is
        // discarded.
        setEffect { ThermometerContract.Effect.HideIntervalPicker }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnPowerEdit
    ) {
        setEffect { ThermometerContract.Effect.ShowPowerPicker }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnPowerChanged
    ) {
        if (state is ThermometerContract.State.Display) {
            // This handler follows the same in-place pattern as the interval handler: tx is
            // written onto the view's state object, and the power picker is closed afterwards in
            // any state.
            state.thermometer.state.tx = event.tx
        }
        setEffect { ThermometerContract.Effect.HidePowerPicker }
    }


    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnSaveHistoryChanged
    ) {
        if (state is ThermometerContract.State.Display) {
            // Only the flag changes here; no effect is sent, because the control is edited
            // directly on screen.
            state.thermometer.thermometerState.saveHistory = event.saveHistory
        }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnShowTemperatureHistory
    ) {
        setEffect { ThermometerContract.Effect.ShowTemperatureHistory }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnHideTemperatureHistory
    ) {
        setEffect { ThermometerContract.Effect.HideTemperatureHistory }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnShowWriteBlePreview
    ) {
        if (state !is ThermometerContract.State.Display) return

        // The edited view is mapped back to the domain type so that its values can be compared
        // field by field with origin.
        val thermometer = bleViewMapper.map(state.thermometer) as Ble.Thermometer

        // Only values that differ from the origin are included in the request
        val writeRequest = Ble.Thermometer.WriteRequest(
            tx = if (thermometer.state.tx == state.origin.state.tx) null else thermometer.state.tx,
            saveHistory = if (thermometer.thermometerState.saveHistory == state.origin.thermometerState.saveHistory) null else thermometer.thermometerState.saveHistory,
            historyInterval = if (thermometer.thermometerState.historyInterval == state.origin.thermometerState.historyInterval) null else thermometer.thermometerState.historyInterval,
        )

        // For example, if origin has tx 4 and history on, and the user changed only tx to 0, the
        // request is tx=0, saveHistory=null and historyInterval=null.
        setState {
            state.copy(
                writeState = ThermometerContract.State.Display.WriteState.DisplayPreview(
                    writeRequest
                )
            )
        }
        // The dialog effect is sent only after the preview state is set, so the dialog can read
        // the request from state.
        setEffect { ThermometerContract.Effect.ShowWriteBle }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnHideWriteBlePreview
    ) {
        if (state is ThermometerContract.State.Display) {
            setState {
                state.copy(
                    writeState = null
                )
            }
        }
        // The dialog is told to close even when the state is not Display.
        setEffect { ThermometerContract.Effect.HideWriteBle }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnWriteBle
    ) {
        if (state !is ThermometerContract.State.Display) return
        // A write starts only from a shown preview, so it returns here if the state is null,
        // Writing, Success or Failure.
        val writeState = state.writeState as? ThermometerContract.State.Display.WriteState.DisplayPreview ?: return
        viewModelScope.launch {
            setState {
                state.copy(
                    writeState = ThermometerContract.State.Display.WriteState.Writing(
                        writeRequest = writeState.writeRequest
                    )
                )
            }

            // The serial comes from the snapshot taken before the coroutine started, which is the
            // device the preview was built for.
            val result = writeBle(
                serial = state.thermometer.info.serial,
                request = writeState.writeRequest
            )

            if (result.value is Result.Failure<*>) {
                // The latest Display state is preferred so that device updates that arrived during
                // the write are kept, and the snapshot is used only if the state has since left
                // Display.
                setState {
                    (viewState.value as? ThermometerContract.State.Display ?: state).copy(
                        writeState = ThermometerContract.State.Display.WriteState.Failure
                    )
                }
            } else {
                val current = viewState.value
                // If the screen is no longer showing a device, the successful result is dropped
                // without any state change.
                if (current !is ThermometerContract.State.Display) return@launch

                // The written fields are laid over the current origin, and a null field keeps the
                // earlier value: saveHistory and historyInterval fall back to the current origin,
                // while tx falls back to the origin captured when the write began. For example, a
                // request with tx=0 and the other fields null gives a new origin with tx 0 and the
                // rest unchanged.
                val thermometer = Ble.Thermometer(
                    info = current.origin.info,
                    state = current.origin.state.copy(
                        tx = writeState.writeRequest.tx ?: state.origin.state.tx
                    ),
                    thermometerState = current.origin.thermometerState.copy(
                        saveHistory = writeState.writeRequest.saveHistory
                            ?: current.origin.thermometerState.saveHistory,
                        historyInterval = writeState.writeRequest.historyInterval
                            ?: current.origin.thermometerState.historyInterval,
                    )
                )

                // The editable view is rebuilt from the new origin, so a preview opened right away
                // would produce a request with every field null.
                setState {
                    current.copy(
                        origin = thermometer,
                        thermometer = bleMapper.map(thermometer) as BleView.Thermometer,
                        writeState = ThermometerContract.State.Display.WriteState.Success
                    )
                }
            }
        }
    }

    private fun reduce(
        state: ThermometerContract.State,
        event: ThermometerContract.Event.OnChangePassword
    ) {
        // Navigation to password change is allowed only once a device is displayed.
        if (state !is ThermometerContract.State.Display) return
        setEffect { ThermometerContract.Effect.Navigation.NavigateToChangePassword }
    }
}
