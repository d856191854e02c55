package llc.arma.ble.app.ui.screen.inspection.host.view.table

import llc.arma.ble.app.ui.common.BottomDialogState

/**
 * Suspends until hide() returns, so it must be called from a coroutine.
 */
suspend fun BottomDialogState.hideBottomDialog() {
    hide()
}
