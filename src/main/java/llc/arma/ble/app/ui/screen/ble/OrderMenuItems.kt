/*
 * Emits one dropdown entry per BleFilter.Order value, in enum declaration order, each labeled
 * through getLocalized. Clicking an entry first sends OnSortOrderChanged with that value through
 * onEvent, then passes false to setOrderMenuExpanded for the shared expanded state.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.BleFilter

/** Sort order dropdown menu items for each sort order. */
internal class OrderMenuItems(
    private val onEvent: (BleListContract.Event) -> Unit,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Adding an Order constant adds a menu entry with no change here.
        BleFilter.Order.entries.forEach { option ->
            DropdownMenuItem(
                text = { Text(option.getLocalized()) },
                onClick = {
                    onEvent(BleListContract.Event.OnSortOrderChanged(option))
                    setOrderMenuExpanded(expanded, false)
                }
            ) // DropdownMenuItem
        } // forEach
    }
}
