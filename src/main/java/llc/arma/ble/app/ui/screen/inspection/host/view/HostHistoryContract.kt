/*
 * Defines the messages for the host history screen: events the view sends to its view model, the
 * states it renders, and an effect type that has no cases yet.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleName

object HostHistoryContract {

    sealed class Event : ViewEvent {
        object StopMeasure : Event()
        data class OnStart(val bleName: String, val serial: String) : Event()
        data class OnExportHistory(val serial: String) : Event()
        data class OnRefreshHistory(val bleName: String, val serial: String) : Event()
    }

    sealed class State : ViewState {
        /**
         * Display holds the selected device name, the names available, and the loading progress of
         * history points.
         */
        data class Display(
            val bleName: String,
            val bleNames: List<BleName>,
            val loadingHistoryState: ProgressState<List<Ble.Host.HistoryPoint>>
        ) : State()

        object Exception : State()
    }

    sealed class Effect : ViewSideEffect
}
