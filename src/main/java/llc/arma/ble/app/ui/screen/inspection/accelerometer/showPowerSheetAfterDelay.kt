package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun showPowerSheetAfterDelay(
    sheetPage: MutableState<SheetPage?>,
) {
    // Close the current page first so the new one is shown fresh.
    sheetPage.value = null
    // Without a wait, null and POWER could be seen as one change.
    delay(100)
    sheetPage.value = SheetPage.POWER
}
