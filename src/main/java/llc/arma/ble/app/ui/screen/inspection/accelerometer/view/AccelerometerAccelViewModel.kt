/*
 * Streams realtime accelerometer points for one device serial into screen state that holds a
 * history list. All three events route to reduce overloads that share measureJob, so at most one
 * collection is tracked at a time. OnStart starts collecting only when no job exists,
 * OnRefreshHistory always restarts it, and StopMeasure cancels it and resets the state. Each
 * received point is appended to the history, and a BleException failure switches the state to
 * Exception.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode
import llc.arma.ble.domain.usecase.GetAccelerometerMeasureBySerialFlow

class AccelerometerAccelViewModel @Inject constructor(
    private val getAccelerometerMeasureBySerialFlow: GetAccelerometerMeasureBySerialFlow,
) : BaseViewModel<AccelerometerAccelContract.State, AccelerometerAccelContract.Event, AccelerometerAccelContract.Effect>() {

    override fun setInitialState() = AccelerometerAccelContract.State.Display(mode = AccelViewMode.ACCELERATION, emptyList())
    private var lastSerial: String? = null

    /**
     * Non-null while a collection has been launched; OnStart checks it to avoid starting a second
     * one.
     */
    private var measureJob: Job? = null

    override fun handleEvents(event: AccelerometerAccelContract.Event) {
        when (event) {

            is AccelerometerAccelContract.Event.OnStart -> {
                reduce(viewState.value, event)
            }

            is AccelerometerAccelContract.Event.OnRefreshHistory -> {
                reduce(viewState.value, event)
            }

            is AccelerometerAccelContract.Event.StopMeasure -> {
                reduce(viewState.value, event)
            }
        }
    }

    /**
     * Cancels collection and clears the history, so the next OnStart starts a new job.
     */
    private fun reduce(oldState: AccelerometerAccelContract.State, event: AccelerometerAccelContract.Event.StopMeasure) {
        measureJob?.cancel()
        measureJob = null
        setState { AccelerometerAccelContract.State.Display(mode = AccelViewMode.ACCELERATION, emptyList()) }
    }

    /**
     * rewriteJob = false makes a repeated OnStart a no-op while a job exists.
     */
    private fun reduce(oldState: AccelerometerAccelContract.State, event: AccelerometerAccelContract.Event.OnStart) {
        startReadMeasure(
            serial = event.serial, accelScale = event.accelScale, accelMode = event.accelMode, fftAxis = event.fftAxis,
            fftMode = event.fftMode, event.frequency, rewriteJob = false,
        )
    }

    /**
     * rewriteJob = true cancels any running job and starts again with the event's parameters,
     * clearing the history.
     */
    private fun reduce(oldState: AccelerometerAccelContract.State, event: AccelerometerAccelContract.Event.OnRefreshHistory) {
        startReadMeasure(
            serial = event.serial, accelScale = event.accelScale, accelMode = event.accelMode, fftAxis = event.fftAxis,
            fftMode = event.fftMode, event.frequency, rewriteJob = true,
        )
    }

    private fun startReadMeasure(
        serial: String,
        accelScale: AccelScale,
        accelMode: AccelViewMode,
        fftAxis: FftAxis,
        fftMode: FftViewMode,
        frequency: FftFrequency,
        rewriteJob: Boolean,
    ) {
        // Returns early only when a job exists and no restart was requested.
        if (measureJob != null && rewriteJob.not()) {
            return
        }
        // The old job is cancelled first, so two flows never append to the same history.
        measureJob?.cancel()
        measureJob = null
        measureJob = viewModelScope.launch {
            // Clears the history so points collected with earlier parameters do not mix with new
            // ones.
            setState { AccelerometerAccelContract.State.Display(mode = AccelViewMode.ACCELERATION, emptyList()) }
            getAccelerometerMeasureBySerialFlow.invoke(serial, accelScale, accelMode, fftAxis, fftMode, frequency).onEach { result ->
                when (val value = result.value) {
                    is Result.Failure<*> -> {
                        // Only BleException changes the state; other failure errors leave it as it
                        // is.
                        when (value.error) {
                            is BleException -> {
                                setState { AccelerometerAccelContract.State.Exception }
                            }
                        }
                    }
                    else -> {
                        // Every non-failure value is treated as a RealtimePoint.
                        val measure = value as Ble.Accelerometer.RealtimePoint
                        setState {

                            when (this) {
                                is AccelerometerAccelContract.State.Display -> {
                                    // Builds a new list instead of mutating the current state's
                                    // list. For example, with 100 points in a non-angle mode,
                                    // adding a 101st drops the oldest and keeps 100.
                                    val measureHistory = mutableListOf<Ble.Accelerometer.RealtimePoint>()
                                    measureHistory.addAll(this.measureHistory)
                                    measureHistory.add(measure)


                                    // Angle mode keeps the whole history, other modes only the last 100 points
                                    val keptHistory = when (accelMode) {
                                        AccelViewMode.ANGLE -> measureHistory
                                        else -> measureHistory.takeLast(100).toMutableList()
                                    }


                                    // The mode comes from the current parameters, replacing the
                                    // ACCELERATION placeholder set at start.
                                    AccelerometerAccelContract.State.Display(
                                        mode = accelMode,
                                        measureHistory = keptHistory
                                    )
                                }
                                // After an exception, the next point starts a fresh history
                                // containing just that point.
                                AccelerometerAccelContract.State.Exception -> {
                                    AccelerometerAccelContract.State.Display(mode = accelMode, measureHistory = listOf(measure))
                                }
                            }
                        }
                    }
                }
            }.launchIn(this)
        }
    }
}
