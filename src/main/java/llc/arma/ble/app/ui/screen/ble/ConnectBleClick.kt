/*
 * Click callback object: when invoked, it sends an OnConnectToBle event with the stored BleInfo's
 * serial to the view model.
 */
package llc.arma.ble.app.ui.screen.ble

import llc.arma.ble.app.ui.screen.ble.BleListContract.Event
import llc.arma.ble.domain.model.BleInfo

internal class ConnectBleClick(private val viewModel: BleListViewModel, private val info: BleInfo) : () -> Unit {
    override fun invoke() {
        viewModel.setEvent(Event.OnConnectToBle(info.serial))
    }
}
