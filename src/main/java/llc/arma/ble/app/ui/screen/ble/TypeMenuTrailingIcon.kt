package llc.arma.ble.app.ui.screen.ble

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Type dropdown menu trailing icon. */
internal class TypeMenuTrailingIcon(private val expanded: MutableState<Boolean>) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // The arrow reads the flag through typeMenuExpanded, the counterpart of
        // setTypeMenuExpanded used by TypeMenuCollapse.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeMenuExpanded(expanded))
    }
}
