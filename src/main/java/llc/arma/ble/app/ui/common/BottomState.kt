/*
 * Pairs an optional modal bottom sheet state with a callback that replaces the sheet's composable
 * content, and adds no behaviour of its own.
 */
package llc.arma.ble.app.ui.common

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable

@ExperimentalMaterialApi
class BottomState(
    val sheetState: ModalBottomSheetState?,
    val setContent: (content: @Composable () -> Unit) -> Unit,
)
