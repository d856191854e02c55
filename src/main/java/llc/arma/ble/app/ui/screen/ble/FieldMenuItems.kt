/*
 * Emits one dropdown entry per BleFilter.Field value, in enum declaration order, each labeled
 * through getLocalized. Clicking an entry first sends OnSortFieldChanged with that value through
 * onEvent, then passes false to setFieldMenuExpanded for the shared expanded state.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.BleFilter

/** Sort field dropdown menu items for each sort subject. */
internal class FieldMenuItems(
    private val onEvent: (BleListContract.Event) -> Unit,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Adding a Field constant adds a menu entry with no change here.
        BleFilter.Field.entries.forEach { option ->
            DropdownMenuItem(
                text = { Text(option.getLocalized()) },
                onClick = {
                    onEvent(BleListContract.Event.OnSortFieldChanged(option))
                    setFieldMenuExpanded(expanded, false)
                }
            ) // DropdownMenuItem
        } // forEach
    }
}
