/*
 * Defines the accelerometer spectre screen's states, its events (start, refresh history, stop) and
 * an effect type that has no subtypes.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

class AccelerometerSpectreContract {
    sealed class State : ViewState {
        /**
         * A field-less object, so switching to it keeps neither history value held by Display.
         */
        data object Exception : State()

        /**
         * previousHistory is nullable and kept apart from loadingHistoryState, so earlier points
         * can remain while a new load progresses.
         */
        data class Display(
            val previousHistory: List<Ble.Accelerometer.SpectrePoint>?,
            val loadingHistoryState: ProgressState<List<Ble.Accelerometer.SpectrePoint>>,
        ) : State()
    }

    sealed class Event : ViewEvent {
        data class OnStart(
            val serial: String,
            val accelMode: AccelViewMode,
            val fftAxis: FftAxis,
            val fftMode: FftViewMode,
            val frequency: FftFrequency,
            val accelScale: AccelScale,
        ) : Event()

        /**
         * Repeats OnStart's six fields, so each refresh names the serial and settings again.
         */
        data class OnRefreshHistory(
            val serial: String,
            val accelMode: AccelViewMode,
            val fftAxis: FftAxis,
            val fftMode: FftViewMode,
            val frequency: FftFrequency,
            val accelScale: AccelScale,
        ) : Event()

        object StopMeasure : Event()
    }

    sealed class Effect : ViewSideEffect
}
