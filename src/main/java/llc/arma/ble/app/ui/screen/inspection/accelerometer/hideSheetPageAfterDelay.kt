/*
 * Clears the shown sheet page, then waits 100 ms before returning.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun hideSheetPageAfterDelay(
    sheetPage: MutableState<SheetPage?>,
) {
    sheetPage.value = null
    delay(100)
}
