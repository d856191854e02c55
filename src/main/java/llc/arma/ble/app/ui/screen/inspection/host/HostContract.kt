/*
 * Defines the state, event and side-effect types of the host inspection screen, grouped under one
 * holder class. State is either Loading or Display, and Display holds both the domain Ble.Host and
 * its BleView.Host form plus an optional write state. Events carry user input such as edited
 * values and clicks, while effects are one-off signals for navigation and for showing or hiding
 * pickers and the write preview.
 */
package llc.arma.ble.app.ui.screen.inspection.host

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo

class HostContract {

    sealed class State : ViewState {

        data object Loading : State()

        /**
         * Keeps origin beside host so the domain model and its view form travel together;
         * writeState may be null, leaving no write step in the state.
         */
        data class Display(
            val origin: Ble.Host,
            val host: BleView.Host,
            val writeState: WriteState?,
        ) : State() {

            /**
             * Writing and DisplayPreview both carry the pending WriteRequest, while Success and
             * Failure carry no data, so the request is held only before an outcome is reached.
             */
            sealed class WriteState {
                data class Writing(val writeRequest: Ble.Host.WriteRequest) : WriteState()
                data class DisplayPreview(val writeRequest: Ble.Host.WriteRequest) : WriteState()
                data object Success : WriteState()
                data object Failure : WriteState()
            }
        }
    }

    sealed class Event : ViewEvent {
        data object OnNavigateUpClicked : Event()

        /**
         * OnTxChanged carries a raw Int, whereas OnPowerChanged carries a BleView.BleState.TX
         * value under the same field name.
         */
        data class OnTxChanged(val tx: Int) : Event()
        data class OnPowerChanged(val tx: BleView.BleState.TX) : Event()

        data object OnShowIntervalEdit : Event()
        data object OnShowReadIntervalEdit : Event()
        data object OnPowerEdit : Event()

        data class OnSaveIntervalChanged(val interval: Long) : Event()
        data class OnSaveReadIntervalChanged(val interval: Long) : Event()

        data object OnShowWriteBlePreview : Event()
        data object OnHideWriteBlePreview : Event()

        data object OnWriteBle : Event()

        data object OnShowHostBleTable : Event()
        data class OnBleChanged(val ble: Ble.Host): Event()
        data object OnShowHostHistory : Event()
        data object OnChangePassword : Event()
    }

    sealed class Effect : ViewSideEffect {
        sealed class Navigation : Effect() {
            data object NavigateUp : Navigation()
            data object NavigateToChangePassword : Navigation()
            data class NavigateToBleTable(val serial: String): Navigation()
            data class NavigateToHostHistory(val ble: BleInfo): Navigation()
        }

        /**
         * Each picker and the write preview has its own Show and Hide effect, so their visibility
         * is signalled through effects rather than kept in State.
         */
        data object ShowIntervalPicker : Effect()
        data object HideIntervalPicker : Effect()

        data object ShowReadIntervalPicker : Effect()
        data object HideReadIntervalPicker : Effect()

        data object ShowPowerPicker : Effect()
        data object HidePowerPicker : Effect()

        data object ShowWriteBlePreview : Effect()
        data object HideWriteBlePreview : Effect()
    }
}
