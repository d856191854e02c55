/*
 * Renders one lazy-list row by taking the BleInfo at the index and showing it as a BleItem whose
 * click runs a ConnectBleClick for that entry.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import llc.arma.ble.domain.model.BleInfo

class BleListItemContent(
    private val items: List<BleInfo>,
    private val viewModel: BleListViewModel,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val info = items[index]
        // Keyed on viewModel and info, so the same click object is reused across recompositions
        // and rebuilt only when either key changes.
        val itemCallback = remember(viewModel, info) {
            ConnectBleClick(viewModel, info)
        }
        BleItem(
            ble = info,
            onClick = itemCallback,
        )
    }
}
