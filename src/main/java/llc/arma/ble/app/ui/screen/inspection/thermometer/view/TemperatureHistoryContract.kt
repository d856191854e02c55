/*
 * Defines the contract for a temperature history view. The view sends OnStart or OnRefreshHistory
 * with a device serial and renders either Exception or Display.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble

class TemperatureHistoryContract {

    /**
     * Effect has no subclasses, so this contract emits no side effects.
     */
    sealed class Effect : ViewSideEffect {

    }

    sealed class Event : ViewEvent {
        data class OnRefreshHistory(val serial: String) : Event()
        data class OnStart(val serial: String) : Event()
    }

    sealed class State : ViewState {
        object Exception : State()
        /**
         * Display wraps the history load in a ProgressState, so one state covers loading, loaded
         * points and failure.
         */
        data class Display(
            val loadingHistoryState: ProgressState<List<Ble.Thermometer.HistoryPoint>>,
        ) : State()
    }

}
