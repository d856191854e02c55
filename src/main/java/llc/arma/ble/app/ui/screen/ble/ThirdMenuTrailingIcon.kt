package llc.arma.ble.app.ui.screen.ble

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Third dropdown menu trailing icon. */
internal class ThirdMenuTrailingIcon(private val expanded: MutableState<Boolean>) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // The arrow reads the flag through thirdMenuExpanded, the counterpart of
        // setThirdMenuExpanded used by ThirdMenuCollapse.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = thirdMenuExpanded(expanded))
    }
}
