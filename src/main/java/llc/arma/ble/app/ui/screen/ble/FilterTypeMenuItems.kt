/*
 * Fills a dropdown menu with one item for each BleInfo.Type, plus a leading null item. Picking an
 * item sends OnTypeChanged with that type and closes the menu by setting the caller's expanded
 * state to false.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.BleInfo

@Composable
internal fun ColumnScope.FilterTypeMenuItems(
    onEvent: (BleListContract.Event) -> Unit,
    expanded: MutableState<Boolean>
) {
    // A null entry first stands for "any type"
    listOf(
        null,
        *BleInfo.Type.entries.toTypedArray()
    ).forEach { type ->
        val onClick = remember(onEvent, type) {
            {
                onEvent(BleListContract.Event.OnTypeChanged(type))
                // Writing false to the caller-owned state collapses the menu after each pick.
                expanded.value = false
            }
        }

        DropdownMenuItem(
            text = { Text(text = type.getLocalized()) },
            onClick = onClick
        )
    }
}
