/*
 * Resolves a list index to an item key by passing items[index] to the key function.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import llc.arma.ble.domain.model.BleInfo

class BleSelectorKey(private val key: (BleInfo) -> Any, private val items: List<BleInfo>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
