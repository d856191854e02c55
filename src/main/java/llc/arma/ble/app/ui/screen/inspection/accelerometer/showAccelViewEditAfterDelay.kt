/*
 * Swaps the bottom sheet to the mode editor asked for by a ShowAccelViewEdit effect, first
 * clearing the page and waiting 100 ms.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun showAccelViewEditAfterDelay(
    effect: AccelerometerContract.Effect,
    sheetPage: MutableState<SheetPage?>,
) {
    sheetPage.value = null
    delay(100)
    sheetPage.value =
        when ((effect as AccelerometerContract.Effect.ShowAccelViewEdit).next) {
            AccelerometerContract.Event.Next.ACCEL -> SheetPage.ACCEL_MODE_EDIT
            AccelerometerContract.Event.Next.HISTORY -> SheetPage.HISTORY_MODE_EDIT
        }
}
