/*
 * Clears the sheet page, waits 100 ms, then opens the write sheet page.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun showWriteSheetAfterDelay(
    sheetPage: MutableState<SheetPage?>,
) {
    sheetPage.value = null
    delay(100)
    sheetPage.value = SheetPage.WRITE
}
