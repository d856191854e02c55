/*
 * Declares the state, event and effect types for the thermometer screen, each sealed so that a
 * `when` over them can be exhaustive. State is either `Loading` or `Display`. `Display` holds the
 * domain thermometer alongside its view form, plus an optional write state. Events carry edits and
 * actions in. Effects carry show/hide and navigation signals out.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble

class ThermometerContract {
    sealed class State : ViewState {
        object Loading : State()
        /**
         * `writeState` is null when no write case applies.
         */
        data class Display(
            val origin: Ble.Thermometer,
            val thermometer: BleView.Thermometer,
            val writeState: WriteState?
        ) : State() {
            /**
             * Only `DisplayPreview` and `Writing` carry the write request; `Failure` and `Success`
             * hold no data.
             */
            sealed class WriteState {
                data class DisplayPreview(
                    val writeRequest: Ble.Thermometer.WriteRequest
                ) : WriteState()

                data class Writing(val writeRequest: Ble.Thermometer.WriteRequest) : WriteState()
                object Failure : WriteState()
                object Success : WriteState()
            }
        }
    }

    sealed class Event : ViewEvent {
        /**
         * Carries a new domain thermometer, the same type as `Display.origin`.
         */
        data class OnBleChanged(val ble: Ble.Thermometer) : Event()
        data class OnSaveIntervalChanged(val interval: Long) : Event()
        data class OnSaveHistoryChanged(val saveHistory: Boolean) : Event()
        data class OnPowerChanged(val tx: BleView.BleState.TX) : Event()
        object OnShowWriteBlePreview : Event()
        object OnHideWriteBlePreview : Event()
        object OnWriteBle : Event()
        object OnHideTemperatureHistory : Event()
        object OnShowTemperatureHistory : Event()
        object OnSaveIntervalEdit : Event()
        object OnPowerEdit : Event()
        object OnNavigateUpClicked : Event()
        object OnChangePassword : Event()
    }

    /**
     * Show and hide effects come in pairs for the write, temperature history, interval and power
     * items.
     */
    sealed class Effect : ViewSideEffect {
        object ShowWriteBle : Effect()
        object HideWriteBle : Effect()
        object ShowTemperatureHistory : Effect()
        object HideTemperatureHistory : Effect()
        object ShowIntervalPicker : Effect()
        object HideIntervalPicker : Effect()
        object ShowPowerPicker : Effect()
        object HidePowerPicker : Effect()
        /**
         * Grouping the two navigation effects under `Navigation` lets them be matched as one case.
         */
        sealed class Navigation : Effect() {
            object NavigateUp : Navigation()
            object NavigateToChangePassword : Navigation()
        }
    }
}
