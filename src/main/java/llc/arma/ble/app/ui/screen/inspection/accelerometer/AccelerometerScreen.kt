/*
 * Renders the accelerometer inspection screen. It passes the incoming device to the view model and
 * shows either a loading view or the device display, depending on the model's state. A saveable
 * sheet page selects which editor content the modal bottom sheet shows, and setting it to null
 * hides the sheet. When the user dismisses the sheet, the page is reset to null so the page and
 * the sheet stay in step. Model effects are collected while the screen is composed and handed,
 * with the sheet page, to a handler that also gets the navigation callback.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.rememberBottomDialogState
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.DisplayState
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.LoadingState
import llc.arma.ble.domain.model.Ble

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AccelerometerScreen(
    ble: Ble.Accelerometer,
    onEvent: (AccelerometerContract.Effect.Navigation) -> Unit
) {
    val model: AccelerometerViewModel = hiltViewModel()
    val state = model.viewState.value
    val bottomDialogState = rememberBottomDialogState()

    // Keyed on the device, so the change event is sent on first composition and again whenever a
    // different device object is passed in.
    LaunchedEffect(ble) {
        model.setEvent(AccelerometerContract.Event.OnBleChanged(ble))
    }

    // Saveable, so the open page survives configuration changes and is restored on return.
    val sheet: MutableState<SheetPage?> = rememberSaveable(init = accelerometerSheetPageState)
    // Reacts to the sheet's settled value. If sheetState is null, the condition is false and
    // nothing happens. A user dismissal clears the content and nulls the page, and the effect
    // below then calls hide on an already hidden sheet.
    LaunchedEffect(bottomDialogState.sheetState?.currentValue) {
        if (bottomDialogState.sheetState?.currentValue == ModalBottomSheetValue.Hidden) {
            bottomDialogState.setContent {}; sheet.value = null }
    }

    val scope: CoroutineScope = rememberCoroutineScope()

    // Restarts on every page change. Each non-null page builds its content from the model, and
    // that factory result is invoked inside the show lambda.
    LaunchedEffect(sheet.value) {
        when(sheet.value) {
            null -> bottomDialogState.hide()
            SheetPage.WRITE -> bottomDialogState.show { WriteContent(model)() }
            SheetPage.POWER -> bottomDialogState.show { PowerPickerContent(model)() }
            SheetPage.ACCEL_MODE_EDIT -> bottomDialogState.show { AccelModeEditContent(model)() }
            SheetPage.SPECTRE_MODE_EDIT -> bottomDialogState.show { SpectreModeEditContent(model)() }
            SheetPage.HISTORY_MODE_EDIT -> bottomDialogState.show { HistoryModeEditContent(model)() }
            SheetPage.FREQUENCY_EDIT -> bottomDialogState.show { AccelFrequencyEditContent(model)() }
            SheetPage.AXIS_EDIT -> bottomDialogState.show { AccelFftAxisEditContent(model)() }
            SheetPage.INTERVAL_EDIT -> bottomDialogState.show { IntervalEditContent(model)() }
            SheetPage.FFT_MODE_EDIT -> bottomDialogState.show { AccelFftModeContent(model)() }
            SheetPage.HISTORY_SCALE -> bottomDialogState.show { HistoryScaleContent(model)() }
            SheetPage.SPECTRE_SCALE -> bottomDialogState.show { SpectreScaleContent(model)() }
            SheetPage.ACCEL_SCALE -> bottomDialogState.show { AccelScaleContent(model)() }
            SheetPage.ACCEL_REALTIME_EDIT -> bottomDialogState.show { AccelRealtimeViewEditContent(model)() }
            SheetPage.ACCEL_EDIT -> bottomDialogState.show { AccelEditContent(model)() }
            SheetPage.HISTORY_EDIT -> bottomDialogState.show { HistoryEditContent(model)() }
            SheetPage.READ_INTERVAL_EDIT -> bottomDialogState.show { ReadIntervalEditContent(model)() }
        }
    }

    // Keyed on Unit, so it is set up once. The cleanup gets the remembered scope and the dialog
    // state, so leaving the screen can still act on the shared dialog.
    DisposableEffect(Unit) {
        HideBottomDialogOnDispose(scope, bottomDialogState)
    }

    // The constant key starts the collection once. launchIn(this) ties it to this effect, so it
    // stops when the screen leaves composition.
    LaunchedEffect("effect") {
        model.effect
            .onEach { handleAccelerometerEffect(it, onEvent, sheet) }
            .launchIn(this)
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (state) {
            is AccelerometerContract.State.Display -> {
                // UI events go straight back to the model through setEvent.
                DisplayState(
                    onEvent = model::setEvent,
                    origin = state.origin,
                    ble = state.accelerometer
                )
            }
            is AccelerometerContract.State.Loading -> LoadingState()
        }
    }

}
