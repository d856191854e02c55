/*
 * Draws the row for the item at a given index: a checkbox marked when that item's serial is in
 * selected, then the item's view, with both the row and the item calling onAddBle for it.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import llc.arma.ble.app.ui.screen.ble.BleItem
import llc.arma.ble.domain.model.BleInfo

class BleSelectorRow(
    private val items: List<BleInfo>,
    private val onAddBle: (BleInfo) -> Unit,
    private val selected: List<String>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val bleInfo = items[index]
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .clickable(onClick = remember(onAddBle, bleInfo) { { onAddBle(bleInfo) } }),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With onCheckedChange null the checkbox takes no input of its own, and checked is
            // true only when some selected entry equals this item's serial.
            Checkbox(
                checked = selected.any {
                    it == bleInfo.serial
                }, onCheckedChange = null
            )
            BleItem(
                ble = bleInfo,
                onClick = remember(onAddBle, bleInfo) { { onAddBle(bleInfo) } }
            )
        }
    }
}
