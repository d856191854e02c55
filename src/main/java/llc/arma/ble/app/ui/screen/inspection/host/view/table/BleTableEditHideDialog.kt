/*
 * Suspending shorthand that hides the bottom dialog, returning once the hide call completes.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.material.ExperimentalMaterialApi
import llc.arma.ble.app.ui.common.BottomDialogState

@OptIn(ExperimentalMaterialApi::class)
suspend fun BottomDialogState.hideBottomDialog() {
    hide()
}
