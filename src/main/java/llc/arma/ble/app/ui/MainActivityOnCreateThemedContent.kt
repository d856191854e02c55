/*
 * Sets up a modal bottom sheet that descendant composables share, then renders the main content
 * with it. The sheet state and a mutable holder for the sheet's composable body are created here.
 * Descendants reach both through localBottomDialogState, where the remembered setter swaps the
 * body. While the sheet's current value is Hidden, the body is reset to an empty composable.
 */
package llc.arma.ble.app.ui

import android.bluetooth.BluetoothAdapter
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import llc.arma.ble.app.ui.common.BottomDialogState
import llc.arma.ble.app.ui.common.localBottomDialogState

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MainActivity.MainActivityOnCreateThemedContent(
  adapter: BluetoothAdapter,
) {
  // With skipHalfExpanded set, the sheet moves straight between Hidden and Expanded.
  val state = rememberModalBottomSheetState(
    initialValue = ModalBottomSheetValue.Hidden,
    skipHalfExpanded = true,
  )

  val sheetContent = remember { mutableStateOf<@Composable () -> Unit>({}) }
  // Clear the sheet content whenever the sheet is hidden.
  if (state.currentValue == ModalBottomSheetValue.Hidden) {
    sheetContent.value = {}
  }

  // Kept across recompositions, so BottomDialogState always gets the same setter instance.
  val changeContent = remember {
    fun(content: @Composable () -> Unit) {
      sheetContent.value = content
    }
  }


  CompositionLocalProvider(
    localBottomDialogState provides BottomDialogState(state, changeContent),
  ) {
    MainActivityOnCreateSheetContent(state, sheetContent, adapter)
  }
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalAnimationApi::class)
@Composable
fun MainActivity.MainActivityOnCreateSheetContent(
  state: ModalBottomSheetState,
  sheetContent: MutableState<@Composable () -> Unit>,
  adapter: BluetoothAdapter,
) {
  // MainContent gets the same sheet state and content holder as the BottomDialogState provided
  // above.
  MainContent(state, sheetContent, adapter)
}
