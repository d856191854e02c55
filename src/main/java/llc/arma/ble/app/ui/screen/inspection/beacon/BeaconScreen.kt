/*
 * Shows one BLE beacon for inspection, driven by a Hilt view model that holds the screen state and
 * emits one-off effects. The composable passes the incoming beacon to the view model, draws either
 * a loading spinner or the display state, and sends user events back through setEvent. Each effect
 * either goes to the navigation callback or sets sheetPage. A separate effect keyed on sheetPage
 * then opens the write sheet or the power picker, or hides the bottom dialog. sheetPage is the one
 * value that links effect handling to the bottom dialog.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.TxLevelSelector
import llc.arma.ble.app.ui.common.rememberBottomDialogState
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.beacon.view.DisplayState
import llc.arma.ble.app.ui.screen.inspection.beacon.view.Write
import llc.arma.ble.domain.model.Ble

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BeaconScreen(
    ble: Ble.Beacon,
    onNavigationEvent: (BeaconContract.Effect.Navigation) -> Unit,
) {
    val viewModel = hiltViewModel<BeaconViewModel>()

    val state by viewModel.viewState
    // Null means no sheet is open. rememberSaveable keeps the chosen page across recreation, and
    // the sheet effect below then opens it again.
    var sheetPage: SheetPage? by rememberSaveable { mutableStateOf(null) }
    val bottomDialog = rememberBottomDialogState()

    // The constant key starts collection once for this composition. Recompositions don't restart
    // it, and it is cancelled when the screen leaves composition.
    LaunchedEffect(key1 = "effect") {
        viewModel.effect.onEach { effect ->
            when (effect) {
                is BeaconContract.Effect.Navigation -> onNavigationEvent(effect)

                // Each effect runs in its own child coroutine, so the delay in the show branches
                // doesn't hold up collection of later effects.
                BeaconContract.Effect.HideWriteBlePreview -> launch {
                    sheetPage = null
                }

                // Reset the page first so the sheet effect restarts even when the same page is requested again
                BeaconContract.Effect.ShowWriteBlePreview -> launch {
                    sheetPage = null
                    delay(100)
                    sheetPage = SheetPage.WRITE
                }

                BeaconContract.Effect.HidePowerPicker -> launch {
                    sheetPage = null
                }

                BeaconContract.Effect.ShowPowerPicker -> launch {
                    sheetPage = null
                    delay(100)
                    sheetPage = SheetPage.POWER_EDIT
                }

                else -> Unit
            }
        }.launchIn(this)
    }

    // Runs on first composition and again whenever ble changes, so the view model is told about
    // each beacon passed in.
    LaunchedEffect(ble) {
        viewModel.setEvent(BeaconContract.Event.OnBleChanged(ble))
    }

    LaunchedEffect(sheetPage) {
        when (sheetPage) {
            SheetPage.WRITE -> bottomDialog.show {
                // The sheet content reads the current view state when it composes. If the state is
                // not Display or has no writeState, the sheet shows nothing.
                val innerState = viewModel.viewState.value
                if (
                    innerState is BeaconContract.State.Display
                    && innerState.writeState != null
                )
                    Write(innerState.writeState) { viewModel.setEvent(it) }
            }

            SheetPage.POWER_EDIT -> bottomDialog.show {
                val innerState = viewModel.viewState.value
                if (innerState is BeaconContract.State.Display)
                    TxLevelSelector(
                        tx = innerState.beacon.state.tx,
                        onSelect = { opt ->
                            viewModel.setEvent(BeaconContract.Event.OnPowerChanged(opt))
                        }
                    )
            }

            else -> bottomDialog.hide()
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // state comes from a delegated property, which Kotlin won't smart-cast, so the branch
        // below casts it explicitly.
        when (state) {
            is BeaconContract.State.Display -> {
                val newBle: BleView.Beacon = (state as BeaconContract.State.Display).beacon
                val origin: Ble.Beacon = (state as BeaconContract.State.Display).origin
                DisplayState(
                    onEvent = { viewModel.setEvent(it) },
                    origin = origin,
                    ble = newBle
                )
            }

            is BeaconContract.State.Loading -> LoadingState()
            else -> Unit
        }

    }
}

@Composable
private fun LoadingState() {
    // Fills the available space so the spinner sits in the centre of the screen.
    Box(modifier = Modifier.fillMaxSize()) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}
