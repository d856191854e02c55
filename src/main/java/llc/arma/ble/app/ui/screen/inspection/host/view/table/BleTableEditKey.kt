/*
 * Resolves a list index to a key by passing items[index] to the key function.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import llc.arma.ble.domain.model.BleName

class BleTableEditKey(private val key: (BleName) -> Any, private val items: List<BleName>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
