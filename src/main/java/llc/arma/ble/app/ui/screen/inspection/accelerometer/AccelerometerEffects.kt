/*
 * Turns each accelerometer screen effect into a change of the shared sheetPage state, which holds
 * the bottom sheet page to show (null means none), or passes navigation effects to onEvent. Each
 * show branch first sets sheetPage to null, waits, then sets the new page. Any effect without a
 * branch is ignored.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Applies a screen effect to the bottom sheet state: most effects close the current sheet,
 * wait 100 ms and then open the requested one.
 */
internal suspend fun CoroutineScope.handleAccelerometerEffect(
    effect: AccelerometerContract.Effect,
    onEvent: (AccelerometerContract.Effect.Navigation) -> Unit,
    sheetPage: MutableState<SheetPage?>
) {
    // Branches wrapped in launch return at once and run in their own child coroutine. The other
    // branches run in the caller, so this function stays suspended for the whole 100 ms wait
    // before the next effect can be handled.
    when (effect) {
        is AccelerometerContract.Effect.HidePowerPicker -> launch {
            // The page is cleared only while the power picker is the page shown, so a late hide
            // cannot close a sheet that has already replaced it.
            if (sheetPage.value == SheetPage.POWER) {
                sheetPage.value = null
            }
        }

        is AccelerometerContract.Effect.ShowPowerPicker -> launch {
            showPowerSheetAfterDelay(sheetPage)
        }

        is AccelerometerContract.Effect.HideWriteBle -> launch {
            // Same guard as for the power picker: other pages stay open.
            if (sheetPage.value == SheetPage.WRITE) {
                sheetPage.value = null
            }
        }

        is AccelerometerContract.Effect.ShowWriteBle -> launch {
            showWriteSheetAfterDelay(sheetPage)
        }

        is AccelerometerContract.Effect.ShowAccelViewEdit -> launch {
            showAccelViewEditAfterDelay(effect, sheetPage)
        }

        is AccelerometerContract.Effect.ShowFftFrequencyEdit -> launch {
            // Setting null first makes the sheet close even when the same page is asked for again,
            // since writing an equal value to the state does not count as a change; the 100 ms
            // then gives the closed state time to show.
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.FREQUENCY_EDIT
        }

        is AccelerometerContract.Effect.ShowFftAxisEdit -> launch {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.AXIS_EDIT
        }

        is AccelerometerContract.Effect.ShowFftModeEdit -> launch {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.FFT_MODE_EDIT
        }

        is AccelerometerContract.Effect.HideIntervalPicker -> {
            hideSheetPageAfterDelay(sheetPage)
        }

        is AccelerometerContract.Effect.ShowIntervalPicker -> {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.INTERVAL_EDIT
        }

        is AccelerometerContract.Effect.ShowAccelScaleEdit -> {
            sheetPage.value = null
            delay(100)
            // The effect's next value picks the page: ACCEL opens ACCEL_SCALE and HISTORY opens
            // HISTORY_SCALE.
            sheetPage.value = when (effect.next) {
                AccelerometerContract.Event.Next.ACCEL -> SheetPage.ACCEL_SCALE
                AccelerometerContract.Event.Next.HISTORY -> SheetPage.HISTORY_SCALE
            }
        }

        is AccelerometerContract.Effect.ShowAccelEdit -> {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.ACCEL_EDIT
        }

        is AccelerometerContract.Effect.Navigation -> {
            // Navigation effects leave sheetPage untouched and go to the caller unchanged.
            onEvent(effect)
        }

        is AccelerometerContract.Effect.ShowHistoryEdit -> {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.HISTORY_EDIT
        }

        is AccelerometerContract.Effect.HideHistoryEdit -> {
            hideSheetPageAfterDelay(sheetPage)
        }

        // Matched by equality rather than by type, as are the branches below.
        AccelerometerContract.Effect.ShowRealtimeViewModeEdit -> {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.ACCEL_REALTIME_EDIT
        }

        AccelerometerContract.Effect.HideAccelEdit -> {
            hideSheetPageAfterDelay(sheetPage)
        }

        AccelerometerContract.Effect.HideReadIntervalPicker -> {
            hideSheetPageAfterDelay(sheetPage)
        }

        AccelerometerContract.Effect.ShowReadIntervalPicker -> {
            sheetPage.value = null
            delay(100)
            sheetPage.value = SheetPage.READ_INTERVAL_EDIT
        }

        else -> Unit
    }
}
