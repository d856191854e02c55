/*
 * Defines the states, user events and one-off effects for a screen that edits a table of BLE
 * names. Display holds the nearby devices, the table being edited, the saved table and an optional
 * write state, beside Loading and Error.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.model.BleName

class BleTableEditContract {
    sealed class State : ViewState {
        data object Loading : State()
        data class Display(
            // available ble from the ble scanner
            val bleAround: List<BleInfo>,
            // new table the user is currently editing
            val newTable: List<BleName>,

            // saved table that is being edited
            val savedBleTable: List<BleName>,

            val writeState: WriteState?
        ) : State() {
            /**
             * Writing and DisplayPreview both carry the list of names to be written, while Failure
             * and Success carry no data.
             */
            sealed class WriteState {
                data class Writing(val writeRequest: List<BleName>) : WriteState()
                data class DisplayPreview(val writeRequest: List<BleName>) : WriteState()
                data object Failure : WriteState()
                data object Success : WriteState()
            }
        }
        data object Error : State()
    }

    sealed class Event : ViewEvent {
        /**
         * The serial is the only input this event carries.
         */
        data class OnStart(val serial: String) : Event()

        data class OnAddBle(val ble: BleName) : Event()
        data object OnWritePreview : Event()
        data object OnHideWritePreview : Event()
        data object OnWrite : Event()
    }

    sealed class Effect : ViewSideEffect {
        sealed class Navigation : Effect() {
            /**
             * NavigateUp is the only side effect this contract declares.
             */
            data object NavigateUp: Navigation()
        }
    }
}
