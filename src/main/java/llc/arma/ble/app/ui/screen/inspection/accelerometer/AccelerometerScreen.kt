package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import llc.arma.ble.app.ui.screen.inspection.accelerometer.sheet.*
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.DisplayState
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.LoadingState
import llc.arma.ble.domain.model.Ble

@Composable
fun AccelerometerScreen(
    ble: Ble.Accelerometer,
    onEvent: (AccelerometerContract.Effect.Navigation) -> Unit
) {
    val model: AccelerometerViewModel = hiltViewModel()
    val state = model.viewState.value
    val bottomDialogState = rememberBottomDialogState()

    // OnBleChanged is sent again only when the ble argument changes, not on every recomposition.
    LaunchedEffect(ble) {
        model.setEvent(AccelerometerContract.Event.OnBleChanged(ble))
    }

    // rememberSaveable keeps the open page across recreation. The enum value is saved, and the
    // effect below shows that sheet again.
    val sheet: MutableState<SheetPage?> = rememberSaveable { mutableStateOf<SheetPage?>(null) }
    // Clears the content and resets sheet to null when the sheet reaches Hidden, including when it
    // is swiped away. Without this reset, sheet.value would keep the old page, and asking for the
    // same page again would not change the key, so the effect below would not reopen it.
    LaunchedEffect(bottomDialogState.sheetState?.currentValue) {
        if (bottomDialogState.sheetState?.currentValue == ModalBottomSheetValue.Hidden) {
            bottomDialogState.setContent {}; sheet.value = null }
    }

    val scope: CoroutineScope = rememberCoroutineScope()

    // Keyed on the page, so this runs only when sheet.value changes. null hides the sheet, and
    // every other value shows its sheet with the shared model.
    LaunchedEffect(sheet.value) {
        when(sheet.value) {
            null -> bottomDialogState.hide()
            SheetPage.WRITE -> bottomDialogState.show { Write(model) }
            SheetPage.POWER -> bottomDialogState.show { Power(model) }
            SheetPage.ACCEL_MODE_EDIT -> bottomDialogState.show { AccelModeEdit(model) }
            SheetPage.SPECTRE_MODE_EDIT -> bottomDialogState.show { SpectreModeEdit(model) }
            SheetPage.HISTORY_MODE_EDIT -> bottomDialogState.show { HistoryModeEdit(model) }
            SheetPage.FREQUENCY_EDIT -> bottomDialogState.show { FrequencyEdit(model) }
            SheetPage.AXIS_EDIT -> bottomDialogState.show { AxisEdit(model) }
            SheetPage.INTERVAL_EDIT -> bottomDialogState.show { IntervalEdit(model) }
            SheetPage.FFT_MODE_EDIT -> bottomDialogState.show { FFTModeEdit(model) }
            SheetPage.HISTORY_SCALE -> bottomDialogState.show { HistoryScale(model) }
            SheetPage.SPECTRE_SCALE -> bottomDialogState.show { SpectreScale(model) }
            SheetPage.ACCEL_SCALE -> bottomDialogState.show { AccelScale(model) }
            SheetPage.ACCEL_REALTIME_EDIT -> bottomDialogState.show { AccelRealtime(model) }
            SheetPage.ACCEL_EDIT -> bottomDialogState.show { AccelEdit(model) }
            SheetPage.HISTORY_EDIT -> bottomDialogState.show { HistoryEdit(model) }
            SheetPage.READ_INTERVAL_EDIT -> bottomDialogState.show { ReadIntervalEdit(model) }
        }
    }

    // onDispose cannot suspend, so hide() is launched in the remembered scope instead of being
    // called directly.
    DisposableEffect(Unit) {
        onDispose { scope.launch { bottomDialogState.hide() } }
    }

    // The constant key starts collection once per composition. launchIn(this) stops it when this
    // effect leaves composition.
    LaunchedEffect("effect") {
        model.effect
            .onEach {
                when(it) {
                    is AccelerometerContract.Effect.Navigation -> onEvent(it)
                    AccelerometerContract.Effect.IntervalEdit -> sheet.value = SheetPage.INTERVAL_EDIT
                    // Submits close the sheet by setting null, which triggers hide() through the
                    // effect above.
                    AccelerometerContract.Effect.WriteSubmit -> sheet.value = null
                    AccelerometerContract.Effect.PowerSubmit -> sheet.value = null
                    AccelerometerContract.Effect.AccelModeEdit -> sheet.value = SheetPage.ACCEL_MODE_EDIT
                    AccelerometerContract.Effect.SpectreModeEdit -> sheet.value = SheetPage.SPECTRE_MODE_EDIT
                    AccelerometerContract.Effect.HistoryModeEdit -> sheet.value = SheetPage.HISTORY_MODE_EDIT
                    AccelerometerContract.Effect.FrequencyEdit -> sheet.value = SheetPage.FREQUENCY_EDIT
                    AccelerometerContract.Effect.AxisEdit -> sheet.value = SheetPage.AXIS_EDIT
                    AccelerometerContract.Effect.FFTModeEdit -> sheet.value = SheetPage.FFT_MODE_EDIT
                    AccelerometerContract.Effect.HistoryScale -> sheet.value = SheetPage.HISTORY_SCALE
                    AccelerometerContract.Effect.SpectreScale -> sheet.value = SheetPage.SPECTRE_SCALE
                    AccelerometerContract.Effect.AccelScale -> sheet.value = SheetPage.ACCEL_SCALE
                    AccelerometerContract.Effect.AccelRealTime -> sheet.value = SheetPage.ACCEL_REALTIME_EDIT
                    AccelerometerContract.Effect.AccelEdit -> sheet.value = SheetPage.ACCEL_EDIT
                    AccelerometerContract.Effect.HistoryEdit -> sheet.value = SheetPage.HISTORY_EDIT
                    AccelerometerContract.Effect.ReadIntervalEdit -> sheet.value = SheetPage.READ_INTERVAL_EDIT
                }
            }
            .launchIn(this)
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (state) {
            is AccelerometerContract.State.Display -> {
                DisplayState(
                    onEvent = model::setEvent,
                    origin = state.origin,
                    accelerometer = state.accelerometer
                )
            }
            is AccelerometerContract.State.Loading -> LoadingState()
        }
    }

}

/**
 * Each value selects one sheet in the effect keyed on sheet.value. Adding a value needs a matching
 * branch there.
 */
enum class SheetPage {
    WRITE,
    POWER,
    ACCEL_MODE_EDIT,
    SPECTRE_MODE_EDIT,
    HISTORY_MODE_EDIT,
    FREQUENCY_EDIT,
    AXIS_EDIT,
    FFT_MODE_EDIT,
    INTERVAL_EDIT,
    ACCEL_SCALE,
    SPECTRE_SCALE,
    HISTORY_SCALE,
    ACCEL_EDIT,
    HISTORY_EDIT,
    ACCEL_REALTIME_EDIT,
    READ_INTERVAL_EDIT,
}
