/*
 * Shows the inspection screen for one BLE host. A Hilt view model provides the state and a stream
 * of one-shot effects. The composable draws either a loading spinner or the host's display
 * content, with a bottom sheet on top. The view model's effects set a saveable sheetPage value,
 * and a second effect keyed on that value either opens the matching sheet content or hides the
 * dialog. Navigation effects go straight to the caller, and each new ble argument is sent to the
 * view model as an event.
 */
package llc.arma.ble.app.ui.screen.inspection.host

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
import llc.arma.ble.app.ui.screen.inspection.host.view.DisplayState
import llc.arma.ble.app.ui.screen.inspection.host.view.IntervalEdit
import llc.arma.ble.app.ui.screen.inspection.host.view.ReadIntervalEdit
import llc.arma.ble.app.ui.screen.inspection.host.view.Write
import llc.arma.ble.domain.model.Ble

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HostScreen(
    ble: Ble.Host,
    onNavigationEvent: (HostContract.Effect.Navigation) -> Unit
) {
    val viewModel: HostViewModel = hiltViewModel()
    // This is read during composition to pick the main content. The sheet lambdas below read
    // viewState again themselves rather than using this value.
    val uiState = viewModel.viewState.value

    // A null value means no sheet is open. Because this is saveable, the open sheet survives a
    // configuration change and is shown again by the sheetPage effect.
    var sheetPage by rememberSaveable {
        mutableStateOf<SheetPage?>(null)
    }

    val dialog = rememberBottomDialogState()

    // The constant key starts the collection once for the life of this composition. Each handler
    // runs in its own child coroutine via launch, so a handler's delay does not hold up the
    // effects that follow.
    LaunchedEffect("effect") {
        viewModel
            .effect
            .onEach { effect ->
                when (effect) {
                    is HostContract.Effect.Navigation -> onNavigationEvent(effect)

                    HostContract.Effect.HideWriteBlePreview -> launch {
                        sheetPage = null
                    }
                    // Setting null first and then waiting 100 ms ensures the sheetPage key really
                    // changes. Without it, asking for the sheet that is already open would not
                    // restart the sheetPage effect, and the dialog would not be shown again. The
                    // same pattern is used for the three pickers below.
                    HostContract.Effect.ShowWriteBlePreview -> launch {
                        sheetPage = null
                        delay(100)
                        sheetPage = SheetPage.WRITE
                    }

                    HostContract.Effect.HidePowerPicker -> launch {
                        sheetPage = null
                    }
                    HostContract.Effect.ShowPowerPicker -> launch {
                        sheetPage = null
                        delay(100)
                        sheetPage = SheetPage.POWER_EDIT
                    }

                    HostContract.Effect.HideIntervalPicker -> launch {
                        sheetPage = null
                    }
                    HostContract.Effect.ShowIntervalPicker -> launch {
                        sheetPage = null
                        delay(100)
                        sheetPage = SheetPage.INTERVAL_EDIT
                    }

                    HostContract.Effect.HideReadIntervalPicker -> launch {
                        sheetPage = null
                    }
                    HostContract.Effect.ShowReadIntervalPicker -> launch {
                        sheetPage = null
                        delay(100)
                        sheetPage = SheetPage.READ_INTERVAL_EDIT
                    }

                    else -> {}
                }
            }
            .launchIn(this)
    }

    LaunchedEffect(ble) {
        viewModel.setEvent(HostContract.Event.OnBleChanged(ble))
    }

    // Each change of sheetPage cancels the previous run and takes exactly one branch. Setting null
    // hides the dialog through the else branch.
    LaunchedEffect(sheetPage) {
        when (sheetPage) {
            SheetPage.WRITE -> dialog.show {
                // The state is read inside the sheet content, not taken from uiState, so the sheet
                // shows the view model's current state rather than the value captured when it
                // opened.
                val state = viewModel.viewState.value

                // If the state is not Display or has no writeState, the sheet opens with no
                // content.
                if (state is HostContract.State.Display && state.writeState != null) {
                    Write(
                        state = state.writeState,
                        onEvent = viewModel::setEvent
                    )
                }
            }

            SheetPage.POWER_EDIT -> dialog.show {
                val state = viewModel.viewState.value

                // When the state is not Display, this sheet is shown empty.
                if (state is HostContract.State.Display)
                    TxLevelSelector(
                        tx = state.host.state.tx,
                        onSelect = {
                            viewModel.setEvent(HostContract.Event.OnPowerChanged(it))
                        }
                    )
            }


            SheetPage.INTERVAL_EDIT -> dialog.show {
                val state = viewModel.viewState.value

                if (state is HostContract.State.Display)
                    IntervalEdit(
                        state = state.host,
                        onEvent = viewModel::setEvent
                    )
            }

            SheetPage.READ_INTERVAL_EDIT -> dialog.show {
                val state = viewModel.viewState.value

                if (state is HostContract.State.Display)
                    ReadIntervalEdit(
                        state = state.host,
                        onEvent = viewModel::setEvent
                    )
            }

            else -> dialog.hide()
        }
    }


    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // States other than Display and Loading leave the column empty.
        when (uiState) {
            is HostContract.State.Display -> with(uiState) {
                DisplayState(
                    onEvent = viewModel::setEvent,
                    origin = origin,
                    ble = host
                )
            }

            is HostContract.State.Loading -> LoadingState()

            else -> {}
        }
    }
}

@Composable
private fun LoadingState() {
    // The box fills the available space, and the child's own Center alignment overrides the
    // TopStart default, so the spinner sits in the middle.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
