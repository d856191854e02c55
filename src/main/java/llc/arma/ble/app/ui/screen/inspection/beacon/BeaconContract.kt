/*
 * Declares the closed sets of events, states and one-shot effects for a single screen, so a
 * consumer can handle each set with an exhaustive when. State is either Loading or Display, and
 * Display can carry an optional write status.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble

object BeaconContract {

    sealed class Event : ViewEvent {
        data class OnBleChanged(val ble: Ble.Beacon) : Event()
        /**
         * Carries a raw Int, while OnPowerChanged below carries a BleView.BleState.TX value.
         */
        data class OnTxChanged(val tx: Int) : Event()
        data class OnPowerChanged(val tx: BleView.BleState.TX) : Event()

        object OnPowerEdit : Event()
        object OnWriteBle : Event()
        object OnShowWriteBlePreview : Event()
        object OnHideWriteBlePreview : Event()

        object OnChangePassword : Event()

        object OnNavigateUpClicked : Event()
    }

    sealed class State : ViewState {
        object Loading : State()
        /**
         * Keeps the domain beacon as origin beside its view form, so the two may differ; a null
         * writeState means no write status is held.
         */
        data class Display(
            val origin: Ble.Beacon,
            val beacon: BleView.Beacon,
            val writeState: WriteState?,
        ) : State() {

            /**
             * Only DisplayPreview and Writing carry the write request; Success and Failure hold
             * none.
             */
            sealed class WriteState {
                data class DisplayPreview(val writeRequest: Ble.Beacon.WriteRequest) :
                    WriteState()

                data class Writing(val writeRequest: Ble.Beacon.WriteRequest) : WriteState()

                object Success : WriteState()
                object Failure : WriteState()
            }
        }
    }

    sealed class Effect : ViewSideEffect {

        object ShowPowerPicker : Effect()
        object HidePowerPicker : Effect()

        object ShowWriteBlePreview : Effect()
        object HideWriteBlePreview : Effect()

        /**
         * Nesting under Effect lets navigation effects be matched as one group.
         */
        sealed class Navigation : Effect() {
            object NavigateUp : Navigation()
            object NavigateToChangePassword : Navigation()
        }
    }
}
