/*
 * Defines the messages for the rotation delete dialog: two user events, one state object that
 * holds no data, and a single navigate-up effect.
 */
package llc.arma.ble.app.ui.screen.rotation.delete

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState

object RotationDeleteContract {

    sealed class Event : ViewEvent {
        object OnDelete : Event()
        object OnNavigateUp : Event()
    }

    object State : ViewState

    sealed class Effect : ViewSideEffect {
        sealed class Navigation : Effect() {
            object NavigateUp : Navigation()
        }
    }
}
