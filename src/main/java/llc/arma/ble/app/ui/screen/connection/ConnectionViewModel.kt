/*
 * Drives a connection screen that loads one Ble device by the serial stored in the saved state and
 * shows it as Loading, Display or DisplayException. The same view model also turns navigation
 * effects from the nested host, beacon, thermometer and accelerometer screens into its own
 * effects. Leaving the screen or changing the password becomes Effect.Navigation, while history,
 * table, realtime and spectre screens become Effect.InnerNavigation. The init block starts the
 * first load, so "serial" must already be in the SavedStateHandle when the view model is built.
 */
package llc.arma.ble.app.ui.screen.connection

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.Effect
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.Event
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.State
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.State.Display
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.State.DisplayException
import llc.arma.ble.app.ui.screen.connection.ConnectionContract.State.Loading
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract.Effect as AccelEffect
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract.Effect as BeaconEffect
import llc.arma.ble.app.ui.screen.inspection.host.HostContract.Effect as HostEffect
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerContract.Effect as ThermometerEffect
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.GetBleBySerial

/**
 * Both dependencies come from injection; savedStateHandle supplies the "serial" argument that
 * every load and every password navigation reads.
 */
class ConnectionViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val getBleBySerial: GetBleBySerial,
) : BaseViewModel<State, Event, Effect>() {

    init {
        // Runs at construction, so a missing "serial" makes construction throw
        // IllegalArgumentException.
        refreshBle()
    }

    /**
     * Loading is also set again at the start of each refresh, so the screen starts out showing
     * progress rather than stale data.
     */
    override fun setInitialState(): State = Loading

    /**
     * Each event type goes to its own reduce overload, so a new Event subtype needs a new branch
     * here and a matching overload.
     */
    override fun handleEvents(event: Event) {
        when (event) {
            is Event.OnBeaconNavigationEvent -> reduce(viewState.value, event)
            is Event.OnHostNavigationEvent -> reduce(viewState.value, event)
            is Event.OnNavigateUp -> reduce(viewState.value, event)
            is Event.OnThermometerNavigationEvent -> reduce(viewState.value, event)
            is Event.RefreshBle -> reduce(viewState.value, event)
            is Event.OnAccelNavigationEvent -> reduce(viewState.value, event)
        }
    }

    /**
     * Password navigation takes the serial from saved state, while the history and table targets
     * take their payload from the nested effect itself.
     */
    private fun reduce(oldState: State, event: Event.OnHostNavigationEvent) {
        when (event.event) {
            HostEffect.Navigation.NavigateUp -> setEffect { Effect.Navigation.NavigateUp }

            HostEffect.Navigation.NavigateToChangePassword -> setEffect {
                // The non-null assertion throws NullPointerException if "serial" is absent;
                // refreshBle already requires it at construction.
                val serial = savedStateHandle.get<String>("serial")!!
                Effect.Navigation.NavigateToChangePassword(serial)
            }

            is HostEffect.Navigation.NavigateToHostHistory -> setEffect {
                Effect.InnerNavigation.NavigateToHostHistory(
                    ble = event.event.ble
                )
            }

            is HostEffect.Navigation.NavigateToBleTable -> setEffect {
                // This serial comes from the host effect, not from saved state, so it can differ
                // from the screen's own serial.
                Effect.InnerNavigation.NavigateHostToBleTable(
                    serial = event.event.serial
                )
            }
        }
    }

    /**
     * A beacon screen can only go up or change the password; both map straight to the outer
     * navigation effects.
     */
    private fun reduce(oldState: State, event: Event.OnBeaconNavigationEvent) {
        when (event.event) {
            BeaconEffect.Navigation.NavigateUp -> setEffect { Effect.Navigation.NavigateUp }
            BeaconEffect.Navigation.NavigateToChangePassword -> setEffect {
                val serial = savedStateHandle.get<String>("serial")!!
                Effect.Navigation.NavigateToChangePassword(serial)
            }
        }
    }

    private fun reduce(oldState: State, event: Event.OnThermometerNavigationEvent) {
        when (event.event) {
            ThermometerEffect.Navigation.NavigateUp -> setEffect { Effect.Navigation.NavigateUp }
            ThermometerEffect.Navigation.NavigateToChangePassword -> setEffect {
                val serial = savedStateHandle.get<String>("serial")!!
                Effect.Navigation.NavigateToChangePassword(serial)
            }
        }
    }

    /**
     * The three accelerometer targets forward the same six fields unchanged, so a field added to
     * one nested effect must be copied here by hand.
     */
    private fun reduce(oldState: State, event: Event.OnAccelNavigationEvent) {
        when (event.event) {
            AccelEffect.Navigation.NavigateToChangePassword -> setEffect {
                val serial = savedStateHandle.get<String>("serial")!!
                Effect.Navigation.NavigateToChangePassword(serial)
            }

            is AccelEffect.Navigation.NavigateToAccelHistory -> setEffect {
                Effect.InnerNavigation.NavigateToAccelHistory(
                    ble = event.event.ble,
                    accelScale = event.event.accelScale,
                    accelMode = event.event.accelMode,
                    fftAxis = event.event.fftAxis,
                    fftMode = event.event.fftMode,
                    frequency = event.event.frequency
                )
            }

            is AccelEffect.Navigation.NavigateToAccelRealtime -> setEffect {
                Effect.InnerNavigation.NavigateToAccelRealtime(
                    ble = event.event.ble,
                    accelScale = event.event.accelScale,
                    accelMode = event.event.accelMode,
                    fftAxis = event.event.fftAxis,
                    fftMode = event.event.fftMode,
                    frequency = event.event.frequency
                )
            }

            is AccelEffect.Navigation.NavigateToAccelSpectre -> setEffect {
                Effect.InnerNavigation.NavigateToAccelSpectre(
                    ble = event.event.ble,
                    accelScale = event.event.accelScale,
                    accelMode = event.event.accelMode,
                    fftAxis = event.event.fftAxis,
                    fftMode = event.event.fftMode,
                    frequency = event.event.frequency
                )
            }
        }
    }

    /**
     * Going up needs no state, so the current state is not read.
     */
    private fun reduce(oldState: State, event: Event.OnNavigateUp) {
        setEffect { Effect.Navigation.NavigateUp }
    }

    /**
     * A refresh does the same load as the init block, so it resets the screen to Loading first.
     */
    private fun reduce(oldState: State, event: Event.RefreshBle) {
        refreshBle()
    }

    /**
     * Reads the serial synchronously before launching, so a missing argument throws in the caller
     * rather than inside the coroutine.
     */
    private fun refreshBle() {
        val serial: String = savedStateHandle.get("serial")
            ?: throw IllegalArgumentException("serial arg must not be null")
        viewModelScope.launch {
            setState { Loading }
            val result = getBleBySerial(serial)
            // A failed lookup shows the error; otherwise every emitted Ble updates the screen
            if (result.value is Result.Failure<*>) {
                // The cast requires the failure's error to be a BleException; any other error type
                // throws ClassCastException inside the coroutine.
                val error = result.value.error as BleException
                setState {
                    DisplayException(
                        exception = error
                    )
                }
            } else {
                (result.value as Flow<Ble>)
                    .onEach {
                        // The flow is collected in viewModelScope, so each emitted Ble replaces
                        // the state with a new Display until the view model is cleared.
                        setState { Display(ble = it) }
                    }.launchIn(viewModelScope)
            }
        }
    }
}
