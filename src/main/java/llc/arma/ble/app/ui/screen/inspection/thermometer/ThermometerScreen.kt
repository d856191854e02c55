/*
 * Renders the thermometer inspection screen and drives its bottom sheets from view-model effects.
 * A Hilt-provided view model holds the state and receives every user event through setEvent, and
 * the incoming Ble.Thermometer is forwarded to it as OnBleChanged. Show and Hide effects write a
 * SheetPage into saveable state. A keyed effect turns each page value into a bottomDialogState
 * show or hide call, building the sheet content from the current Display state. Navigation effects
 * clear the sheet before being passed to the caller.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer

import androidx.compose.foundation.layout.Column
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.TxLevelSelector
import llc.arma.ble.app.ui.common.rememberBottomDialogState
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.DisplayState
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.IntervalEdit
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.LoadingState
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistory
import llc.arma.ble.app.ui.screen.inspection.thermometer.view.Write
import llc.arma.ble.domain.model.Ble

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ThermometerScreen(
    ble: Ble.Thermometer,
    onNavigationEvent: (ThermometerContract.Effect.Navigation) -> Unit,
) {
    // Null means no sheet is open; because the page is kept in saveable state, a restored value
    // makes the effect below run again with the stored page and reopen that sheet.
    val currentSheetPageState = rememberSaveable {
        mutableStateOf<SheetPage?>(null)
    }
    val viewModel: ThermometerViewModel = hiltViewModel()
    val viewState by viewModel.viewState
    val bottomDialogState = rememberBottomDialogState()

    // Restarts on every page change; each sheet body reads viewModel.viewState when it composes,
    // so it shows current data and renders nothing unless the state is Display.
    LaunchedEffect(currentSheetPageState.value) {
        when (currentSheetPageState.value) {
            SheetPage.INTERVAL -> bottomDialogState.show {
                (viewModel.viewState.value as? ThermometerContract.State.Display)?.let {
                    IntervalEdit(
                        state = it.thermometer,
                        onEvent = viewModel::setEvent,
                    )
                }
            }
            SheetPage.WRITE -> {
                bottomDialogState.show {
                    (viewModel.viewState.value as? ThermometerContract.State.Display)?.let {
                        // The write sheet stays empty while writeState is null.
                        it.writeState?.let {
                            Write(it, viewModel::setEvent)
                        }
                    }
                }
            }
            SheetPage.POWER -> {
                bottomDialogState.show {
                    (viewModel.viewState.value as? ThermometerContract.State.Display)?.let {
                        TxLevelSelector(
                            tx = it.thermometer.state.tx,
                            onSelect = {
                                viewModel.setEvent(ThermometerContract.Event.OnPowerChanged(it))
                            }
                        )
                    }
                }
            }
            SheetPage.TEMPERATURE_HISTORY -> {
                bottomDialogState.show {
                    (viewModel.viewState.value as? ThermometerContract.State.Display)?.let {
                        TemperatureHistory(it.thermometer.info)
                    }
                }
            }
            null -> bottomDialogState.hide()
        }
    }

    // Each sheet change first closes the current sheet and waits briefly before opening the next one
    LaunchedEffect(key1 = "effect") {
        // The constant key starts this collector once and keeps it across recompositions; it is
        // cancelled only when the screen leaves composition.
        viewModel.effect
            .onEach {
                when (it) {
                    is ThermometerContract.Effect.Navigation -> {
                        // Clearing the page hides any open sheet before the caller handles the
                        // navigation.
                        currentSheetPageState.value = null
                        onNavigationEvent(it)
                    }
                    is ThermometerContract.Effect.HideIntervalPicker -> launch {
                        currentSheetPageState.value = null
                        delay(100L)
                    }
                    is ThermometerContract.Effect.ShowIntervalPicker -> launch {
                        currentSheetPageState.value = null
                        delay(100L)
                        currentSheetPageState.value = SheetPage.INTERVAL
                    }
                    is ThermometerContract.Effect.HideWriteBle -> {
                        currentSheetPageState.value = null
                        delay(100L)
                    }
                    is ThermometerContract.Effect.ShowWriteBle -> {
                        currentSheetPageState.value = null
                        delay(100L)
                        currentSheetPageState.value = SheetPage.WRITE
                    }
                    is ThermometerContract.Effect.HidePowerPicker -> launch {
                        currentSheetPageState.value = null
                        delay(100L)
                    }
                    is ThermometerContract.Effect.ShowPowerPicker -> launch {
                        currentSheetPageState.value = null
                        delay(100L)
                        currentSheetPageState.value = SheetPage.POWER
                    }
                    is ThermometerContract.Effect.HideTemperatureHistory -> launch {
                        currentSheetPageState.value = null
                        delay(100L)
                    }
                    is ThermometerContract.Effect.ShowTemperatureHistory -> launch {
                        currentSheetPageState.value = null
                        delay(100L)
                        currentSheetPageState.value = SheetPage.TEMPERATURE_HISTORY
                    }
                }
            }
            .launchIn(this)
    }

    // Sends the device to the view model on first composition and again whenever a ble value that
    // is not equal to the previous one is passed in.
    LaunchedEffect(key1 = ble) {
        viewModel.setEvent(ThermometerContract.Event.OnBleChanged(ble))
    }

    Column {
        // Any state other than Display or Loading leaves the column empty.
        when (val state = viewState) {
            is ThermometerContract.State.Display -> {
                DisplayState(
                    onEvent = viewModel::setEvent,
                    origin = state.origin,
                    ble = state.thermometer,
                )
            }
            is ThermometerContract.State.Loading -> {
                LoadingState()
            }
            else -> Unit
        }
    }

}

/**
 * Maps true and false to fixed Russian labels for on and off, regardless of the device locale.
 */
val Boolean.localizedName: String
    get() = when (this) {
        true -> "Включено"
        false -> "Выключено"
    }
