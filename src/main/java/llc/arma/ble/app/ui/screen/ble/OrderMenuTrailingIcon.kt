/*
 * Renders the Material 3 exposed-dropdown arrow icon, its expanded look read through
 * orderMenuExpanded from the shared state.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Sort order dropdown menu trailing icon. */
internal class OrderMenuTrailingIcon(private val expanded: MutableState<Boolean>) {
    /**
     * Opt-in is needed because ExposedDropdownMenuDefaults is experimental Material 3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = orderMenuExpanded(expanded))
    }
}
