/*
 * Holds the view state, user events and side-effect types for an accelerometer history screen,
 * where the state is either an error object or a display holding a history load in progress.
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

class AccelerometerHistoryContract {

    sealed class State : ViewState {

        data object Exception : State()

        /**
         * Display pairs the device name with the history load's ProgressState, so the name is
         * present at every stage of the load.
         */
        data class Display(
            val bleName: String,
            val loadingHistoryState: ProgressState<List<Ble.Accelerometer.HistoryPoint>>
        ) : State()

    }

    sealed class Event: ViewEvent {

        /**
         * OnStart and OnRefreshHistory carry the same seven fields: name, serial, scale, view
         * mode, FFT axis, FFT mode and frequency.
         */
        data class OnStart(
            val bleName: String,
            val serial: String,
            val accelScale: AccelScale,
            val accelMode: AccelViewMode,
            val fftAxis: FftAxis,
            val fftMode: FftViewMode,
            val frequency: FftFrequency,
        ): Event()

        data class OnRefreshHistory(
            val bleName: String,
            val serial: String,
            val accelScale: AccelScale,
            val accelMode: AccelViewMode,
            val fftAxis: FftAxis,
            val fftMode: FftViewMode,
            val frequency: FftFrequency
        ): Event()

        /**
         * StopMeasure and OnExport carry no data.
         */
        data object StopMeasure: Event()

        data object OnExport : Event()

    }

    sealed class Effect : ViewSideEffect

}
