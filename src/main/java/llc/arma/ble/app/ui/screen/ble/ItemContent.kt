/*
 * Renders one lazy-list row by index. The item at that position is cast to ConnectedBleInfo and
 * shown as a ConnectedBleItem whose click sends OnConnectToBle with that serial. Any other item
 * type throws ClassCastException.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.screen.ble.BleListContract.Event
import llc.arma.ble.domain.model.ConnectedBleInfo

private class ItemContent(
    private val items: List<Any?>,
    private val viewModel: BleListViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val info = (items[index] as ConnectedBleInfo)
        ConnectedBleItem(ble = info) {
            viewModel.setEvent(Event.OnConnectToBle(info.serial))
        }
    }
}
