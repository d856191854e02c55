/*
 * Declares the event, state and effect types for the accelerometer acceleration view. Start and
 * refresh events carry the device serial and chart settings, StopMeasure carries nothing, and
 * state is either a Display of realtime points or Exception.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

class AccelerometerAccelContract {

    sealed class Event : ViewEvent {
        data class OnStart(
            val serial: String,
            val accelScale: AccelScale,
            val accelMode: AccelViewMode,
            val fftAxis: FftAxis,
            val fftMode: FftViewMode,
            val frequency: FftFrequency
        ) : Event()

        /**
         * Has the same fields as OnStart, so a handler can tell the two apart only by type.
         */
        data class OnRefreshHistory(
            val serial: String,
            val accelScale: AccelScale,
            val accelMode: AccelViewMode,
            val fftAxis: FftAxis,
            val fftMode: FftViewMode,
            val frequency: FftFrequency
        ) : Event()

        object StopMeasure : Event()
    }

    sealed class State : ViewState {
        /**
         * Keeps the view mode next to the point history so each list is drawn in its matching
         * mode.
         */
        data class Display(
            val mode: AccelViewMode,
            val measureHistory: List<Ble.Accelerometer.RealtimePoint>
        ) : State()
        /**
         * Carries no error details, so the view can show only a general failure.
         */
        object Exception : State()
    }

    sealed class Effect : ViewSideEffect

}
