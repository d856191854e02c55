/*
 * Turns each effect from the BLE list contract into a UI action. Navigation effects go to the
 * caller's callback. Filter effects hide or show the bottom dialog inside a coroutine launched on
 * the given scope. The shown sheet renders Filter wired to the view model's setEvent, so filter
 * changes flow back as events.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.material.ExperimentalMaterialApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BottomDialogState
import llc.arma.ble.app.ui.screen.ble.BleListContract.Effect
import llc.arma.ble.app.ui.screen.ble.BleListContract.Effect.Navigation

@OptIn(ExperimentalMaterialApi::class)
internal fun handleEffect(
    effect: Effect,
    onNavigationEvent: (Navigation) -> Unit,
    scope: CoroutineScope,
    bottomDialog: BottomDialogState,
    viewModel: BleListViewModel
) {
    when (effect) {
        is Navigation -> onNavigationEvent(effect)
        is Effect.HideFilter -> scope.launch { bottomDialog.hide() }
        is Effect.ShowFilter -> {
            scope.launch {
                bottomDialog.show {
                    // The filter is read from the current view state inside the content lambda
                    // passed to show, not captured when the effect arrives.
                    val bleFilter = viewModel.viewState.value.bleFilter
                    Filter(
                        bleFilter = bleFilter,
                        viewModel::setEvent
                    )
                }
            }
        }
    }
}
