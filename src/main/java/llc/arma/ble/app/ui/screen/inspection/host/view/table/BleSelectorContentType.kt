/*
 * Resolves a list index to a content type by passing the item at that index to the function.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import llc.arma.ble.domain.model.BleInfo

class BleSelectorContentType(private val contentType: (BleInfo) -> Any?, private val items: List<BleInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
