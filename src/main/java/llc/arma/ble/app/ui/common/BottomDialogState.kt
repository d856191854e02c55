/*
 * Lets composables show any content in one shared modal bottom sheet. The sheet state and a
 * content setter come from the composition local. The sheet state may be null, in which case show
 * and hide only replace the content.
 */
package llc.arma.ble.app.ui.common

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

@ExperimentalMaterialApi
class BottomDialogState(
    val sheetState: ModalBottomSheetState?,
    val setContent: (content: @Composable () -> Unit) -> Unit
) {
    /**
     * The content is swapped in before the sheet expands, so the sheet opens with the new content
     * already in place.
     */
    suspend fun show(content: @Composable () -> Unit) {
        setContent(content)
        sheetState?.show()
    }

    /**
     * The sheet collapses first so the old content stays visible while it slides away, and only
     * then is it cleared.
     */
    suspend fun hide() {
        sheetState?.hide()
        setContent { }
    }
}

/**
 * Provided by MainActivity for its sheet; the default has no sheet and drops any content.
 */
@OptIn(ExperimentalMaterialApi::class)
val localBottomDialogState = compositionLocalOf { BottomDialogState(null) { } }

@ExperimentalMaterialApi
@Composable
fun rememberBottomDialogState(): BottomDialogState = localBottomDialogState.current
