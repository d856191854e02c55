/*
 * Declares the state, event and side-effect types for the accelerometer inspection screen, each
 * built on the shared ViewState, ViewEvent or ViewSideEffect types from the common UI package.
 * State is either the Loading object or a Display snapshot that pairs the domain device with its
 * view model and the chart settings currently chosen. Events carry user input either as typed
 * payloads or as parameterless objects. Effects split into Navigation targets and show/hide
 * commands for pickers and dialogs. The Next enum is shared by both events and effects, so the
 * same ACCEL or HISTORY tag can travel from an edit event to the matching show effect.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.RealtimeViewMode
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * Holds no members of its own; it only namespaces the nested State, Event and Effect hierarchies.
 */
class AccelerometerContract {
    sealed class State : ViewState {
        object Loading : State()
        /**
         * Keeps the domain object as origin next to its BleView form, so both shapes of the same
         * device are available from one state value.
         */
        data class Display(
            val origin: Ble.Accelerometer,
            val accelerometer: BleView.Accelerometer,
            val writeState: WriteState?,
            val accelViewMode: AccelViewMode,
            val accelRealtimeViewMode: RealtimeViewMode,
            val accelScale: AccelScale,
            val fftViewMode: FftViewMode,
            val fftAxis: FftAxis,
            val fftFrequency: FftFrequency
        ) : State() {
            /**
             * Writing and DisplayPreview each carry the pending WriteRequest, while Success and
             * Failure carry nothing, so the request is not kept once a result state is set.
             */
            sealed class WriteState {
                object Success : WriteState()
                object Failure : WriteState()
                data class Writing(val writeRequest: Ble.Accelerometer.WriteRequest) : WriteState()
                data class DisplayPreview(val writeRequest: Ble.Accelerometer.WriteRequest) :
                    WriteState()
            }
        }
    }

    sealed class Event : ViewEvent {
        data class OnBleChanged(val ble: Ble.Accelerometer) : Event()
        data class OnSaveHistoryChanged(val save: Boolean) : Event()
        data class OnSaveIntervalChanged(val interval: Long) : Event()
        data class OnReadIntervalChanged(val interval: Long) : Event()
        /**
         * The history and accel variants take the same AccelViewMode and AccelScale types, yet
         * Display holds only one accelViewMode and one accelScale field.
         */
        data class OnHistoryViewModeChanged(val mode: AccelViewMode) : Event()
        data class OnHistoryScaleChanged(val scale: AccelScale) : Event()
        data class OnAccelViewModeChanged(val mode: AccelViewMode) : Event()
        data class OnRealtimeViewModeChanged(val mode: RealtimeViewMode) : Event()
        data class OnAccelScaleChanged(val scale: AccelScale) : Event()
        data class OnFftModeChanged(val mode: FftViewMode) : Event()
        data class OnFftAxisChanged(val axis: FftAxis) : Event()
        data class OnFftFrequencyChanged(val frequency: FftFrequency) : Event()
        data class OnAccelScaleEdit(val next: Next) : Event()
        data class OnAccelViewModeEdit(val next: Next) : Event()

        /**
         * Tags which section an edit belongs to; OnAccelScaleEdit and OnAccelViewModeEdit take it,
         * and ShowAccelScaleEdit and ShowAccelViewEdit take the same type back.
         */
        enum class Next {
            ACCEL, HISTORY
        }

        data class OnPowerChanged(val tx: BleView.BleState.TX) : Event()

        object OnShowWriteBlePreview : Event()
        object OnFftModeEdit : Event()
        object OnFftAxisEdit : Event()
        object OnFftFrequencyEdit : Event()
        object OnSaveIntervalEdit : Event()
        object OnReadIntervalEdit : Event()
        object OnHideWriteBlePreview : Event()
        object OnWriteBle : Event()
        object OnShowAccelerometerAccel : Event()
        object OnHideAccelerometerAccel : Event()
        object OnShowAccelerometerHistory : Event()
        object OnHideAccelerometerHistory : Event()
        object OnHideAccelerometerSpectre : Event()
        object OnChangePassword : Event()
        object OnAccelEdit : Event()
        object OnHistoryEdit : Event()
        object OnHideHistoryEdit : Event()
        object OnPowerEdit : Event()
        object OnRealtimeViewModeEdit : Event()
    }

    sealed class Effect : ViewSideEffect {
        /**
         * The three data-carrying targets declare the same six fields in the same order, so adding
         * a setting means adding it to each of them.
         */
        sealed class Navigation : Effect() {
            data class NavigateToAccelRealtime(
                val ble: BleInfo,
                val accelScale: AccelScale,
                val accelMode: AccelViewMode,
                val fftAxis: FftAxis,
                val fftMode: FftViewMode,
                val frequency: FftFrequency
            ) : Navigation()

            data class NavigateToAccelHistory(
                val ble: BleInfo,
                val accelScale: AccelScale,
                val accelMode: AccelViewMode,
                val fftAxis: FftAxis,
                val fftMode: FftViewMode,
                val frequency: FftFrequency
            ) : Navigation()

            data class NavigateToAccelSpectre(
                val ble: BleInfo,
                val accelScale: AccelScale,
                val accelMode: AccelViewMode,
                val fftAxis: FftAxis,
                val fftMode: FftViewMode,
                val frequency: FftFrequency
            ) : Navigation()

            /**
             * Unlike the other targets, this one carries no device or chart settings.
             */
            object NavigateToChangePassword : Navigation()
        }

        data class ShowAccelScaleEdit(val next: Event.Next) : Effect()
        data class ShowAccelViewEdit(val next: Event.Next) : Effect()

        object ShowFftModeEdit : Effect()
        object ShowFftAxisEdit : Effect()
        object ShowFftFrequencyEdit : Effect()
        object ShowAccelEdit : Effect()
        object HideAccelEdit : Effect()
        object ShowHistoryEdit : Effect()
        object HideHistoryEdit : Effect()
        /**
         * Show and Hide effects come in pairs here; ShowRealtimeViewModeEdit and the other edit
         * effects above have no Hide counterpart among these types.
         */
        object ShowPowerPicker : Effect()
        object HidePowerPicker : Effect()
        object ShowIntervalPicker : Effect()
        object HideIntervalPicker : Effect()
        object ShowReadIntervalPicker : Effect()
        object HideReadIntervalPicker : Effect()
        object ShowWriteBle : Effect()
        object HideWriteBle : Effect()
        object ShowRealtimeViewModeEdit : Effect()
    }
}
