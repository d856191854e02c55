/*
 * Sets the sheet page to null and suspends the caller 100 ms afterwards.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun resetSheetPageAfterDelay(
    sheetPage: MutableState<SheetPage?>,
) {
    sheetPage.value = null
    delay(100)
}
