/*
 * Disposable effect result that hides the bottom dialog when its effect leaves composition, by
 * launching the hide in the given coroutine scope rather than running it inside dispose.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.DisposableEffectResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import llc.arma.ble.app.ui.common.BottomDialogState

@OptIn(ExperimentalMaterialApi::class)
class HideBottomDialogOnDispose(
    private val scope: CoroutineScope,
    private val bottomDialog: BottomDialogState,
) : DisposableEffectResult {

    override fun dispose() {
        scope.launch { bottomDialog.hide() }
    }
}
